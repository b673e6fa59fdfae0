/*
 * Stand-in for the Gionee offline game SDK's entry class (com.gionee.game.offlinesdk.floatwindow.
 * GamePlatform), which is not served; only what cn/jj/channel/separate/offline/
 * TKOfflineChannelJinLi uses. init keeps the app settings; the float window (its permission
 * request and its service) is UI only and does nothing; quitGame answers onQuit at once, on the
 * main thread.
 */
package com.gionee.game.offlinesdk.floatwindow;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public class GamePlatform {
    private static final String TAG = "GioneeGame(stand-in)";
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private static AppInfo appInfo;

    private GamePlatform() {
    }

    public static void init(Context context, AppInfo info) {
        appInfo = info;
        Log.i(TAG, "init apiKey=" + (info == null ? null : info.getApiKey()));
    }

    public static void requestFloatWindowsPermission(Activity activity) {
    }

    public static void startFloatWindowsService(Activity activity) {
    }

    public static void quitGame(Activity activity, final QuitGameCallback callback) {
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                callback.onQuit();
            }
        });
    }
}
