/*
 * Checks TKConfigureManager against the local platform from Platform.open. The tests cover opening
 * and closing, the server config flag, the activation flag stored in the "cn.jj.jjgamesdk.config"
 * preferences, and the codes returned for refused arguments. They also read SDK config values per
 * server type after openTestMode, and confirm that extend config set before open reaches
 * JJCoreManager. Results from the server are polled with Host.await.
 */
package cn.jj.configure;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import cn.jj.router.JJRouterManager;
import cn.jj.sdkcomcore.JJCoreManager;
import cn.jj.sdkcomcore.utils.AppConfigManager;
import cn.jj.sdkcomcore.utils.SDKsConfigMgr;
import cn.jj.sdkcomtools.utils.JSONUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import testsupport.Host;
import testsupport.Platform;
import testsupport.SdkTestRunner;

@RunWith(SdkTestRunner.class)
public class TKConfigureManagerTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void openConnectsAndTheServersSettingsAndActivationFollow() {
        Platform platform = Platform.open(app);

        assertTrue(platform.configure.isOpen());
        // The default is true, so this passes only if the server sent enable_onekey_login as
        // false.
        assertFalse(JSONUtils.getBoolean(platform.configure.getServerConfig(), "enable_onekey_login", true));
        Host.await(() -> app.getSharedPreferences("cn.jj.jjgamesdk.config", 0).getBoolean("com.config.activate", false));

        platform.configure.close();
        assertFalse(platform.configure.isOpen());
    }

    @Test
    public void initAndOpenRefuseWhatCannotBeDone() {
        // uninit first, so the calls below hit an instance that is not initialised: a null
        // callback, init(-1) and open() each return 5, an empty host returns 9, and a valid host
        // and port return 0.
        TKConfigureManager.getInstance(app).uninit();
        TKConfigureManager configure = TKConfigureManager.getInstance(app);
        assertEquals(5, configure.setITKAPICallback(null));
        assertEquals(5, configure.init(-1));
        assertEquals(5, configure.open());
        assertEquals(9, configure.setSvrAddrinfo("", (short) 80));
        assertEquals(0, configure.setSvrAddrinfo("127.0.0.1", (short) 8766));
    }

    @Test
    public void sdkSettingsAreFetchedAfterConnectAndReadPerServerType() {
        Platform.open(app);
        // The SDK config arrives after connecting, so the looper clock is advanced 31 seconds and
        // config version "1001" is awaited before values are read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31));
        Host.await(() -> "1001".equals(SDKsConfigMgr.getInstance().getConfigVersion()));

        String url = SDKsConfigMgr.getInstance().getConfigValue("jjanalyticssdk_config_server_url", "none");
        assertTrue(url, url.startsWith("http://127.0.0.1:") && url.endsWith("/analytics/config?"));
        // Server type 1 has a cookie page URL containing a "%d" placeholder. Server type 2 has no
        // such key, so the "none" default comes back.
        TKConfigureManager.getInstance(app).openTestMode(1);
        assertEquals(1, JJCoreManager.getInstance(app).getServerType());
        assertTrue(SDKsConfigMgr.getInstance().getConfigValue("jjgamesdk_webpage_cookies", "none").contains("/sso/cookies?j=%d"));
        TKConfigureManager.getInstance(app).openTestMode(2);
        assertEquals("none", SDKsConfigMgr.getInstance().getConfigValue("jjgamesdk_webpage_cookies", "none"));
    }

    @Test
    public void extendConfigReachesTheCore() {
        TKConfigureManager configure = TKConfigureManager.getInstance(app);
        // Set before Platform.open so open passes the values on to the core.
        configure.setExtendConfig("{\"OAID\":\"oaid-7\",\"DisCvtRespCode\":true,\"AppFontFile\":\"fonts/game.ttf\"}");
        Platform.open(app);

        assertEquals("oaid-7", JJCoreManager.getInstance(app).getOAID());
        assertTrue(AppConfigManager.useCustomFontFile());
        List<Integer> codes = new ArrayList<>();
        // Both callbacks are one-shot. The codes list fills in answer order, so after partner
        // login (0) and a query for a tag never set (15) it reads [0, 15].
        JJRouterManager.addCallback(10104, (code, msg) -> codes.add(code), true);
        JJRouterManager.addCallback(10256, (code, msg) -> codes.add(code), true);
        JJCoreManager.getInstance(app).loginWithPartnerUser("{\"PartnerID\":8,\"PartnerUserID\":\"u1\"}");
        Host.await(() -> codes.size() == 1);
        assertEquals(0, JJCoreManager.getInstance(app).queryEvtInfoByTag("{\"Tag\":\"never-set\"}"));
        Host.await(() -> codes.size() == 2);
        assertEquals(List.of(0, 15), codes);
    }
}
