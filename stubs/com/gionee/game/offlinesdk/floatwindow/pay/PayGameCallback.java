/*
 * Stand-in for the Gionee offline game SDK's pay listener (com.gionee.game.offlinesdk.floatwindow.
 * pay.PayGameCallback), which is not served; only what cn/jj/channel/separate/offline/
 * TKOfflineChannelJinLi uses.
 */
package com.gionee.game.offlinesdk.floatwindow.pay;

public interface PayGameCallback {
    void onSuccess();

    void onFail(String status, String info);
}
