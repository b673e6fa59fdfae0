package testsupport;

import android.content.Context;

import cn.jj.configure.ITKAPICallback;
import cn.jj.configure.TKConfigureManager;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The game's side of the platform: configure, init and open the core, recording what the game
 * is told.
 */
public final class Platform implements ITKAPICallback {
    public final List<String> events = new CopyOnWriteArrayList<>();
    public final TKConfigureManager configure;

    private Platform(Context context) {
        configure = TKConfigureManager.getInstance(context);
    }

    /**
     * Inits the core for app 2001 and opens it; returns once it is connected.
     */
    public static Platform open(Context context) {
        Platform platform = new Platform(context);
        platform.configure.setITKAPICallback(platform);
        if (platform.configure.init(2001) != 0 || platform.configure.open() != 0) {
            throw new AssertionError("core did not open");
        }
        Host.await(() -> platform.events.contains("connected"));
        return platform;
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
