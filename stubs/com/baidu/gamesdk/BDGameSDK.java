/*
 * Stand-in for the Baidu game SDK's (HD) entry class (com.baidu.gamesdk.BDGameSDK), which is not
 * served; only what cn/jj/channel/activity/BaiduHDWelcomeActivity uses. Baidu's services are not
 * rebuilt: init answers 0 (success) on the main thread, as the SDK would; resume and pause (its
 * statistics) do nothing.
 */
package com.baidu.gamesdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public class BDGameSDK {
    private static final String TAG = "BDGameSDK(stand-in)";
    private static final int RESULT_SUCCESS = 0;
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private BDGameSDK() {
    }

    public static void init(Activity activity, BDGameSDKSetting setting,
            final IResponse<Void> response) {
        Log.i(TAG, "init " + setting);
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                response.onResponse(RESULT_SUCCESS, "init success", null);
            }
        });
    }

    public static void onResume(Activity activity) {
    }

    public static void onPause(Activity activity) {
    }
}
