/*
 * Douyu channel splash screen. It reads the launcher and orientation settings from the shared
 * config JSON, locks the orientation and shows the Douyu SDK splash bitmap full screen. After 3
 * seconds it launches the game. If parsing fails, the defaults stay: landscape and an empty
 * launcher name.
 */
package cn.jj.channel.activity;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.ImageView;

import cn.jj.unioncore.utils.ConfigUtils;

import com.douyu.gamesdk.DouyuGameSdk;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 斗鱼渠道游戏启动引导页面。
 */

public class DouyuWelcomeActivity extends Activity {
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
            // A value of 0 or a missing key yields landscape, and any other number yields
            // portrait.
            isLandscape = dataJson.optInt("landscape", 0) == 0 ? true : false;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Bitmap bitmap;
        if (isLandscape) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            // The flag passed to getSplashBitmap is the inverse of isLandscape: false here and
            // true in the portrait branch.
            bitmap = DouyuGameSdk.getInstance().getSplashBitmap(this, false);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            bitmap = DouyuGameSdk.getInstance().getSplashBitmap(this, true);
        }
        ImageView imageView = new ImageView(this);
        // FIT_XY stretches the bitmap to fill the whole view without keeping its aspect ratio.
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        imageView.setImageBitmap(bitmap);
        this.setContentView(imageView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // Posted through the view, so after 3000 ms the launch runs on the UI thread and this
        // screen then finishes.
        imageView.postDelayed(new Runnable() {
            @Override
            public void run() {
                ConfigUtils.launchApp(DouyuWelcomeActivity.this, launcherActivity, true);
                finish();
            }
        }, 3000);
    }

}
