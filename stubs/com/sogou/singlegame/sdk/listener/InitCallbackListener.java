/*
 * Stand-in for the Sogou single-game SDK's init listener (com.sogou.singlegame.sdk.listener.
 * InitCallbackListener), which is not served; only what cn/jj/channel/separate/offline/
 * TKOfflineChannelSoGou uses.
 */
package com.sogou.singlegame.sdk.listener;

public interface InitCallbackListener {
    void initSuccess();

    void initFail(int code, String info);
}
