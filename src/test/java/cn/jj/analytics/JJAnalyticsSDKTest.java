/*
 * Drives the static JJAnalyticsSDK API under Robolectric and checks where each record ends up: in
 * the SDK's local files, read through Platform.analyticsFiles, or among the records a local
 * PlatformServer received. Before each test a fresh server is started and its config URL is
 * written to the "cn.jj.jjopsdks.cfg" preferences under the key the SDK reads, so init fetches its
 * config from it. Tests that stop the server, or point the SDK at a FileServer config, check what
 * stays in the files when uploads cannot happen. Results arrive asynchronously, so every check
 * polls with Host.await.
 */
package cn.jj.analytics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.os.Looper;

import cn.jj.analytics.core.UMengManager;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import standin.FileServer;
import standin.PlatformServer;
import testsupport.Host;
import testsupport.Platform;
import testsupport.SdkTestRunner;

@RunWith(SdkTestRunner.class)
public class JJAnalyticsSDKTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private PlatformServer server;

    @Before
    public void freshSdk() throws Exception {
        // umEnabled is a static field, so it is reset before each test; only the UMeng test turns
        // it back on through enableUMeng.
        UMengManager.umEnabled = false;
        server = PlatformServer.start(0);
        // The URL comes from the running server, so no test hard-codes an address or port.
        pointConfigAt("jjanalyticssdk_config_server_url", server);
    }

    @After
    public void stop() {
        server.stop();
    }

    private void pointConfigAt(String key, PlatformServer at) {
        // commit() writes synchronously, so the URL is already stored when the following init call
        // reads the preferences.
        app.getSharedPreferences("cn.jj.jjopsdks.cfg", Context.MODE_PRIVATE).edit()
                .putString(key, at.analyticsConfigUrl()).commit();
    }

    /**
     * The files come back as one string; records inside it are separated by
     * "__cn_jj_sdk_analytics_splitter__", as the first test splits on.
     */
    private String files() {
        return Platform.analyticsFiles(app);
    }

    /**
     * Returns the first matching record, or null when none has arrived yet, so tests can poll it
     * with != null.
     */
    private JSONObject received(String operation) {
        for (JSONObject record : server.received()) {
            if (operation.equals(record.optString("operation"))) {
                return record;
            }
        }
        return null;
    }

    @Test
    public void eventIsWrittenToTheSessionFile() throws Exception {
        // Stopping the server before init means the config fetch fails, so the event can only stay
        // in the session file.
        server.stop();
        JJAnalyticsSDK.init(app, 7, "ch1");
        JJAnalyticsSDK.event(app, "open_shop", "gold");
        Host.await(() -> files().contains("open_shop"));

        // The first record is the "global" header. app_id was passed as the int 7 and reads back
        // as the string "7".
        String[] records = files().split("__cn_jj_sdk_analytics_splitter__");
        JSONObject header = new JSONObject(records[0]);
        assertEquals("global", header.getString("operation"));
        assertEquals("7", header.getString("app_id"));
        assertEquals("ch1", header.getString("app_channel"));
        // The loop keeps the last matching record. If none matches, event stays null and the
        // getString below fails the test.
        JSONObject event = null;
        for (String record : records) {
            if (record.contains("\"operation\":\"open_shop\"")) {
                event = new JSONObject(record);
            }
        }
        assertEquals("gold", event.getString("event_value"));
    }

    @Test
    public void configIsFetchedAndFilesAreUploaded() {
        JJAnalyticsSDK.init(app, 7, "ch1");
        // Waiting for the activation record ensures the config was fetched and the first upload
        // reached the server before the event is logged.
        Host.await(() -> received("activation") != null);
        JJAnalyticsSDK.event(app, "open_shop", Map.of("item", "sword"));
        Host.await(() -> files().contains("open_shop"));

        // Advancing the main looper clock by ten minutes runs the delayed upload work posted
        // there. Afterwards the server must hold the event and the local files must be empty.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(10));
        Host.await(() -> received("open_shop") != null && files().isEmpty());
        assertEquals("sword", received("open_shop").optString("item"));
        assertEquals("127.0.0.1", received("global").optString("ip"));
    }

    @Test
    public void realtimeEventIsUploadedAtOnce() {
        JJAnalyticsSDK.init(app, 7, "ch1");
        JJAnalyticsSDK.eventRealtimeUpload(app, "pay", Map.of("amount", "6"));
        Host.await(() -> received("pay") != null);
        assertEquals("6", received("pay").optString("amount"));
        assertFalse(files().contains("\"operation\":\"pay\""));
    }

    @Test
    public void testModeFetchesConfigFromTheTestServer() throws Exception {
        // The closed server yields a URL nothing listens on. Because the normal key points there
        // and only the test key points at the live server, activation can arrive only if
        // openTestMode, called after init, switches the config fetch to the test URL.
        PlatformServer closed = PlatformServer.start(0);
        closed.stop();
        pointConfigAt("jjanalyticssdk_config_server_url", closed);
        pointConfigAt("jjanalyticssdk_config_server_url_test", server);
        JJAnalyticsSDK.init(app, 7, "ch1");
        JJAnalyticsSDK.openTestMode();
        Host.await(() -> received("activation") != null);
    }

    @Test
    public void umengGetsTheEventsWhenEnabled() {
        JJAnalyticsSDK.enableUMeng(app, "um-key", "ch1");
        JJAnalyticsSDK.init(app, 7, "ch1");
        JJAnalyticsSDK.event(app, "open_shop");
        JJAnalyticsSDK.userLogin("u1");

        // umeng.toString() is the failure message, so a failed first assertion prints every UMeng
        // log line.
        List<String> umeng = ShadowLog.getLogsForTag("UMeng").stream().map(log -> log.msg).collect(Collectors.toList());
        assertTrue(umeng.toString(), umeng.contains("init appkey=um-key channel=ch1 deviceType=1"));
        assertTrue(umeng.contains("onEvent open_shop"));
        assertTrue(umeng.contains("onProfileSignIn u1"));
    }

    @Test
    public void unreachableConfigServerKeepsRealtimeEventsInTheFile() {
        // With no config, a realtime event is not sent and falls back to the file.
        server.stop();
        JJAnalyticsSDK.init(app, 7, "ch1");
        JJAnalyticsSDK.eventRealtimeUpload(app, "pay", Map.of("amount", "6"));
        Host.await(() -> files().contains("\"pay\""));
    }

    @Test
    public void onlyWifiKeepsEventsInTheFileOnMobileData() {
        JJAnalyticsSDK.init(app, 7, "ch1");
        // With uploads limited to Wi-Fi, the realtime event is written to the file instead.
        // assertNull runs right after the file shows it, so an upload arriving later would not be
        // caught.
        JJAnalyticsSDK.setSendDataOnlyWifi(true);
        JJAnalyticsSDK.eventRealtimeUpload(app, "pay", Map.of("amount", "6"));
        Host.await(() -> files().contains("\"pay\""));
        assertNull(received("pay"));
    }

    @Test
    public void uploadRefusedWithNoBodyIsRecordedAsFailed() throws Exception {
        File root = Files.createTempDirectory("analytics").toFile();
        FileServer refusing = FileServer.start(root, 0);
        // The FileServer serves this file as the config. It turns uploads on and points uploadURL
        // at the path "upload" on the same server, which is expected to refuse the upload, so the
        // SDK records "jasdk_upload_file_failed" in its file.
        Files.writeString(new File(root, "config").toPath(), "{\"bUpload\":\"true\",\"uploadURL\":\"" + refusing.url()
                + "upload\",\"appParam\":{\"memLevel\":\"0|0\",\"upDelaySec\":\"0|0|0\"}}");
        app.getSharedPreferences("cn.jj.jjopsdks.cfg", Context.MODE_PRIVATE).edit()
                .putString("jjanalyticssdk_config_server_url", refusing.url() + "config?").commit();
        JJAnalyticsSDK.init(app, 7, "ch1");
        // Waiting for the "/config" request makes the realtime event go out only after the config
        // was loaded.
        Host.await(() -> refusing.requests.contains("/config"));
        JJAnalyticsSDK.eventRealtimeUpload(app, "pay", Map.of("amount", "6"));
        Host.await(() -> files().contains("jasdk_upload_file_failed"));
        refusing.stop();
    }

    @Test
    public void failedUploadKeepsTheFileAndRecordsTheFailure() {
        JJAnalyticsSDK.init(app, 7, "ch1");
        Host.await(() -> received("activation") != null);
        JJAnalyticsSDK.event(app, "open_shop", "gold");
        Host.await(() -> files().contains("open_shop"));

        // The server is stopped only after activation, so the config is known but the upload
        // fails. The file must then keep both the earlier event and the realtime one.
        server.stop();
        JJAnalyticsSDK.eventRealtimeUpload(app, "pay", Map.of("amount", "6"));
        Host.await(() -> files().contains("jasdk_upload_file_failed"));
        assertTrue(files().contains("open_shop"));
        assertTrue(files().contains("\"pay\""));
    }

    /**
     * Turns the checked JSON parse error into an AssertionError so the helper can be used inside
     * await lambdas.
     */
    private JSONObject deviceInfo() {
        try {
            return new JSONObject(JJAnalyticsSDK.getDeviceInfo());
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void deviceInfoFollowsTheMacSettingAndTheChannel() {
        server.stop();
        JJAnalyticsSDK.init(app, 7, "ch1");
        // mac_addr is empty by default. After setEUGDPR(true) it fills in, awaited because the
        // change may land asynchronously. After setEUGDPR(false) and a re-init with "ch2", it is
        // empty again and both app_channel and channel read "ch2".
        assertEquals("", deviceInfo().optString("mac_addr"));

        JJAnalyticsSDK.setEUGDPR(true);
        Host.await(() -> !deviceInfo().optString("mac_addr").isEmpty());
        JJAnalyticsSDK.setEUGDPR(false);
        JJAnalyticsSDK.init(app, 7, "ch2");
        Host.await(() -> "ch2".equals(deviceInfo().optString("app_channel")));
        assertEquals("", deviceInfo().optString("mac_addr"));
        assertEquals("ch2", deviceInfo().optString("channel"));
    }

    @Test
    public void cacheSettingAfterUploadsAreSwitchedOffIsDropped() throws Exception {
        File root = Files.createTempDirectory("analytics").toFile();
        FileServer off = FileServer.start(root, 0);
        // With bUpload false, the loop keeps sending events until a "Dead worker" line appears
        // under JA.AnalyticsMessages. setWriteLogCacheToFile is then called on the dead worker,
        // and the test passes if it throws nothing.
        Files.writeString(new File(root, "config").toPath(), "{\"bUpload\":\"false\"}");
        app.getSharedPreferences("cn.jj.jjopsdks.cfg", Context.MODE_PRIVATE).edit()
                .putString("jjanalyticssdk_config_server_url", off.url() + "config?").commit();
        try {
            JJAnalyticsSDK.init(app, 7, "ch1");
            Host.await(() -> {
                JJAnalyticsSDK.event(app, "open_shop");
                return ShadowLog.getLogsForTag("JA.AnalyticsMessages").stream().anyMatch(log -> log.msg.startsWith("Dead worker"));
            });
            JJAnalyticsSDK.setWriteLogCacheToFile(5, 2);
        } finally {
            off.stop();
        }
    }
}
