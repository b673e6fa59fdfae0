/*
 * Drives JJWXExtManager through whole round trips. init registers the app id wx_test, and
 * Apps.install puts the com.tencent.mm package in the package manager. Each test then makes a
 * request and has Apps deliver the response through this app's entry activity. Every callback
 * appends a short string to results, so one list assertion checks both what arrived and in what
 * order.
 */
package cn.jj.weixinext;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.galbetro.emp.jjgame.R;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import testsupport.Apps;
import testsupport.Host;
import testsupport.SdkTestRunner;

@RunWith(SdkTestRunner.class)
public class JJWXExtManagerTest {
    private final List<String> results = new ArrayList<>();
    private JJWXExtManager wx;

    @Before
    public void init() {
        wx = JJWXExtManager.getInstance();
        assertTrue(wx.init(RuntimeEnvironment.getApplication(), "wx_test"));
        Apps.install("com.tencent.mm");
    }

    @Test
    public void loginAndMiniProgramAreAnsweredThroughWXEntryActivity() {
        assertEquals(0, wx.loginWithWX((code, msg) -> results.add("login " + code + " " + msg)));
        SendAuth.Resp auth = new SendAuth.Resp();
        auth.errCode = 0;
        auth.code = "auth-code-1";
        auth.state = JJWXExtManager.WX_LOGIN_STATE;
        // The response carries JJWXExtManager.WX_LOGIN_STATE as its state, and the activity that
        // receives it is expected to finish itself once it has passed the response on.
        Activity entry = Apps.answer(auth);
        assertTrue(entry.isFinishing());

        assertEquals(0, wx.launchMiniProgram("gh_room", "pages/room?id=7", 2, (code, msg) -> results.add("mini " + code)));
        WXLaunchMiniProgram.Resp launched = new WXLaunchMiniProgram.Resp();
        launched.errCode = 0;
        Apps.answer(launched);

        // The login callback gets the auth code as its message, so the login entry reads login 0
        // auth-code-1.
        assertEquals(List.of("login 0 auth-code-1", "mini 0"), results);
    }

    @Test
    public void qrCodeLoginPageOpensAndFailsWithoutWeChatsServer() {
        wx.loginWithWXQRCode("sign", "1700000000", "nonce", (code, msg) -> results.add("qr " + code));
        Activity page = Apps.startNext();
        assertNotNull(page.findViewById(R.id.wxqr_codeiv));
        assertTrue(page.findViewById(R.id.wxqr_backbtn).isClickable());

        // The QR page ends on its own: the test waits for the callback, then expects code 1 and a
        // finishing page.
        Host.await(() -> !results.isEmpty());
        assertTrue(page.isFinishing());
        assertEquals(List.of("qr 1"), results);
    }

    @Test
    public void miniProgramNeedsItsName() {
        // An empty mini program name is refused at once with 5.
        assertEquals(5, wx.launchMiniProgram("", "", 0, (code, msg) -> results.add("mini " + code)));
    }
}
