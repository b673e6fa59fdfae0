/*
 * Kuaishou channel splash screen. It reads the launcher and orientation settings from the shared
 * config JSON and logs the launcher name. It then locks the orientation and shows the matching
 * Kuaishou welcome layout, and after 2 seconds it launches the game. A parse failure keeps the
 * defaults: landscape and an empty launcher name.
 */
package cn.jj.channel.activity;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;

import androidx.annotation.Nullable;

import cn.jj.sdkcomtools.utils.LogUtils;
import cn.jj.sdkcomtools.utils.ResourceUtils;
import cn.jj.unioncore.utils.ConfigUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 快手渠道游戏启动引导页面
 */

public class KUAISHOUWelcomeActivity extends Activity {
    private Handler mHandler;
    private String TAG = "TK.KUAISHOUWelcomeActivity";
    private String launcherActivity = "";
    private boolean isLandscape = true;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When this activity is not the root of its task, it finishes at once, without reading the
        // config or launching anything.
        if (!this.isTaskRoot()) {
            finish();
            return;
        }
        try {
            JSONObject dataJson = new JSONObject(ConfigUtils.initJsonStr);
            launcherActivity = dataJson.optString("launcherActivity", "");
            // Logs the value that will be handed to ConfigUtils.launchApp, which may be "" when
            // the key is absent.
            LogUtils.logI(TAG, "launcherActivity name:" + launcherActivity);
            // A value of 0 or a missing key means landscape, and any other number means portrait.
            isLandscape = dataJson.optInt("landscape", 0) == 0 ? true : false;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (isLandscape) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            setContentView(ResourceUtils.getLayout(this, "kuaishou_welcome_layout_land"));
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            setContentView(ResourceUtils.getLayout(this, "kuaishou_welcome_layout_orientation"));
        }
        mHandler = new Handler();
        // After 2000 ms the configured launcher activity is started and this screen finishes.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                ConfigUtils.launchApp(KUAISHOUWelcomeActivity.this, launcherActivity, true);
                finish();
            }
        }, 2000);
    }
}
