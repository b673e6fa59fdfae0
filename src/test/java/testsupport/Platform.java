package testsupport;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import cn.jj.configure.ITKAPICallback;
import cn.jj.configure.TKConfigureManager;
import cn.jj.router.JJRouterManager;
import cn.jj.sdkcomcore.JJCoreManager;
import cn.jj.sdkcomcore.utils.SDKsConfigMgr;
import cn.jj.webpage.impl.JJCoreWebCookieManager;
import cn.talmetec.utils.FileUtils;
import cn.talmetec.utils.JJDataUtils;

import com.lorvario.op.opk.ShadowKernelInterface;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.time.Duration;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import standin.PlatformServer;

/**
 * The game's side of the platform: configure, init and open the core, recording what the game
 * is told.
 */
public final class Platform implements ITKAPICallback {
    public final List<String> events = new CopyOnWriteArrayList<>();
    public final TKConfigureManager configure;
    public PlatformServer server;

    private Platform(Context context) {
        configure = TKConfigureManager.getInstance(context);
    }

    /**
     * Inits the core for app 2001 and opens it anew (the app may have opened it at its start);
     * returns once it is connected.
     */
    public static Platform open(Context context) {
        Platform platform = new Platform(context);
        platform.configure.setITKAPICallback(platform);
        platform.configure.close();
        if (platform.configure.init(2001) != 0 || platform.configure.open() != 0) {
            throw new AssertionError("core did not open");
        }
        Host.await(() -> platform.events.contains("connected"));
        return platform;
    }

    /**
     * With the platform stand-in server on a free port: the core opened, the SDK settings fetched
     * and a partner's user logged in. Stop the server when done.
     */
    public static Platform online(Context context) {
        try {
            PlatformServer server = PlatformServer.start(0);
            System.setProperty(ShadowKernelInterface.PLATFORM_URL_PROPERTY, server.url());
            Platform platform = open(context);
            platform.server = server;
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31));
            Host.await(() -> "1001".equals(SDKsConfigMgr.getInstance().getConfigVersion()));
            boolean[] in = {false};
            JJRouterManager.addCallback(10104, (code, msg) -> in[0] = code == 0, true);
            JJCoreManager.getInstance(context).loginWithPartnerUser("{\"PartnerID\":8,\"PartnerUserID\":\"web-1\"}");
            Host.await(() -> in[0]);
            return platform;
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * The text of the analytics data files (a file deleted meanwhile, once uploaded, reads as "").
     */
    public static String analyticsFiles(Context context) {
        String dir = JJDataUtils.getDataDirPath(context);
        StringBuilder text = new StringBuilder();
        for (String name : FileUtils.listFileNames(dir)) {
            try {
                text.append(Files.readString(new File(dir, name).toPath()));
            } catch (IOException deleted) {
                // uploaded meanwhile
            }
        }
        return text.toString();
    }

    /**
     * The cookie key the SSO server gave the logged-in account.
     */
    public static String cookieKey(Context context) {
        return JJCoreWebCookieManager.getInstance(context).getHttpRequestCookies().replaceAll(".*usercookiekey=([^;]*).*", "$1");
    }

    @Override
    public void onConnectSuccess() {
        events.add("connected");
    }

    @Override
    public void onConnectFailed() {
        events.add("connect failed");
    }

    @Override
    public void onDisconnect() {
        events.add("disconnected");
    }

    @Override
    public void onMsgResp(int id, int code, String msg) {
        events.add(id + ":" + code);
    }
}
