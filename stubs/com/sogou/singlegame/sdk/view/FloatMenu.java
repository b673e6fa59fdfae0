/*
 * Stand-in for the Sogou single-game SDK's float menu (com.sogou.singlegame.sdk.view.FloatMenu),
 * which is not served; only what cn/jj/channel/separate/offline/TKOfflineChannelSoGou uses. The
 * menu's UI is not rebuilt: show and hide only record whether it is showing.
 */
package com.sogou.singlegame.sdk.view;

import android.app.Activity;

public class FloatMenu {
    private final Activity activity;
    private boolean showing;

    public FloatMenu(Activity activity) {
        this.activity = activity;
    }

    public void show() {
        showing = true;
    }

    public void hide() {
        showing = false;
    }
}
