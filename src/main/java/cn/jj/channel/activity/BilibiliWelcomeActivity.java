/*
 * Bilibili channel splash screen. If the shared config string is still empty, it sets up the
 * channel manager and loads the config from init.properties. It then reads the launcher and
 * orientation settings, shows the matching welcome layout and launches the game after 2.5 seconds.
 * The loaded string is written back to the static ConfigUtils.initJsonStr, so later readers of
 * that field see it.
 */
package cn.jj.channel.activity;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;

import cn.jj.channel.TKChannelManager;
import cn.jj.sdkcomtools.utils.ResourceUtils;
import cn.jj.unioncore.callback.ITKChannelCallback;
import cn.jj.unioncore.utils.ConfigUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Bilibili渠道游戏启动引导页面。
 */

public class BilibiliWelcomeActivity extends Activity {
    private String launcherActivity = "";
    private boolean isLandscape = true;
    private Handler mHandler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 如果当前Activity不是任务栈的根Activity，则直接finish掉
        if (!this.isTaskRoot()) {
            finish();
            return;
        }
        try {
            // When the config is empty, the channel manager is attached to and initialized with
            // the Application here, using a callback that ignores every message.
            if(TextUtils.isEmpty(ConfigUtils.initJsonStr)) {
                TKChannelManager tkChannelManager = new TKChannelManager(BilibiliWelcomeActivity.this);
                tkChannelManager.attachBaseContext(getApplication());
                tkChannelManager.initInApplication(getApplication(), new ITKChannelCallback() {
                    @Override
                    public void onMsgResp(int code, String msg) {

                    }
                });
                // The current value is empty inside this branch, so getInitJsonStr takes the
                // init.properties path here.
                ConfigUtils.initJsonStr = getInitJsonStr(BilibiliWelcomeActivity.this, ConfigUtils.initJsonStr);
            }

            JSONObject dataJson = new JSONObject(ConfigUtils.initJsonStr);
            launcherActivity = dataJson.optString("launcherActivity", "");
            // A value of 0 or a missing key selects landscape; for example, "landscape":1 selects
            // portrait and the orientation layout.
            isLandscape = dataJson.optInt("landscape", 0) == 0 ? true : false;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (isLandscape) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            setContentView(ResourceUtils.getLayout(this, "bsgamesdk_welcome_layout_land"));
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            setContentView(ResourceUtils.getLayout(this, "bsgamesdk_welcome_layout_orientation"));
        }
        mHandler = new Handler();
        // After 2500 ms this opens the configured launcher activity and closes the splash.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                ConfigUtils.launchApp(BilibiliWelcomeActivity.this, launcherActivity, true);
                finish();
            }
        }, 2500);
    }

    /**
     * 传入的配置为空时，从init.properties中读取初始化参数。
     */
    public static String getInitJsonStr(Context context, String initJsonStr) {
        // Returns initJsonStr unchanged when it is non-empty. Null or "" falls back to
        // ConfigUtils.getValueFromFile with "init.properties" and "initparam_".
        return TextUtils.isEmpty(initJsonStr) ? ConfigUtils.getValueFromFile(context, "init.properties", "initparam_") : initJsonStr;
    }
}
