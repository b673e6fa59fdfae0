/*
 * Tests MainActivity's page bridge under Robolectric. Each test gets a freshly set-up activity and
 * the MyJavascriptInterface that its WebView holds under BRIDGE_NAME, then calls bridge methods,
 * or jsCall with a JSON command. It checks the effect on the clipboard, started intents, files,
 * local storage, the log, or the script the app evaluates back. Work that ends on other threads is
 * waited for with Host.await, and page() pairs a command with the jsBridgeApiCallBack answer for
 * its funId. Tests that need a FileServer or PlatformServer start one, and stop() ends it.
 */
package com.galbetro.emp.jjgame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.os.Looper;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;

import cn.jj.sdkcomcore.JJCoreManager;

import com.galbetro.emp.jjgame.utils.MyJavascriptInterface;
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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowWebView;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;

import standin.FileServer;
import standin.PlatformServer;
import testsupport.Host;
import testsupport.SdkTestRunner;

@RunWith(SdkTestRunner.class)
public class MainActivityTest {
    /**
     * Each test's served files live here; the folder is deleted after the test.
     */
    @Rule
    public TemporaryFolder served = new TemporaryFolder();

    private ActivityController<MainActivity> controller;
    private MainActivity activity;
    private MyJavascriptInterface bridge;
    private FileServer files;
    private PlatformServer server;

    @Before
    public void launch() {
        // setup runs the activity through resume, so the WebView and its bridge exist before the
        // cast.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        bridge = (MyJavascriptInterface) web().getJavascriptInterface(MainActivity.BRIDGE_NAME);
    }

    @After
    public void stop() {
        // Only some tests start servers, hence the null checks.
        if (files != null) {
            files.stop();
        }
        if (server != null) {
            server.stop();
        }
    }

    private ShadowWebView web() {
        return shadowOf(activity.mWebView);
    }

    @Test
    public void startOpensTheGamePageWithTheBridgeOnIt() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(app instanceof APPAplication);
        assertEquals("file:///android_asset/game/index.html", web().getLastLoadedUrl());
        assertNotNull(bridge);
        String page = new String(app.getAssets().open("game/index.html").readAllBytes(), StandardCharsets.UTF_8);
        // The shipped page must define the function the app answers through, which page() waits
        // for.
        assertTrue(page.contains("function jsBridgeApiCallBack(funId, funData)"));
    }

    @Test
    public void queriesAnswerFromTheAppAndTheConfiguredChannel() {
        assertEquals(1, bridge.getVersionInfo());
        assertEquals("file:///android_asset/game/index.html", bridge.getMetaData("game_url"));
        // A missing meta-data key yields an empty string, not null.
        assertEquals("", bridge.getMetaData("no_such_key"));
        assertTrue(bridge.isMobile());
        assertTrue(bridge.isNetworkConnected());
        assertEquals("meizu", bridge.getChannleName());
        assertEquals(0, bridge.getEnvironmentMode());
        assertFalse(bridge.isSupportLogout());
        assertEquals(0, bridge.isCurrentLogin());
    }

    @Test
    public void actionsReachTheClipboardTheBrowserAndTheWebView() throws Exception {
        bridge.jsCall("{\"funName\":\"copyStr\",\"funId\":\"1\",\"funData\":\"invite-42\"}");
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("invite-42", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        bridge.openUrl("https://example.org/help");
        Intent browse = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browse.getAction());
        assertEquals("https://example.org/help", browse.getDataString());
        // From here on, startActivity fails for intents that no activity resolves. The mailto
        // address is opened on its own thread, as a WebView bridge call would be, and idling the
        // main looper then runs what it posted.
        shadowOf(activity.getApplication()).checkActivities(true);
        Thread page = new Thread(() -> bridge.openUrl("mailto:help@example.org")); // no app takes it
        page.start();
        page.join();
        shadowOf(Looper.getMainLooper()).idle();

        bridge.reload();
        // The bridge's reload reaches the WebView exactly once.
        assertEquals(1, web().getReloadInvocations());

        bridge.jsCall("{\"funName\":\"restartApp\",\"funId\":\"2\",\"funData\":\"\"}");
        // restartApp starts MainActivity again and finishes the current one.
        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void exitEndsTheAppWithTheShippedChannel() {
        bridge.jsCall("{\"funName\":\"exitApp\",\"funId\":\"3\",\"funData\":\"\"}");
        // Finishing happens later, so the test waits for it instead of checking at once.
        Host.await(activity::isFinishing);
    }

    @Test
    public void bundleIsFetchedUnpackedAndKeptByItsMd5() throws Exception {
        File main = served.newFolder("bundles", "main");
        Files.writeString(new File(main, "main.js").toPath(), "v1");
        files = FileServer.start(served.getRoot(), 0);
        File unpacked = new File(activity.getFilesDir(), "game/assets/main/main.js");

        bridge.setBundleDownloadUrl(files.url() + "bundles/");
        bridge.preloadBundle("{\"main\":\"md5-1\"}");
        // Once the bundle is unpacked, its MD5 is stored in local storage under the bundle's name.
        Host.await(() -> "md5-1".equals(MainActivity.getLocalStorage("main")));
        assertEquals("v1", Files.readString(unpacked.toPath()));
        Thread.sleep(200); // the unpacking thread lets go of the bundle just after keeping its MD5
        // The number of requests one fetch makes, used below to show that the repeated md5-1
        // fetched nothing.
        int oneFetch = files.requests.size();

        Files.writeString(new File(main, "main.js").toPath(), "v2");
        // The same MD5 again fetches nothing, and the new MD5 fetches the changed file, so the
        // total is exactly two fetches and the file reads v2.
        bridge.preloadBundle("{\"main\":\"md5-1\"}");
        bridge.preloadBundle("{\"main\":\"md5-2\"}");
        Host.await(() -> "md5-2".equals(MainActivity.getLocalStorage("main")));
        assertEquals("v2", Files.readString(unpacked.toPath()));
        assertEquals(2 * oneFetch, files.requests.size());
    }

    @Test
    public void bundleThatWillNotUnpackIsFetchedAgainLater() throws Exception {
        File bundles = served.newFolder("bundles");
        File broken = new File(bundles, "main.zip");
        Files.writeString(broken.toPath(), "not a zip");
        files = FileServer.start(served.getRoot(), 0);
        // The download lands here before unpacking. Its removal, together with an existing
        // game/assets folder, marks the attempt as over.
        File fetched = new File(activity.getFilesDir(), "main.zip");

        bridge.setBundleDownloadUrl(files.url() + "bundles/");
        bridge.preloadBundle("{\"main\":\"md5-1\"}");
        Host.await(() -> new File(activity.getFilesDir(), "game/assets").exists() && !fetched.exists());
        Thread.sleep(200); // the unpacking thread lets go of the bundle just after
        // A failed unpack stores no MD5, so the key reads empty.
        assertEquals("", MainActivity.getLocalStorage("main"));

        broken.delete();
        Files.writeString(new File(served.newFolder("bundles", "main"), "main.js").toPath(), "v1");
        // With a valid bundle served, the same md5-1 is fetched again and is kept this time.
        bridge.preloadBundle("{\"main\":\"md5-1\"}");
        Host.await(() -> "md5-1".equals(MainActivity.getLocalStorage("main")));
        assertEquals("v1", Files.readString(new File(activity.getFilesDir(), "game/assets/main/main.js").toPath()));
    }

    @Test
    public void updateIsDownloadedAndHandedToTheInstaller() throws Exception {
        Files.writeString(served.newFile("game.apk").toPath(), "package bytes");
        files = FileServer.start(served.getRoot(), 0);

        bridge.startUpdate(files.url() + "game.apk");
        Intent[] install = new Intent[1];
        // The installer intent is started from another thread, so the test polls for it.
        Host.await(() -> (install[0] = shadowOf(activity).getNextStartedActivity()) != null);

        assertEquals(Intent.ACTION_VIEW, install[0].getAction());
        assertEquals("application/vnd.android.package-archive", install[0].getType());
        // The apk is handed over as a content URI of the app's file provider with read permission
        // granted, not as a file path.
        assertEquals("content://com.galbetro.emp.jjgame.fileprovider/external_cache/update.apk", install[0].getDataString());
        assertTrue((install[0].getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        assertEquals("package bytes", Files.readString(new File(activity.getExternalCacheDir(), "update.apk").toPath()));
    }

    /**
     * The quotes are backslash-escaped because page() places funData inside a JSON string; at run
     * time the text starts {\"GoodsID\".
     */
    private static final String ORDER = "{\\\"GoodsID\\\":\\\"1001\\\",\\\"GoodsAmount\\\":\\\"1\\\",\\\"AppOrder\\\":\\\"o-1\\\","
            + "\\\"AppOrderSign\\\":\\\"s\\\",\\\"AppReqTime\\\":\\\"1\\\"}";

    /**
     * The page calls funName and gets back what the app evaluates for funId.
     */
    private String page(String funName, String funId, String funData) {
        // funData is inserted as it is, so it must already be escaped for a JSON string.
        bridge.jsCall("{\"funName\":\"" + funName + "\",\"funId\":\"" + funId + "\",\"funData\":\"" + funData + "\"}");
        // For funId 2, the answer must start with jsBridgeApiCallBack('2'.
        String answer = "jsBridgeApiCallBack('" + funId + "'";
        // String.valueOf turns a missing script into the text null, so polling cannot fail on null
        // before the first answer.
        Host.await(() -> String.valueOf(web().getLastEvaluatedJavascript()).startsWith(answer));
        return web().getLastEvaluatedJavascript();
    }

    private static boolean logged(String tag, String text) {
        return ShadowLog.getLogsForTag(tag).stream().anyMatch(log -> log.msg.contains(text));
    }

    @Test
    public void activityAllSdkAsksForTheTermsThenInitsTheChannel() {
        bridge.jsCall("{\"funName\":\"activityAllSdk\",\"funId\":\"1\",\"funData\":\"\"}");
        shadowOf(Looper.getMainLooper()).idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Host.await(() -> logged("MainActivity", "initInActivity: 0"));
    }

    @Test
    public void loginSdkAnswersThePageWithThePlatformAccount() {
        // The account JSON sits inside a string in the answer, so its quotes arrive escaped twice.
        assertTrue(page("loginSdk", "2", "").contains("\\\\\"LoginType\\\\\":5"));
        assertEquals(1, bridge.isCurrentLogin());
        assertTrue(page("getOidAndVerify", "3", "").contains("Token"));
    }

    @Test
    public void doPayMakesTheOrderAndAnswersUnpaid() {
        assertTrue(page("doPay", "4", ORDER).startsWith("jsBridgeApiCallBack('4', '{\"code\":1"));
        // A full order answers with code 1, an empty object with code 5.
        assertTrue(page("doPay", "5", "{}").startsWith("jsBridgeApiCallBack('5', '{\"code\":5"));
    }

    @Test
    public void getGoodsListAnswersThePlatformsGoods() {
        assertTrue(page("getGoodsList", "6", "").contains("gem300"));
    }

    @Test
    public void uploadUserInfoIsTakenByTheChannel() {
        bridge.jsCall("{\"funName\":\"uploadUserInfo\",\"funId\":\"7\",\"funData\":\"{}\"}");
        Host.await(() -> logged("MainActivity", "uploadUserInfo: 0"));
    }

    @Test
    public void openSubmissionPageOpensOnceThePlatformGaveItsAddress() throws Exception {
        server = PlatformServer.start(0);
        System.setProperty(ShadowKernelInterface.PLATFORM_URL_PROPERTY, server.url());
        assertEquals("jsBridgeApiCallBack('8', '1')", page("openSubmissionPage", "8", "Empire,s1"));
        // Before any login the page gets '1'; after 31 s of device clock and a login it gets '0'.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31));
        page("loginSdk", "9", "");
        assertEquals("jsBridgeApiCallBack('10', '0')", page("openSubmissionPage", "10", "Empire,s1"));
    }

    @Test
    public void appEndEndsTheChannelAndClosesThePlatform() {
        Host.await(() -> JJCoreManager.getInstance(activity).isOpen());
        RuntimeEnvironment.getApplication().onTerminate();
        // The core is opened after start-up, hence the wait above, but onTerminate closes it at
        // once, so the assertion follows without waiting.
        assertFalse(JJCoreManager.getInstance(activity).isOpen());
    }
}
