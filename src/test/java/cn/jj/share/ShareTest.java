/*
 * Exercises sharing through TKOpenSDK.shareToPlatform and through the router: each test registers
 * an app key with setPlatform for a numeric platform, shares a message object, and reads the codes
 * that reach the callback. Some platforms answer at once. Others answer only after Apps.startNext
 * launches the started share activity and idle runs the main looper, or after Apps.answer delivers
 * a WeChat response. Results are kept in arrival order so that a test can check a whole sequence.
 */
package cn.jj.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;

import cn.jj.opensdk.TKOpenSDK;
import cn.jj.router.JJRouterManager;
import cn.jj.share.shareobject.TKShareImageObject;
import cn.jj.share.shareobject.TKShareMessageObject;
import cn.jj.share.shareobject.TKShareWebpageObject;
import cn.jj.share.sinawb.JJShareSinaWBManager;

import com.galbetro.emp.jjgame.wxapi.WXEntryActivity;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import testsupport.Apps;
import testsupport.SdkTestRunner;

@RunWith(SdkTestRunner.class)
public class ShareTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Codes passed to the share callbacks, in the order they arrive.
     */
    private final List<Integer> results = new ArrayList<>();
    private TKOpenSDK sdk;

    @Before
    public void freshSdk() {
        // getInstance returns the SDK that both share and the tests' setPlatform calls use.
        sdk = TKOpenSDK.getInstance(RuntimeEnvironment.getApplication());
    }

    /**
     * Builds a web page message; thumb is an Object so that tests can pass a Bitmap, an image
     * address string or null.
     */
    private TKShareMessageObject webpage(String title, Object thumb) {
        TKShareWebpageObject page = new TKShareWebpageObject();
        page.title = title;
        page.descr = "join the table";
        page.webpageUrl = "https://example.org/room/7";
        page.thumb = thumb;
        TKShareMessageObject msg = new TKShareMessageObject();
        msg.shareObject = page;
        return msg;
    }

    private void share(int platform, TKShareMessageObject msg) {
        sdk.shareToPlatform(platform, msg, (code, text) -> results.add(code));
    }

    /**
     * Runs the tasks already queued on the main looper without moving its clock.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void weChatAnswersEightWhenItIsNotInstalled() {
        // WeChat is not installed here, so the share answers 8 at once.
        assertTrue(sdk.setPlatform(2, "wx_test"));
        share(2, webpage("Room 7", Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888)));
        assertEquals(List.of(8), results);
    }

    @Test
    public void weChatMomentsShareIsAnsweredThroughWXEntryActivity() {
        Apps.install("com.tencent.mm");
        assertTrue(sdk.setPlatform(3, "wx_test"));
        share(3, webpage("Room 7", Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888)));
        // With WeChat installed, nothing is answered until a response comes back.
        assertEquals(List.of(), results);

        SendMessageToWX.Resp resp = new SendMessageToWX.Resp();
        resp.errCode = SendMessageToWX.Resp.ErrCode.ERR_USER_CANCEL;
        // The response is routed through WXEntryActivity, and a user cancel reaches the callback
        // as 11002.
        assertTrue(Apps.answer(resp) instanceof WXEntryActivity);
        assertEquals(List.of(11002), results);
    }

    @Test
    public void weChatImageShareWithAThumbAddressGoesToWeChatAtOnce() {
        Apps.install("com.tencent.mm");
        assertTrue(sdk.setPlatform(2, "wx_test"));
        TKShareImageObject picture = new TKShareImageObject();
        picture.image = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        picture.thumb = "https://example.org/room.png";
        TKShareMessageObject msg = new TKShareMessageObject();
        msg.shareObject = picture;
        share(2, msg);

        // An image share whose thumb is an address starts the WeChat activity at once and does not
        // answer yet.
        Intent toWeChat = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("com.tencent.mm", toWeChat == null ? null : toWeChat.getComponent().getPackageName());
        assertEquals(List.of(), results);
    }

    @Test
    public void qqFriendAndZoneSharesAreAnsweredByTheirActivity() throws Exception {
        Apps.install("com.tencent.mobileqq");
        assertTrue(sdk.setPlatform(4, "qq_test"));
        // Four shares run in turn, each answered after its activity starts: a web page to 4, a
        // file image to 5, a web page with an empty title, and a web page with no thumb.
        share(4, webpage("Room 7", "https://example.org/room.png"));
        Apps.startNext();
        idle();

        File image = folder.newFile("room.png");
        TKShareImageObject picture = new TKShareImageObject();
        picture.image = image.getPath();
        TKShareMessageObject msg = new TKShareMessageObject();
        msg.shareObject = picture;
        share(5, msg);
        Apps.startNext();
        idle();

        share(4, webpage("", "https://example.org/room.png"));
        Apps.startNext();
        idle();

        share(4, webpage("Room 7", null));
        Apps.startNext();
        idle();

        // Only the empty title gives 11006; a missing thumb still gets 11000.
        assertEquals(List.of(11000, 11000, 11006, 11000), results);
    }

    @Test
    public void qqAndWeiboAnswerAtOnceWhenTheyCannotStart() {
        // Sharing to 4 before setPlatform answers 2; once the platform is set but QQ is not
        // installed, it answers 8; an empty message to Weibo answers 5.
        share(4, webpage("Room 7", "https://example.org/room.png"));
        assertTrue(sdk.setPlatform(4, "qq_test"));
        share(4, webpage("Room 7", "https://example.org/room.png"));
        assertTrue(sdk.setPlatform(1, "wb_test"));
        share(1, new TKShareMessageObject());
        assertEquals(List.of(2, 8, 5), results);
    }

    @Test
    public void weiboTextShareIsAnsweredByItsActivity() {
        assertTrue(sdk.setPlatform(1, "wb_test"));
        TKShareMessageObject msg = new TKShareMessageObject();
        msg.text = "Room 7 is open";
        share(1, msg);
        Apps.startNext();
        idle();
        assertEquals(List.of(11000), results);
    }

    @Test
    public void routerShareOfAnImageReachesItsCallbackKey() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Apps.install("com.tencent.mobileqq");
        assertTrue(TKShareManager.getInstance(app).setPlatform(5, "qq_test"));
        File image = folder.newFile("room.png");
        String request = "{\"CallbackKey\":\"mod_test\",\"ShareMsgType\":2,\"SharePlatType\":5,\"MsgImageUrl\":\"" + image.getPath() + "\"}";

        assertTrue(JJRouterManager.sendModulesNotify(3, 0, request));
        // The callback for the key is added only after sending and still gets the answer, since
        // nothing is delivered before idle runs the looper.
        JJRouterManager.addModulesNotifyCallback("mod_test", (code, msg) -> results.add(code));
        idle();
        Apps.startNext();
        idle();

        assertEquals(List.of(0), results);
    }

    @Test
    public void routerShareOfAWebPageToWeiboEndsItsTextWithTheLink() {
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(TKShareManager.getInstance(app).setPlatform(1, "wb_test"));
        assertTrue(JJRouterManager.sendModulesNotify(3, 0, "{\"CallbackKey\":\"mod_wb\",\"ShareMsgType\":1,\"SharePlatType\":1,"
                + "\"MsgTitle\":\"Room 7\",\"MsgDestr\":\"join\",\"MsgLinkUrl\":\"https://example.org/room/7\"}"));
        idle();
        // The started Weibo activity carries a timeStamp extra, which is used to look up the
        // stored message object.
        String timeStamp = shadowOf(app).getNextStartedActivity().getStringExtra("timeStamp");
        // Title, description and link are joined with newlines into the text.
        assertEquals("Room 7\njoin\nhttps://example.org/room/7", JJShareSinaWBManager.getInstance().getShareMsgObj(timeStamp).text);
    }
}
