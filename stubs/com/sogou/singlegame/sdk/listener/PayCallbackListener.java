/*
 * Stand-in for the Sogou single-game SDK's pay listener (com.sogou.singlegame.sdk.listener.
 * PayCallbackListener), which is not served; only what cn/jj/channel/separate/offline/
 * TKOfflineChannelSoGou uses.
 */
package com.sogou.singlegame.sdk.listener;

public interface PayCallbackListener {
    void paySuccess(int code, String msg, String orderId, int amount);

    void payFail(int code, String info, String orderId);
}
