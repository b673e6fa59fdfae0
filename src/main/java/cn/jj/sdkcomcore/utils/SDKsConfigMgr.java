/*
 * Keeps server-delivered SDK settings in their own SharedPreferences file and reads them by key
 * for the current server environment. init must set the Context first, because every read and
 * write uses mCtx. A true cache_update flag passed to doGetSDKConfigUpdate schedules an update
 * request 30 seconds later against the stored version, and saveConfigs writes the successful
 * reply.
 */
package cn.jj.sdkcomcore.utils;

import android.content.Context;
import android.os.Handler;

import cn.jj.router.IGeneralCallback;
import cn.jj.router.JJRouterManager;
import cn.jj.sdkcomcore.JJCallbackTypeConst;
import cn.jj.sdkcomcore.JJCoreManager;
import cn.jj.sdkcomtools.utils.JSONUtils;
import cn.jj.sdkcomtools.utils.LogUtils;
import cn.jj.sdkcomtools.utils.SharedPrefUtils;
import cn.jj.sdkcomtools.utils.StringUtils;

import java.util.Map;

/**
 * 存储和管理SDKs需要的配置信息
 *
 */
public class SDKsConfigMgr {
    private static final String TAG = "SDKsConfigMgr";
    private static final String SPConfigFileName = "cn.jj.jjopsdks.cfg";	//配置信息

    //sdk配置版本
    private static final String Key_Version = "sdk_config_ver";

    //在线客服web地址
    public static final String Key_OnlineKeFu_Page = "jjgamesdk_online_cs_url";
    //申诉页面地址
    public static final String Key_Submission_Page = "jjgamesdk_submission_url";

    //打赏页面地址
    public static final String Key_Reward_Page = "jjgamesdk_reward_url";
    
    //请求获取Cookies
    public static final String Key_Get_Cookies = "jjgamesdk_webpage_cookies";
    
    // 安全组件
    public static final String Key_Safe_Captcha = "jjgamesdk_captcha_url";

    // 账号注销
    public static final String Key_Acc_Del = "jjgamesdk_account_delete_url";

    // 吊销账号注销
    public static final String Key_Revoke_Acc_Del = "jjgamesdk_revoke_account_delete_url";
    
    // 渠道账号注销
    public static final String Key_Channel_Acc_Del = "jjgamesdk_channel_account_delete_url";
    
    public static final String Key_App_Commodity_Info = "jjgamesdk_get_app_com_info_url";
    public static final String Key_User_Commodity_Limit = "jjgamesdk_get_app_com_limit_url";
    
    /**
     * getConfigVersion returns this until a saved version exists, so the first update request
     * reports '1000'.
     */
    private static final String Version_Original = "1000";	//默认配置版本号

    //是否因配置信息变更而请求过更新
    boolean isUpdatedConfig = false;
    Context mCtx;

    private static SDKsConfigMgr mInstance;

    private SDKsConfigMgr() {
    }

    public static SDKsConfigMgr getInstance() {
        if (mInstance == null) {
            mInstance = new SDKsConfigMgr();
        }
        return mInstance;
    }

    public void init(Context ctx) {
        mCtx = ctx;
    }

    /**
     * Expects JSON with a 'version' string and a 'content' that holds key/value pairs; if the
     * version is missing, nothing is stored. Example: version '1005' with two pairs gives two
     * writes, then sdk_config_ver is set to '1005'.
     */
    public void saveConfigs(String manifestResu) {
        if (StringUtils.isEmptyString(manifestResu)) {
            return;
        }

        String version = JSONUtils.getString(manifestResu, "version", "");
        String content = JSONUtils.getString(manifestResu, "content", "");
        if(StringUtils.isEmptyString(version)){
            return;
        }
        Map<String, String> kAndVMap = JSONUtils.parseKeyAndValueToMap(content);
        for (String key : kAndVMap.keySet()) {
            if (StringUtils.isEmptyString(key)) {
                continue;
            }
            String value = kAndVMap.get(key);
            saveStringData(mCtx, key, value);
        }
        // The version is written after the entries, so the stored version moves forward only once
        // the loop has run.
        saveStringData(mCtx, Key_Version, version);
    }

    /**
     * 获取本地配置的版本号
     *
     * @return 本地配置的版本号
     */
    public String getConfigVersion() {
        String configVer = getStringData(mCtx, Key_Version, Version_Original);
        LogUtils.logI(TAG, "getConfigVersion:" + configVer);
        return configVer;
    }

    /**
     * isUpdatedConfig is set only inside the success callback, so each call made before that reply
     * arrives can post its own delayed request.
     */
    public void doGetSDKConfigUpdate(String retJson) {
        if (isUpdatedConfig) {
            return;
        }

        boolean updating = JSONUtils.getBoolean(retJson, "cache_update", false);
        if (!updating) {
            return;
        }

        LogUtils.logI(TAG, "need update SDKConfig");
        requestConfigFromServerDelay();
    }

    Handler mHandler;

    // 延迟30秒向服务器请求配置更新，成功后保存配置
    private void requestConfigFromServerDelay() {
        // new Handler() binds to the Looper of the calling thread. The first call must therefore
        // come from a thread that has a Looper, and the delayed task runs on that thread.
        if (mHandler == null) {
            mHandler = new Handler();
        }
        mHandler.postDelayed(new Runnable() {

            @Override
            public void run() {
                // The callback is registered only when this call returns 0. Any other code ends
                // the attempt and leaves isUpdatedConfig false, so a later cache_update can try
                // again.
                int ret = JJCoreManager.getInstance(mCtx).getSDKConfigUpdate(getConfigVersion());
                LogUtils.logI(TAG, "getSDKConfigUpdate ret:" + ret);
                if (ret == 0) {
                    JJRouterManager.addCallback(JJCallbackTypeConst.JJCallbackType_Moudle_GetSDKConfigUpdate, new IGeneralCallback() {
                        @Override
                        public void onMsgResp(int resuCode, String retJson) {
                            LogUtils.logI(TAG, "getSDKConfigUpdate errCode:" + resuCode + ", result:" + retJson);
                            // Only a zero result code marks the update done and saves it. The
                            // reply itself must carry the version and content that saveConfigs
                            // reads.
                            if (resuCode == 0) {
                                isUpdatedConfig = true;
                                saveConfigs(retJson);
                            }
                        }
                    }, true);
                }
            }
        }, 30000);
    }

    /**
     * Server type 0 reads the key as given, type 1 reads key + '_test', and any other type returns
     * defaultValue without reading. For example, Key_Reward_Page under type 1 reads
     * 'jjgamesdk_reward_url_test'.
     */
    public String getConfigValue(String key, String defaultValue) {
        if (StringUtils.isEmptyString(key)) {
            return defaultValue;
        }
        int serverType = JJCoreManager.getInstance(mCtx).getServerType();
        if (0 == serverType) {
            return getStringData(mCtx, key, defaultValue);
        } else if (1 == serverType) {
            key += "_test";
            return getStringData(mCtx, key, defaultValue);
        }

        return defaultValue;
    }

    public String getConfigValueGray(String key, String defaultValue) {
        if (StringUtils.isEmptyString(key)) {
            return defaultValue;
        }
        // The '_gray' suffix is added whatever the server type is.
        key += "_gray";
        return getStringData(mCtx, key, defaultValue);
    }

    public String getStringData(Context ctx, String name, String defaultValue) {
        return SharedPrefUtils.getStringData(ctx, SPConfigFileName, name, defaultValue);
    }

    public boolean saveStringData(Context ctx, String name, String value) {
        return SharedPrefUtils.saveStringData(ctx, SPConfigFileName, name, value);
    }
}
