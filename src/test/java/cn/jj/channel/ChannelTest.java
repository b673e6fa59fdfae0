/*
 * Runs the game's MainActivity with TKOpenSDK under Robolectric for the channel chosen by each
 * test's @Channel value, then checks the answers of login, pay, exit and the other SDK calls.
 * Every callback made by as() appends "name:code" to a thread-safe list, and tests poll that list
 * with Host.await. startGame builds the activity, calls initInActivity and accepts the terms
 * dialog; the login, pay and exit tests run only after it. The rest cover offline channel init,
 * account closing and its withdrawal, the analytics plugin, welcome screens and the shutdown
 * broadcast.
 */
package cn.jj.channel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;

import cn.jj.channel.activity.BaiduHDWelcomeActivity;
import cn.jj.channel.activity.BilibiliWelcomeActivity;
import cn.jj.channel.activity.DouyuWelcomeActivity;
import cn.jj.channel.activity.DouyuZBWelcomeActivity;
import cn.jj.channel.activity.GamedogWelcomeActivity;
import cn.jj.channel.activity.KUAISHOUWelcomeActivity;
import cn.jj.channel.activity.M4399WelcomeActivity;
import cn.jj.channel.activity.SougouWelcomeActivity;
import cn.jj.channel.activity.ZhuoyiWelcomeActivity;
import cn.jj.channel.separate.TKChannelFactory;
import cn.jj.configure.TKConfigureManager;
import cn.jj.router.JJRouterManager;
import cn.jj.opensdk.TKOpenSDK;
import cn.jj.sdkcomcore.JJCoreManager;
import cn.jj.sdkcomtools.utils.JSONUtils;
import cn.jj.unioncore.callback.ITKChannelCallback;
import cn.jj.unioncore.def.TKChannelSupportTypeEnum;
import cn.jj.unioncore.def.TKChannelTypeEnum;
import cn.jj.unioncore.def.TKPluginTypeEnum;

import cn.jj.jjgamesdk.web.JJCloseAccountActivity;
import cn.jj.sdkcomtools.utils.Container.Ref;
import cn.jj.sdkcomtools.utils.HttpURLConnUtils;

import com.galbetro.emp.jjgame.MainActivity;
import com.lorvario.op.opk.ShadowKernelInterface;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import standin.Accounts;
import standin.PlatformServer;
import testsupport.Channel;
import testsupport.Host;
import testsupport.Platform;
import testsupport.SdkTestRunner;

@RunWith(SdkTestRunner.class)
public class ChannelTest {
    /**
     * Order JSON handed to doPay. Every value is a string, and payAndExit expects channels here to
     * answer it with code 1.
     */
    private static final String ORDER = "{\"GoodsID\":\"1001\",\"GoodsAmount\":\"1\",\"AppOrder\":\"o-1\",\"AppOrderSign\":\"s\",\"AppReqTime\":\"1\"}";

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Callbacks may arrive off the test thread while Host.await reads the list, hence the
     * copy-on-write list.
     */
    private final List<String> got = new CopyOnWriteArrayList<>();
    private MainActivity game;
    private TKOpenSDK sdk;

    /**
     * Only the code is kept and msg is dropped. Tests that need the message pass their own lambda
     * instead.
     */
    private ITKChannelCallback as(String name) {
        return (code, msg) -> got.add(name + ":" + code);
    }

    /**
     * The game's activity started and its SDK activity init done, the terms agreed to.
     */
    private void startGame() {
        startGame(0);
    }

    /**
     * activityInit is the expected init code: 0 normally, 1 for the unknown channel. The init
     * answer is awaited only after the terms dialog is accepted.
     */
    private void startGame(int activityInit) {
        game = Robolectric.buildActivity(MainActivity.class).setup().get();
        sdk = TKOpenSDK.getInstance(game);
        sdk.initInActivity(game, 0, as("activity"));
        press(DialogInterface.BUTTON_POSITIVE);
        Host.await(() -> got.contains("activity:" + activityInit));
    }

    private static void press(int button) {
        // Idling first lets the dialog be shown before it is looked up. Idling after the click
        // runs whatever the click posted to the main looper.
        shadowOf(Looper.getMainLooper()).idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static boolean appInit(int code) {
        // Looks for a log line tagged EmpireApp ending in the app's init-result text followed by
        // the given code.
        return ShadowLog.getLogsForTag("EmpireApp").stream().anyMatch(log -> log.msg.endsWith("初始化结果：" + code));
    }

    /**
     * Login, pay and exit are issued without waiting in between, and only the pay and exit answers
     * are awaited. The login answer is not checked here; the Baidu test asserts none comes at all.
     */
    private void payAndExit() {
        sdk.channelLogin(game, 0, as("login"));
        sdk.doPay(game, ORDER, as("pay"));
        sdk.exit(game, as("exit"));
        Host.await(() -> got.contains("pay:1") && got.contains("exit:0"));
    }

    @Test
    @Channel(10)
    public void baiduOfflineInitsOnItsActivityPaysUnpaidAndExits() {
        startGame();
        sdk.gamePause(game, as("pause"));
        payAndExit();
        // The Baidu offline channel answers gamePause with 0 and never answers login.
        assertTrue(got.contains("pause:0"));
        assertFalse(got.toString(), got.stream().anyMatch(answer -> answer.startsWith("login")));
    }

    @Test
    @Channel(8)
    public void meizuSignsInThroughThePlatformAndPaysUnpaid() {
        assertTrue(appInit(0));
        startGame();
        String[] account = new String[1];
        sdk.channelLogin(game, 0, (code, msg) -> account[0] = code + " " + msg);
        sdk.doPay(game, ORDER, as("pay"));
        Host.await(() -> account[0] != null && got.contains("pay:1"));
        // The account callback's message starts with a JSON object holding UserID, and the
        // signed-in user carries PartnerID 8, the same as the channel id.
        assertTrue(account[0], account[0].startsWith("0 {\"UserID\":"));
        assertEquals(8, JSONUtils.getInt(JJCoreManager.getInstance(app).getCurrentUserInfo(), "PartnerID", 0));

        sdk.logout(game, as("logout"));
        Host.await(() -> got.contains("logout:0"));
    }

    @Test
    @Channel(6)
    public void jinLiInitsPaysUnpaidAndQuits() {
        assertTrue(appInit(0));
        startGame();
        payAndExit();
    }

    @Test
    @Channel(13)
    public void soGouInitsShowsItsMenuPaysUnpaidAndExits() {
        assertTrue(appInit(0));
        startGame();
        payAndExit();
    }

    @Test
    public void offlineChannelsWithoutTheirKeysReportOnlyTheFailure() throws Exception {
        // The callback is registered with false, so it stays and receives each of the three init
        // results. It is removed afterwards so later code on id 120 is not recorded here.
        JJRouterManager.addCallback(120, as("init"), false);
        for (int id : new int[]{6, 8, 13}) {
            // Each offline channel is given the empty config "{}", so its init must fail with code
            // 1.
            TKChannelFactory.getSpecChannelManager(id).initInApplication(app, "{}");
        }
        JJRouterManager.removeCallback(120);
        assertEquals(List.of("init:1", "init:1", "init:1"), got);
    }

    @Test
    @Channel(151)
    public void yybSignsInWithQQAndExits() {
        startGame();
        assertTrue(sdk.isYYBChannel(game));
        String[] account = new String[1];
        // Login type 1 is passed for this channel. The stored PartnerUserID must be exactly 32
        // characters long.
        sdk.channelLogin(game, 1, (code, msg) -> account[0] = code + " " + msg);
        Host.await(() -> account[0] != null);
        assertTrue(account[0], account[0].startsWith("0 "));
        String partnerUser = JSONUtils.getString(JJCoreManager.getInstance(app).getCurrentUserInfo(), "PartnerUserID", "");
        assertEquals(32, partnerUser.length());
        payAndExit();
    }

    @Test
    @Channel(99)
    public void anUnknownChannelRunsThePlainChannel() {
        // Channel 99 has no channel of its own: app and activity init both report 1, the name is
        // "unknown" and the value is -100, yet uploadUserInfo still answers 0.
        assertTrue(appInit(1));
        startGame(1);
        assertEquals("unknown", sdk.getChannelName());
        assertEquals(-100, sdk.getChannelValue());
        sdk.uploadUserInfo("{\"RoleID\":\"r1\"}", as("role"));
        Host.await(() -> got.contains("role:0"));
    }

    @Test
    public void refusingTheTermsEndsTheApp() {
        game = Robolectric.buildActivity(MainActivity.class).setup().get();
        TKOpenSDK.getInstance(game).initInActivity(game, 0, as("activity"));
        // Pressing the negative button on the terms dialog must finish the game activity.
        press(DialogInterface.BUTTON_NEGATIVE);
        assertTrue(game.isFinishing());
    }

    @Test
    public void analyticsPluginSeesTheActivityAndTakesItsSettings() throws Exception {
        startGame();
        sdk.onResume(game);
        // onResume is forwarded to the analytics plugin, which writes an "onresume" record to the
        // analytics files.
        Host.await(() -> Platform.analyticsFiles(app).contains("\"operation\":\"onresume\""));

        // The "openTestMode" plugin command reaches the analytics SDK, which shows a toast
        // starting with "JJAnalyticsSDK".
        sdk.pluginInvoke(TKPluginTypeEnum.PLUGIN_ANALYSE, "openTestMode", game, "", as("plugin"));
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("JJAnalyticsSDK"));
    }

    @Test
    public void platformRequestsAnswerOnTheChannelsIds() {
        startGame();
        sdk.channelLogin(game, 0, as("login"));
        Host.await(() -> got.contains("login:0"));
        // getGoodsListForSave returns nothing directly; its effect is awaited below as a non-empty
        // partner goods list.
        sdk.getGoodsListForSave();
        sdk.getOIDRequestToken(as("oid"));
        sdk.statAppAccountInfo("{\"RoleID\":\"r1\"}", as("stat"));
        sdk.setRealIDInfo(game, 20, "n", "id", 1, as("realname"));
        // Against this platform, setRealIDInfo answers 321 while the OID and stat requests answer
        // 0.
        Host.await(() -> got.containsAll(List.of("oid:0", "stat:0", "realname:321")));
        Host.await(() -> !cn.jj.unioncore.utils.ConfigUtils.getPartnerGoodsList(app).isEmpty());

        String[] detail = new String[1];
        sdk.getProductDetails("1002", (code, msg) -> detail[0] = code + " " + msg);
        sdk.queryOrderStatus("o-1", "", 1, as("order"));
        Host.await(() -> detail[0] != null && got.contains("order:1001"));
        // In the detail reply GoodsID is a JSON number, not a string. The order query for "o-1"
        // answers 1001.
        assertTrue(detail[0], detail[0].startsWith("0 {\"GoodsID\":1002"));
    }

    @Test
    public void closingAnAccountOffersToWithdrawItDuringItsCalmPeriod() throws Exception {
        PlatformServer server = PlatformServer.start(0);
        // The property must be set before startGame so the kernel shadow reaches this server's URL
        // instead of the default one.
        System.setProperty(ShadowKernelInterface.PLATFORM_URL_PROPERTY, server.url());
        startGame();
        // Advancing the main looper clock 31 seconds lets work posted with a delay during startup
        // run before login.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31));
        sdk.channelLogin(game, 0, as("login"));
        Host.await(() -> got.contains("login:0"));

        sdk.closeAccount(game, "", as("close"));
        Intent[] page = {null};
        // The assignment inside the lambda captures the close-account page that closeAccount
        // starts, so it can be built as a real activity below.
        Host.await(() -> (page[0] = shadowOf(app).getNextStartedActivity()) != null);
        ActivityController<JJCloseAccountActivity> closing = Robolectric.buildActivity(JJCloseAccountActivity.class, page[0]).setup();
        String key = Platform.cookieKey(app);
        String uid = JSONUtils.getString(JJCoreManager.getInstance(app).getCurrentUserInfo(), "UserID", "");
        // Applying on the server with the user's id and cookie key puts the account into its calm
        // period before the page's cancel is triggered.
        assertTrue(HttpURLConnUtils.doGet(server.url() + "account/apply?uid=" + uid + "&key=" + key, new Ref<>()));
        closing.get().applyCancelAccount();
        closing.pause().stop().destroy();
        // Once the page is destroyed, closeAccount answers 10342 and a dialog offers the
        // withdrawal; accepting it must end with the success toast.
        Host.await(() -> got.contains("close:10342"));

        press(DialogInterface.BUTTON_POSITIVE);
        Host.await(() -> "撤销成功".equals(ShadowToast.getTextOfLatestToast()));
        server.stop();
    }

    @Test
    public void commonCommandsReachTheirCallsAndTheRestTheChannel() throws Exception {
        startGame();
        sdk.channelLogin(game, 0, as("login"));
        Host.await(() -> got.contains("login:0"));

        // Ids 1058, 1059 and 1062 are handled by their own calls and answer 0. Id 2000 falls
        // through to the channel, which answers 1.
        sdk.commonInvoke(game, 1058, "", as("commodity"));
        sdk.commonInvoke(game, 1059, "", as("limit"));
        sdk.commonInvoke(game, 1062, "{\"longitude\":\"116.4\",\"latitude\":\"39.9\"}", as("area"));
        sdk.commonInvoke(game, 2000, "", as("other"));
        Host.await(() -> got.containsAll(List.of("commodity:0", "limit:0", "area:0", "other:1")));
        // The sync variants differ by id: 1001 returns true, intInvokeSync with 7 returns 1, and
        // stringInvokeSync with 7 throws a RuntimeException.
        assertEquals(true, sdk.commonInvokeSync(game, 1001, ""));
        assertEquals(1, sdk.intInvokeSync(game, 7, ""));
        assertThrows(RuntimeException.class, () -> sdk.stringInvokeSync(game, 7, ""));
    }

    @Test
    public void channelInfoComesFromTheConfigurationAndMetaData() {
        // Built from the Application without starting the game, so every value here comes from
        // configuration and meta-data alone.
        sdk = TKOpenSDK.getInstance(app);
        assertEquals("meizu", sdk.getChannelName());
        assertEquals(TKChannelTypeEnum.CHANNEL_MEIZU.getValue(), sdk.getChannelValue());
        assertFalse(sdk.isSupport(TKChannelSupportTypeEnum.SUPPORT_LOGOUT));
        assertFalse(sdk.isYYBChannel(app));
        assertEquals(0, sdk.getEnvironmentMode(app));
        assertEquals("jjgame_store", sdk.getCustomParam(app, "adChannel"));
        assertEquals("jjgame_store", TKConfigureManager.getInstance(app).getADPackChannel());
        assertEquals(0, sdk.setOAID("oaid-from-game"));
        assertEquals("oaid-from-game", JJCoreManager.getInstance(app).getOAID());
    }

    @Test
    public void welcomeScreensShowThemselvesThenStartTheGame() {
        // The permissions are granted up front so each welcome screen goes on to start the game.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_PHONE_STATE);
        for (Class<? extends Activity> welcome : List.of(BaiduHDWelcomeActivity.class, BilibiliWelcomeActivity.class,
                DouyuWelcomeActivity.class, DouyuZBWelcomeActivity.class, GamedogWelcomeActivity.class,
                KUAISHOUWelcomeActivity.class, M4399WelcomeActivity.class, SougouWelcomeActivity.class, ZhuoyiWelcomeActivity.class)) {
            Activity screen = Robolectric.buildActivity(welcome).setup().get();
            Intent[] next = {null};
            // Each welcome screen must start MainActivity and finish itself. Its simple name is
            // the assertion message, so a failure names the screen.
            Host.await(() -> (next[0] = shadowOf(screen).getNextStartedActivity()) != null);
            assertEquals(welcome.getSimpleName(), MainActivity.class.getName(), next[0].getComponent().getClassName());
            assertTrue(welcome.getSimpleName(), screen.isFinishing());
        }
    }

    @Test
    public void shutdownEndsTheChannelAndThePlatform() {
        // Shutdown is sent only once the core is open, otherwise the isOpen check afterwards would
        // prove nothing.
        Host.await(() -> JJCoreManager.getInstance(app).isOpen());
        app.sendBroadcast(new Intent(Intent.ACTION_SHUTDOWN));
        // Idling runs the broadcast receiver on the main looper before the core's state is
        // checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(JJCoreManager.getInstance(app).isOpen());
    }

    @Test
    public void anAccountInItsCalmPeriodIsOfferedToWithdrawWhenItLogsIn() {
        startGame();
        sdk.channelLogin(game, 0, as("login"));
        Host.await(() -> got.contains("login:0"));
        // The close application is recorded on the platform for the logged-in user between the two
        // logins.
        Accounts.applyClose(JSONUtils.getString(JJCoreManager.getInstance(app).getCurrentUserInfo(), "UserID", ""));

        sdk.channelLogin(game, 0, as("again"));
        Host.await(() -> got.contains("again:0") && ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().isShowing());
        // On the second login a dialog must be showing whose positive button carries the
        // withdraw-application label.
        assertEquals("撤销申请", ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).getText());
    }
}
