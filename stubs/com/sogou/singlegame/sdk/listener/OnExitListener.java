/*
 * Stand-in for the Sogou single-game SDK's exit listener (com.sogou.singlegame.sdk.listener.
 * OnExitListener), which is not served; only what cn/jj/channel/separate/offline/
 * TKOfflineChannelSoGou uses: it is made with the activity that exits and is told when the exit
 * is done.
 */
package com.sogou.singlegame.sdk.listener;

import android.app.Activity;

public abstract class OnExitListener {
    private final Activity activity;

    public OnExitListener(Activity activity) {
        this.activity = activity;
    }

    public abstract void onCompleted();
}
