/*
 * Splash entry for the Baidu HD channel. On Android 6.0 and later it first requests storage and
 * phone-state permissions, and only the granted() path goes on to initialize BDGameSDK. The SDK is
 * set up from the shared config JSON, and the game activity is launched only after init reports
 * success. Denied permissions or a failed init show a toast and close the screen without
 * launching. Resume and pause are forwarded to BDGameSDK, and permission results are passed to
 * PermissionUtils.
 */
package cn.jj.channel.activity;

import android.Manifest;
import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.widget.Toast;

import cn.jj.sdkcomtools.utils.LogUtils;
import cn.jj.unioncore.utils.ConfigUtils;

import com.baidu.gamesdk.BDGameSDK;
import com.baidu.gamesdk.BDGameSDKSetting;
import com.baidu.gamesdk.IResponse;
import com.baidu.platformsdk.utils.PermissionUtils;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 百度HD渠道引导界面
 */

public class BaiduHDWelcomeActivity extends Activity {
    /**
     * Permissions asked for in a single request before the SDK is initialized.
     */
    private static String[] PERMISSIONS_STORAGE = {
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_PHONE_STATE};
    private String TAG = "BaiduHDWelcomeActivity";
    /**
     * Filled by initBDGameSDK from the config and read later inside the init callback, so it must
     * be set before BDGameSDK.init runs.
     */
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
        // Below Android 6.0 these permissions come with installation, so the SDK is initialized
        // right away.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            LogUtils.logI(TAG, "开始申请权限");
            // 在启动时请求所有需要动态申请的权限
            PermissionUtils.requestRuntimePermissions(BaiduHDWelcomeActivity.this, PERMISSIONS_STORAGE,
                    new PermissionUtils.PermissionListener() {

                        @Override
                        public void granted() {
                            initBDGameSDK();
                        }

                        @Override
                        public void denied(List<String> deniedPermissions) {
                            // With permissions refused, the activity closes and the game is never
                            // launched from here.
                            Toast.makeText(BaiduHDWelcomeActivity.this, "获取权限失败\n请在系统设置为应用添加权限", Toast.LENGTH_LONG).show();
                            finish();
                        }
                    });
        } else {
            initBDGameSDK();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // BDGameSDK is told about resume and pause so it can follow this activity's lifecycle.
        BDGameSDK.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        BDGameSDK.onPause(this);
    }

    /**
     * 初始化百度SDK，成功后启动游戏。
     */
    private void initBDGameSDK() {
        // Fallbacks kept when the config JSON cannot be parsed or lacks a key: app ID 0 and an
        // empty app key.
        int baiduAppId = 0;
        String baiduAppKey = "";
        try {
            JSONObject jsonObject = new JSONObject(ConfigUtils.initJsonStr);
            baiduAppId = jsonObject.optInt("appID", 0);
            baiduAppKey = jsonObject.optString("appKey", "");
            launcherActivity = jsonObject.optString("launcherActivity", "");
            // A value of 0 or a missing key means landscape, and any other number means portrait;
            // for example, "landscape":1 leads to PORTRAIT below.
            isLandscape = jsonObject.optInt("landscape", 0) == 0 ? true : false;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // 配置解析失败时仍以默认值初始化SDK
        BDGameSDKSetting bdGameSDKSetting = new BDGameSDKSetting();
        bdGameSDKSetting.setAppID(baiduAppId);
        bdGameSDKSetting.setAppKey(baiduAppKey);
        bdGameSDKSetting.setMode(BDGameSDKSetting.SDKMode.ONLINE);
        bdGameSDKSetting.setDomain(BDGameSDKSetting.Domain.RELEASE);
        if (isLandscape) {
            bdGameSDKSetting.setOrientation(BDGameSDKSetting.Orientation.LANDSCAPE);
        } else {
            bdGameSDKSetting.setOrientation(BDGameSDKSetting.Orientation.PORTRAIT);
        }
        // Launching happens in this callback, so the game starts only after the SDK reports its
        // result.
        BDGameSDK.init(this, bdGameSDKSetting, new IResponse<Void>() {
            @Override
            public void onResponse(int resultCode, String resultDesc, Void extraData) {
                switch (resultCode) {
                    // Result code 0 is treated as success and every other code takes the failure
                    // branch. Both branches call finish(), so the splash is closed either way.
                    case 0:
                        LogUtils.logI(TAG, "初始化成功");
                        ConfigUtils.launchApp(BaiduHDWelcomeActivity.this, launcherActivity, true);
                        finish();
                        break;
                    default:
                        Toast.makeText(BaiduHDWelcomeActivity.this, "应用程序初始化失败", Toast.LENGTH_LONG).show();
                        LogUtils.logI(TAG, "初始化失败");
                        finish();
                        break;
                }
            }
        });
    }

    /**
     * 将权限申请结果转交给PermissionUtils处理
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Results of the system permission request arrive here, and handing them on is what lets
        // PermissionUtils resolve the listener registered in onCreate.
        PermissionUtils.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
