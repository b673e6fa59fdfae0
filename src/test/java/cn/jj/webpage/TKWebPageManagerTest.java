/*
 * Opens each web page of TKWebPageManager against a local server started by Platform.online and
 * checks what the page loads, which cookies it sets, how links leave the page and what reaches the
 * game. A page opened by a manager call is taken from the next started activity and built with
 * Robolectric, so that its WebView can be read through ShadowWebView. Answers come in on router
 * callbacks registered by listen and are recorded as text, often after Host.await has waited for
 * them. The last test stops the server and closes the configure switch itself, which is why the
 * teardown tolerates a server that is already stopped.
 */
package cn.jj.webpage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import cn.jj.jjgamesdk.web.BBSPageActivity;
import cn.jj.jjgamesdk.web.JJCloseAccountActivity;
import cn.jj.jjgamesdk.web.OnlineCuSvrPageActivity;
import cn.jj.jjgamesdk.web.PrivacyListPageActivity;
import cn.jj.jjgamesdk.web.QuestionnairePageActivity;
import cn.jj.jjgamesdk.web.RewardPageActivity;
import cn.jj.jjgamesdk.web.SubmissionPageActivity;
import cn.jj.opensdk.TKOpenSDK;
import cn.jj.router.JJRouterManager;
import cn.jj.sdkcomcore.JJCoreManager;
import cn.jj.sdkcomcore.utils.SDKsConfigMgr;
import cn.jj.sdkcomtools.utils.Container.Ref;
import cn.jj.sdkcomtools.utils.HttpURLConnUtils;
import cn.jj.sdkcomtools.utils.JSONUtils;

import com.lorvario.op.opk.ShadowKernelInterface;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowWebView;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import testsupport.Host;
import testsupport.Platform;
import testsupport.SdkTestRunner;

@RunWith(SdkTestRunner.class)
public class TKWebPageManagerTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Router answers recorded as "id:code", with the message added after a space when it is not
     * empty.
     */
    private final List<String> answers = new ArrayList<>();
    private Platform platform;
    private TKWebPageManager pages;

    @Before
    public void online() {
        platform = Platform.online(app);
        pages = TKWebPageManager.getInstance(app);
    }

    @After
    public void stop() {
        // A test may already have stopped the server, in which case stop throws
        // IllegalStateException.
        try {
            platform.server.stop();
        } catch (IllegalStateException alreadyStopped) {
            // stopped by the test
        }
    }

    private void listen(int... ids) {
        for (int id : ids) {
            JJRouterManager.addCallback(id, (code, msg) -> answers.add(id + ":" + code + (msg.isEmpty() ? "" : " " + msg)), false);
        }
    }

    @SuppressWarnings("unchecked")
    private <T extends Activity> ActivityController<T> openedPage(Class<T> type) {
        // A one-slot array lets the waiting lambda keep the intent it found.
        Intent[] started = {null};
        Host.await(() -> (started[0] = shadowOf(app).getNextStartedActivity()) != null);
        // Fails when the manager started a different activity than the one expected.
        assertEquals(type.getName(), started[0].getComponent().getClassName());
        // setup drives the activity to the resumed, visible state with the started intent.
        return Robolectric.buildActivity(type, started[0]).setup();
    }

    private static ShadowWebView web(Activity page) {
        return shadowOf(find(page.getWindow().getDecorView()));
    }

    /**
     * Searches the view tree depth-first and returns the first WebView, or null when there is
     * none.
     */
    private static WebView find(android.view.View view) {
        if (view instanceof WebView) {
            return (WebView) view;
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                WebView found = find(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private String userId() {
        // Reads 0 when the current user info has no UserID.
        return String.valueOf(JSONUtils.getInt(JJCoreManager.getInstance(app).getCurrentUserInfo(), "UserID", 0));
    }

    @Test
    public void bbsPageOpensWithTheAccountsCookiesAndPassesMessagesToTheGame() {
        listen(94, 400);
        String url = platform.server.url() + "page/bbs";
        assertEquals(0, pages.openBBSPage(url));
        BBSPageActivity page = openedPage(BBSPageActivity.class).get();

        assertEquals(url, web(page).getLastLoadedUrl());
        // The account's User_Id cookie is present for the local server host.
        assertTrue(CookieManager.getInstance().getCookie("127.0.0.1").contains("User_Id=" + userId()));
        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES);
        page.openPhotoLib(1, true, 1);
        Intent pick = shadowOf(page).getNextStartedActivity();
        // Returning a picked image makes the page start a crop request at once.
        shadowOf(page).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/7")));
        Intent crop = shadowOf(page).getNextStartedActivity();
        Uri cropped = crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertEquals("content", cropped.getScheme());
        // The crop output is a content URI that is also placed in the clip data and granted for
        // writing, so the app receiving the crop request can write to it.
        assertEquals(cropped, crop.getClipData().getItemAt(0).getUri());
        assertTrue((crop.getFlags() & Intent.FLAG_GRANT_WRITE_URI_PERMISSION) != 0);
        // The code 7 and the extInfo from the JSON become the answer on callback 400.
        page.sendMessageToGame("{\"code\":7,\"extInfo\":\"go-room\"}");
        // and_gotopage(1) finishes the page.
        page.and_gotopage(1);
        assertTrue(page.isFinishing());
        assertEquals(List.of("94:0", "400:7 go-room"), answers);
    }

    @Test
    public void onlineCustomerServiceTakesItsOrientationAndOpensLinksInTheBrowser() {
        listen(95);
        assertEquals(0, pages.openOnlineCustomerServicePage("{\"ORI\":1}"));
        OnlineCuSvrPageActivity page = openedPage(OnlineCuSvrPageActivity.class).get();

        // ORI 1 in the open request gives portrait orientation.
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, page.getRequestedOrientation());
        assertTrue(web(page).getLastLoadedUrl().endsWith("/page/online_cs"));
        page.gotoLobby("{\"type\":2,\"url\":\"https://example.org/faq\"}");
        // gotoLobby with type 2 starts an activity whose intent data is its url.
        assertEquals("https://example.org/faq", shadowOf(app).getNextStartedActivity().getDataString());
        assertEquals(List.of("95:0"), answers);
    }

    @Test
    public void pagesOpenOtherSitesInTheBrowserAndKeepTheirCookies() {
        String url = platform.server.url() + "page/bbs";
        assertEquals(0, pages.openBBSPage(url));
        BBSPageActivity bbs = openedPage(BBSPageActivity.class).get();
        WebViewClient links = web(bbs).getWebViewClient();
        // A link on the page's own server stays in the WebView (false); a link to another host is
        // handed to a started activity (true).
        assertFalse(links.shouldOverrideUrlLoading(null, platform.server.url() + "page/topic"));
        assertTrue(links.shouldOverrideUrlLoading(null, "https://example.org/ad"));
        assertEquals("https://example.org/ad", shadowOf(app).getNextStartedActivity().getDataString());
        // and_gotopage(2, url) opens the url outside and leaves the page's own address loaded.
        bbs.and_gotopage(2, "https://example.org/jump");
        assertEquals("https://example.org/jump", shadowOf(app).getNextStartedActivity().getDataString());
        assertEquals(url, web(bbs).getLastLoadedUrl());

        // The close account page and the submission page are built directly with a URL extra and
        // send outside links away in the same way.
        Activity close = Robolectric.buildActivity(JJCloseAccountActivity.class,
                new Intent(app, JJCloseAccountActivity.class).putExtra("URL", platform.server.url() + "page/close")).setup().get();
        assertTrue(web(close).getWebViewClient().shouldOverrideUrlLoading(null, "https://example.org/"));
        assertEquals("https://example.org/", shadowOf(app).getNextStartedActivity().getDataString());
        SubmissionPageActivity submission = Robolectric.buildActivity(SubmissionPageActivity.class,
                new Intent(app, SubmissionPageActivity.class).putExtra("URL", platform.server.url() + "page/submission")).setup().get();
        submission.and_gotopage(2, "http://example.org/form");
        assertEquals("http://example.org/form", shadowOf(app).getNextStartedActivity().getDataString());
        assertEquals(platform.server.url() + "page/submission", web(submission).getLastLoadedUrl());

        assertEquals(0, pages.openOnlineCustomerServicePage("{}"));
        OnlineCuSvrPageActivity cs = openedPage(OnlineCuSvrPageActivity.class).get();
        assertTrue(web(cs).getWebViewClient().shouldOverrideUrlLoading(null, "https://example.org/"));
        // startWeb to an unrelated host sets no cookie for it.
        cs.startWeb("https://example.net/help", "");
        assertNull(CookieManager.getInstance().getCookie("example.net"));

        BBSPageActivity forum = Robolectric.buildActivity(BBSPageActivity.class,
                new Intent(app, BBSPageActivity.class).putExtra("URL", "https://bbs.com.cn/home")).setup().get();
        // The account cookie is placed on the forum's host; after startweb, a subdomain of that
        // host carries it and an unrelated host does not.
        CookieManager.getInstance().setCookie("bbs.com.cn", "User_Id=" + userId());
        forum.startweb("https://m.bbs.com.cn/", "");
        forum.startweb("https://shop.com.cn/", "");
        assertTrue(CookieManager.getInstance().getCookie("m.bbs.com.cn").contains("User_Id=" + userId()));
        assertNull(CookieManager.getInstance().getCookie("shop.com.cn"));
    }

    @Test
    public void privacyListOpensWithTheAppsIdAndNoAccountCookies() {
        listen(97);
        assertEquals(0, pages.openPrivacyListPage());
        PrivacyListPageActivity page = openedPage(PrivacyListPageActivity.class).get();

        // The address gets a t query parameter after page/privacy.
        assertTrue(web(page).getLastLoadedUrl().startsWith(platform.server.url() + "page/privacy?t="));
        // The cookie for the server host carries appID=2001.
        assertTrue(CookieManager.getInstance().getCookie("127.0.0.1").contains("appID=2001"));
        // The answer on 97 arrives asynchronously, so it is awaited.
        Host.await(() -> !answers.isEmpty());
        assertEquals(List.of("97:0"), answers);
    }

    @Test
    public void questionnaireGetsNewCookiesWhenThePageSaysTheyFailed() {
        String url = platform.server.url() + "page/questionnaire";
        assertEquals(0, pages.openQuestionnairePage(url));
        QuestionnairePageActivity page = openedPage(QuestionnairePageActivity.class).get();
        assertEquals(url, web(page).getLastLoadedUrl());

        page.onLoginFail();
        // After onLoginFail, the WebView eventually runs the page's web_url_reload function.
        Host.await(() -> "javascript:web_url_reload()".equals(web(page).getLastLoadedUrl()));
    }

    @Test
    public void rewardPageAnswersTheGameWhatThePlayerDid() {
        // commonInvoke with 1051 opens the reward page with rewardParam appended as the query; the
        // test labels its own answers 91.
        TKOpenSDK.getInstance(app).commonInvoke(null, 1051, "{\"rewardParam\":\"from=lobby\"}", (code, msg) -> answers.add("91:" + code));
        ActivityController<RewardPageActivity> controller = openedPage(RewardPageActivity.class);
        assertTrue(web(controller.get()).getLastLoadedUrl().endsWith("/page/reward?from=lobby"));
        shadowOf(Looper.getMainLooper()).idle();
        // Nothing is answered while the page stays open.
        assertEquals(List.of(), answers);

        controller.get().gotoLobby("{\"type\":4}");
        // After gotoLobby with type 4 and the page's destroy, the game is answered with 10302.
        controller.pause().stop().destroy();
        Host.await(() -> !answers.isEmpty());
        assertEquals(List.of("91:10302"), answers);
    }

    @Test
    public void submissionPageCarriesTheGameAndOffersThePhotoLibrary() {
        assertEquals(0, pages.openSubmissionPage("Empire", "s 1", "Lord"));
        SubmissionPageActivity page = openedPage(SubmissionPageActivity.class).get();
        // The three values are URL-encoded as query parameters, so "s 1" becomes s+1.
        assertTrue(web(page).getLastLoadedUrl().endsWith("/page/submission?gameName=Empire&serverName=s+1&nickName=Lord"));

        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES);
        page.openPhotoLib(1, true, 0);
        Intent pick = shadowOf(page).getNextStartedActivity();
        assertNotNull(pick);
        assertEquals("image/*", pick.getType());
    }

    @Test
    public void closeAccountPagesAnswerOnTheirFlowsIds() {
        listen(96, 100);
        assertEquals(0, pages.openJJCloseAccountPage());
        ActivityController<JJCloseAccountActivity> jj = openedPage(JJCloseAccountActivity.class);
        // The JJ page applies and the channel page revokes; the answers arrive as 10341 on 96 and
        // 10340 on 100.
        jj.get().applyCancelAccount();
        jj.pause().stop().destroy();

        assertEquals(0, pages.openChannelJJCloseAccountPage());
        ActivityController<JJCloseAccountActivity> channel = openedPage(JJCloseAccountActivity.class);
        channel.get().revokeCancelAccount();
        channel.pause().stop().destroy();

        assertEquals(List.of("96:10341", "100:10340"), answers);
        String key = Platform.cookieKey(app);
        // An apply request for this user, carrying the cookie key from Platform, is sent to the
        // server before revokeCloseAccountRequest; the revoke answers on 101 with code 0 and the
        // server's JSON.
        assertTrue(HttpURLConnUtils.doGet(platform.server.url() + "account/apply?uid=" + userId() + "&key=" + key, new Ref<>()));
        listen(101);
        assertEquals(0, pages.revokeCloseAccountRequest());
        Host.await(() -> answers.size() == 3);
        assertEquals("101:0 {\"code\":0}", answers.get(2));
    }

    @Test
    public void goodsLimitsAreaAndNoticesComeFromThePlatform() {
        listen(151, 152, 163, 171);
        assertEquals(0, pages.getAppCommodityInfo());
        assertEquals(0, pages.getUserCommodityLimit());
        assertEquals(0, pages.getAreaInfo(true, "116.40", "39.90"));
        assertEquals(0, pages.queryNoticeContent());
        // The four requests answer asynchronously, and each answer is then checked by its position
        // in answers.
        Host.await(() -> answers.size() == 4);

        assertTrue(answers.get(0), answers.get(0).startsWith("151:0") && answers.get(0).contains("\"ProductID\":\"gem60\""));
        assertTrue(answers.get(1), answers.get(1).contains("{\"GoodsID\":1003,\"GoodsName\":\"月卡\",\"Remain\":1}"));
        assertTrue(answers.get(2), answers.get(2).contains("\"Country\":\"CN\""));
        assertTrue(answers.get(3), answers.get(3).contains("Stand-in platform"));
    }

    @Test
    public void deviceCallsAnswerFromTheDevice() throws Exception {
        listen(167, 166, 401);
        // Without location permission, getCoordinate answers 6 at once; permission status is 1 for
        // type 1 and 5 for type 9, and launchMiniProgram returns 1.
        assertEquals(6, pages.getCoordinate(true, 3000));
        assertEquals(1, pages.getPermissionStatus(1));
        assertEquals(5, pages.getPermissionStatus(9));
        assertEquals(1, pages.launchMiniProgram(0, "gh_room", "pages/room"));

        // Granting location and camera and feeding a GPS fix turn the status and coordinate calls
        // to 0.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.CAMERA);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLongitude(116.4);
        here.setLatitude(39.9);
        here.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) app.getSystemService(android.content.Context.LOCATION_SERVICE))
                .simulateLocation(here);
        assertEquals(0, pages.getPermissionStatus(1));
        assertEquals(0, pages.getCoordinate(true, 3000));
        assertEquals(0, pages.getUserCookiesForWebPage());
        File image = folder.newFile("shot.png");
        Files.write(image.toPath(), new byte[]{(byte) 0x89, 'P', 'N', 'G'});
        assertEquals(0, pages.saveImageToAlbum(image.getPath()));
        // Three answers are awaited, and each is found with contains or anyMatch instead of by
        // position.
        Host.await(() -> answers.size() == 3);

        // The coordinate comes back as the simulated longitude and latitude.
        assertTrue(answers.toString(), answers.contains("167:0 {\"Longitude\":116.4,\"Latitude\":39.9}"));
        assertTrue(answers.toString(), answers.stream().anyMatch(a -> a.startsWith("166:0") && a.contains("User_Id=" + userId())));
        // The saved image is reported as a content URI in the media store.
        assertTrue(answers.toString(), answers.stream().anyMatch(a -> a.startsWith("401:0 content://media/")));
    }

    @Test
    public void pagesNeedAnAddressThePlatformsCookiesAndAnAccount() {
        listen(94);
        // An empty address is refused with 5.
        assertEquals(5, pages.openBBSPage(""));
        // Saves a cookies address template with three format slots that points at the local
        // server.
        SDKsConfigMgr.getInstance().saveStringData(app, SDKsConfigMgr.Key_Get_Cookies, platform.server.url() + "page/cookies?j=%d&d=%s&p=%s");
        // Opening returns 0, but the asynchronous answer on 94 is 10001 and no page is started.
        assertEquals(0, pages.openBBSPage("http://127.0.0.1:9/page/bbs"));
        Host.await(() -> answers.size() == 1);
        // With the server stopped, the call and its answer stay the same.
        platform.server.stop();
        assertEquals(0, pages.openBBSPage("http://127.0.0.1:9/page/bbs"));
        Host.await(() -> answers.size() == 2);
        // With the configure switch closed, the call refuses at once with 8; after it is reopened,
        // the answer is 10001 again.
        platform.configure.close();
        assertEquals(8, pages.openBBSPage("http://127.0.0.1:9/page/bbs"));
        platform.configure.open();
        assertEquals(0, pages.openBBSPage("http://127.0.0.1:9/page/bbs"));
        Host.await(() -> answers.size() == 3);
        assertEquals(List.of("94:10001", "94:10001", "94:10001"), answers);
        assertNull(shadowOf(app).getNextStartedActivity());

        // After ShadowKernelInterface.reset, the questionnaire page refuses with 6.
        ShadowKernelInterface.reset();
        assertEquals(6, pages.openQuestionnairePage("http://127.0.0.1:9/page/q"));
    }
}
