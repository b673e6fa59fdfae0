/*
 * Stand-in for the Gionee offline game SDK's quit listener (com.gionee.game.offlinesdk.
 * floatwindow.QuitGameCallback), which is not served; only what cn/jj/channel/separate/offline/
 * TKOfflineChannelJinLi uses.
 */
package com.gionee.game.offlinesdk.floatwindow;

public interface QuitGameCallback {
    void onCancel();

    void onQuit();
}
