/*
 * Zhuoyi channel entry screen. It reads the launcher and orientation settings from the shared
 * config JSON, requests that orientation and launches the game immediately, with no splash layout
 * or delay.
 */
package cn.jj.channel.activity;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Bundle;

import cn.jj.sdkcomtools.utils.LogUtils;
import cn.jj.unioncore.utils.ConfigUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 卓易渠道游戏启动引导页面
 */

public class ZhuoyiWelcomeActivity extends Activity {
    private String TAG = "ZhuoyiWelcomeActivity";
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
            // 默认值为""，如果没有获取到该字段的值，则取默认值。
            launcherActivity = dataJson.optString("launcherActivity", "");
            // A value of 0 or a missing key selects landscape, and any other number selects
            // portrait.
            isLandscape = dataJson.optInt("landscape", 0) == 0 ? true : false;
            if (isLandscape) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            } else {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
            // Logs the launcher name, which is "" when the key is absent.
            LogUtils.logI(TAG, "launcherActivity:" + launcherActivity);
            // Launching and finish() sit inside the try block, so both run only when the config
            // string parses.
            ConfigUtils.launchApp(this, launcherActivity, true);
            finish();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
