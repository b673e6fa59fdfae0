package cn.jj.configure;

import cn.jj.router.IGlobalCallback;

/**
 * The game's global callback, with the platform connection events.
 */
public interface ITKAPICallback extends IGlobalCallback {
    void onConnectSuccess();

    void onConnectFailed();

    void onDisconnect();
}
