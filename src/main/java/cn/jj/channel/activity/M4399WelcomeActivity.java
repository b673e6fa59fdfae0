/*
 * 4399 channel splash screen. It reads the launcher and orientation settings from the shared
 * config JSON, locks the orientation and shows the matching 4399 welcome layout. After 2.5 seconds
 * it launches the game. If parsing fails, the defaults remain: landscape and an empty launcher
 * name.
 */
package cn.jj.channel.activity;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;

import cn.jj.sdkcomtools.utils.ResourceUtils;
import cn.jj.unioncore.utils.ConfigUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 4399渠道游戏启动引导页面
 */

public class M4399WelcomeActivity extends Activity {
    private Handler mHandler;
    private String launcherActivity = "";
    private boolean isLandscape = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 如果当前Activity不是任务栈的根Activity，则直接finish掉
        if (!this.isTaskRoot()) {
            finish();
            return;
        }
        try {
            JSONObject dataJson = new JSONObject(ConfigUtils.initJsonStr);
            launcherActivity = dataJson.optString("launcherActivity", "");
            // A value of 0 or a missing key yields landscape; for example, "landscape":1 yields
            // portrait and the orientation layout.
            isLandscape = dataJson.optInt("landscape", 0) == 0 ? true : false;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (isLandscape) {
            // The orientation is requested before the layout is set, with the layout name matching
            // the chosen direction.
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            setContentView(ResourceUtils.getLayout(this, "m4399_welcome_layout_land"));
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            setContentView(ResourceUtils.getLayout(this, "m4399_welcome_layout_orientation"));
        }
        mHandler = new Handler();
        // After 2500 ms this opens the configured launcher activity and finishes the splash.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                ConfigUtils.launchApp(M4399WelcomeActivity.this, launcherActivity, true);
                finish();
            }
        }, 2500);
    }
}
