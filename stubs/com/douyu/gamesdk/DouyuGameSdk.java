/*
 * Stand-in for the Douyu game SDK's entry class (com.douyu.gamesdk.DouyuGameSdk), which is not
 * served; only what cn/jj/channel/activity/DouyuWelcomeActivity uses: the splash picture. The
 * SDK's own splash art can't be had, so it is a plain solid-colour placeholder, portrait or
 * landscape in shape.
 */
package com.douyu.gamesdk;

import android.app.Activity;
import android.graphics.Bitmap;

public class DouyuGameSdk {
    private static final int SPLASH_LONG = 1280;
    private static final int SPLASH_SHORT = 720;
    private static final int SPLASH_COLOR = 0xFFFF7A00;

    private static final DouyuGameSdk INSTANCE = new DouyuGameSdk();

    private DouyuGameSdk() {
    }

    public static DouyuGameSdk getInstance() {
        return INSTANCE;
    }

    /**
     * The welcome activity passes true when the game runs in portrait and false in landscape.
     */
    public Bitmap getSplashBitmap(Activity activity, boolean portrait) {
        int width = portrait ? SPLASH_SHORT : SPLASH_LONG;
        int height = portrait ? SPLASH_LONG : SPLASH_SHORT;
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(SPLASH_COLOR);
        return bitmap;
    }
}
