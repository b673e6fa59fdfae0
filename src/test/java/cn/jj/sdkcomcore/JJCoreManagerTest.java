/*
 * Opens the local platform before each test and sends JJCoreManager requests, checking both the
 * return code of each call and the reply delivered on its router id. await(id) registers a
 * one-shot router callback that stores the reply's code and message in reply, and tests poll
 * reply[0] until it is set, so await must come before each request. Further tests cover requests
 * refused at once, reconnecting after a network change, and cost-time records reaching the
 * analytics files, including after Fresh.sdk().
 */
package cn.jj.sdkcomcore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;

import cn.jj.router.JJRouterManager;
import cn.jj.analytics.JJAnalyticsSDK;
import cn.jj.sdkcomcore.utils.PayConfUtils;
import cn.jj.sdkcomcore.utils.SDKCostTimeCollectUtils;
import cn.jj.sdkcomtools.utils.JSONUtils;
import cn.jj.sdkcomtools.utils.SimpleCmdUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.List;
import java.util.Map;

import testsupport.Fresh;
import testsupport.Host;
import testsupport.Platform;
import testsupport.SdkTestRunner;

@RunWith(SdkTestRunner.class)
public class JJCoreManagerTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final String[] reply = new String[2];
    private JJCoreManager core;
    private Platform platform;

    @Before
    public void open() {
        platform = Platform.open(app);
        core = JJCoreManager.getInstance(app);
    }

    /**
     * reply[0] is cleared so the poll waits for this answer only. reply[1] keeps the old message
     * until the new answer overwrites both slots.
     */
    private void await(int id) {
        reply[0] = null;
        JJRouterManager.addCallback(id, (code, msg) -> {
            reply[0] = String.valueOf(code);
            reply[1] = msg;
        }, true);
    }

    @Test
    public void partnerLoginGivesAnAccountMadeFromThePartnersUser() {
        await(10104);
        assertEquals(0, core.loginWithPartnerUser("{\"PartnerID\":8,\"PartnerUserID\":\"mz-42\"}"));
        Host.await(() -> reply[0] != null);

        assertEquals("0", reply[0]);
        int userId = JSONUtils.getInt(reply[1], "UserID", 0);
        assertTrue(userId > 0);
        // For partner user "mz-42" the platform sets the nickname to "pmz-42" and LoginType to 5,
        // and the new positive UserID becomes the current user.
        assertEquals("pmz-42", JSONUtils.getString(reply[1], "Nickname", ""));
        assertEquals(5, JSONUtils.getInt(reply[1], "LoginType", 0));
        assertEquals(userId, JSONUtils.getInt(core.getCurrentUserInfo(), "UserID", -1));
    }

    @Test
    public void payConfigurationAndOrderComeBackInTheShapeChannelsRead() {
        await(10151);
        assertEquals(0, core.queryPayConf(0, 1, 100202));
        Host.await(() -> reply[0] != null);
        // PayConf is parsed with the same PayConfUtils the channels use. The first goods entry of
        // the first item's primary quotation must be "1001".
        List<PayConfUtils.PayItem> items = PayConfUtils.parsePayConf(JSONUtils.getString(reply[1], "PayConf", ""));
        assertEquals("1001", items.get(0).getPrimaryQuoatation().getGoodsTable().get(0).getGoodsInfo("GoodsID"));

        await(10152);
        assertEquals(0, core.payOrderForVirtualGoods("{\"GoodsID\":\"1001\",\"GoodsAmount\":\"2\",\"AppOrder\":\"a-1\"}", 6));
        Host.await(() -> reply[0] != null);
        // PayInfo is a "key=value" string joined with "&". For GoodsAmount 2 it quotes Price
        // "12.00" and Amount "12".
        Map<String, String> payInfo = SimpleCmdUtils.parseParams(JSONUtils.getString(reply[1], "PayInfo", ""), "&", "=");
        assertEquals("12.00", payInfo.get("Price"));
        assertEquals("60钻石", payInfo.get("Title"));
        assertEquals("12", payInfo.get("Amount"));

        await(10154);
        assertEquals(0, core.queryPayOrderInfo("a-1", "", 1));
        Host.await(() -> reply[0] != null);
        // The order "a-1" created above must read back with OrderStatus 0.
        assertEquals(0, JSONUtils.getInt(reply[1], "OrderStatus", -1));
    }

    @Test
    public void requestsTheKernelCannotSendAreRefusedAtOnce() {
        // Token and ticket requests return 12 at once. A partner login without PartnerUserID and
        // an order that is not JSON return 9.
        assertEquals(12, core.getAOSToken());
        assertEquals(12, core.getSSOTempTicket());
        assertEquals(9, core.loginWithPartnerUser("{\"PartnerID\":8}"));
        assertEquals(9, core.payOrderForVirtualGoods("not json", 6));
        await(10152);
        // An order for unknown goods "999" is accepted with 0, but its reply on 10152 carries code
        // 1001. After close, queryPayConf returns 8.
        assertEquals(0, core.payOrderForVirtualGoods("{\"GoodsID\":\"999\",\"GoodsAmount\":\"1\"}", 6));
        Host.await(() -> reply[0] != null);
        assertEquals("1001", reply[0]);
        core.close();
        assertEquals(8, core.queryPayConf(0, 6));
    }

    @Test
    public void networkChangeDropsAndRemakesTheConnection() {
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
        // With no active network, the second broadcast must log "disconnected", and a "connected"
        // event must appear at an index above 0, meaning a reconnect was logged after the first
        // event.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        Host.await(() -> platform.events.contains("disconnected") && platform.events.lastIndexOf("connected") > 0);
    }

    @Test
    public void commonRequestsAreAnsweredOnTheirOwnIds() {
        await(10255);
        assertEquals(0, core.statAppAccountInfo("{\"RoleID\":\"r1\"}"));
        Host.await(() -> reply[0] != null);
        // The reply on 10255 echoes the RoleID sent. The reply to commonMiscWork on 10135 echoes
        // Misc.
        assertEquals("r1", JSONUtils.getString(reply[1], "RoleID", ""));

        await(10135);
        assertEquals(0, core.commonMiscWork("{\"Misc\":1}"));
        Host.await(() -> reply[0] != null);
        assertEquals(1, JSONUtils.getInt(reply[1], "Misc", 0));
    }

    @Test
    public void costTimesAreCollectedAndGoToAnalytics() throws Exception {
        JJAnalyticsSDK.init(app, 2001, "test");
        // Collection is switched on after analytics init, so the queryPayConf below is timed and
        // its record is tagged "QueryPayConf".
        SDKCostTimeCollectUtils.getInstance(app).saveNeedCollect(true);
        await(10151);
        assertEquals(0, core.queryPayConf(0, 6));
        Host.await(() -> reply[0] != null);

        // The cost-time record is written by delayed work, so the looper clock is advanced five
        // minutes before the files are polled.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(5));
        Host.await(() -> Platform.analyticsFiles(app).contains("\"sdk_mtflag\":\"QueryPayConf\""));
    }

    @Test
    public void costTimesCollectedAfterARestartWithNoPlatformAnswerGoToAnalytics() {
        // The flag is saved before Fresh.sdk(), so the restarted SDK must still see collection as
        // on.
        SDKCostTimeCollectUtils.getInstance(app).saveNeedCollect(true);
        Fresh.sdk();
        JJAnalyticsSDK.init(app, 2001, "test");
        SDKCostTimeCollectUtils costs = SDKCostTimeCollectUtils.getInstance(app);
        // The timing is driven by hand, without any platform answer: start, calculate, then report
        // "GetSDKConfigUpdate" with an empty message.
        costs.setMethodStartTime("GetSDKConfigUpdate");
        costs.calculateCostTime("GetSDKConfigUpdate");
        costs.reportCostTime("GetSDKConfigUpdate", "");

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(5));
        Host.await(() -> Platform.analyticsFiles(app).contains("\"sdk_mtflag\":\"GetSDKConfigUpdate\""));
    }
}
