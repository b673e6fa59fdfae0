/*
 * Reads the app's init parameters once, picks a channel implementation from their channel_id, and
 * passes every game-facing call through to that one channel object. getInstance must run first,
 * since the constructor loads the config and fixes both the channel and the known flag.
 * initInApplication starts the platform core, with this object as its global callback, before it
 * runs the channel's own application init. The known flag decides whether the init answers report
 * success (0) or failure (1). Login, pay, query and lifecycle calls all go to the single channel
 * field.
 */
package cn.jj.channel;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.view.MotionEvent;

import cn.jj.channel.broadcast.ShutdownBroadcastReceiver;
import cn.jj.channel.config.TKConfig;
import cn.jj.channel.manager.DialogManager;
import cn.jj.channel.separate.TKChannelAbstract;
import cn.jj.channel.separate.TKChannelFactory;
import cn.jj.configure.ITKAPICallback;
import cn.jj.configure.TKConfigureManager;
import cn.jj.router.IGeneralCallback;
import cn.jj.router.JJRouterManager;
import cn.jj.sdkcomcore.JJCallbackTypeConst;
import cn.jj.sdkcomcore.JJCoreManager;
import cn.jj.sdkcomtools.utils.JSONUtils;
import cn.jj.sdkcomtools.utils.LogUtils;
import cn.jj.sdkcomtools.utils.StringUtils;
import cn.jj.unioncore.callback.ITKChannelCallback;
import cn.jj.unioncore.def.TKAPIConst;
import cn.jj.unioncore.def.TKChannelSupportTypeEnum;
import cn.jj.unioncore.def.TKChannelTypeEnum;
import cn.jj.unioncore.def.TKPluginTypeEnum;
import cn.jj.unioncore.inter.ITKChannel;
import cn.jj.unioncore.utils.ConfigUtils;

import java.util.HashMap;

/**
 * The channel the app is configured for (assets/init.properties: initparam_channel_id), loaded by
 * TKChannelFactory. It starts the platform core for the channel and forwards each call to it. An
 * id the factory does not know gives the plain channel (TKChannelAbstract's defaults).
 */
public class ChannelMgrImpl implements ITKAPICallback {
    private static final String TAG = "ChannelMgrImpl";
    /**
     * Built lazily under the class lock in getInstance; once it exists, later calls ignore their
     * context argument.
     */
    private static ChannelMgrImpl instance = null;

    /**
     * The factory id of the configured channel.
     */
    public int channelType = 0;

    private final Context context;
    private final String config;
    /**
     * True only when the factory returned a channel without throwing; it is fixed for the life of
     * the instance.
     */
    private final boolean known;
    /**
     * Never null once the constructor ends, because an empty TKChannelAbstract subclass fills in
     * when loading fails.
     */
    private ITKChannel channel;

    /**
     * Synchronized so that two threads racing at startup cannot each build a manager.
     */
    public static synchronized ChannelMgrImpl getInstance(Context context) {
        if (instance == null) {
            // Called from Application.attachBaseContext, where there is no application context yet.
            Context app = context.getApplicationContext();
            // Uses the given context itself when getApplicationContext returns null.
            instance = new ChannelMgrImpl(app != null ? app : context);
        }
        return instance;
    }

    private ChannelMgrImpl(Context context) {
        this.context = context;
        // Reads init.properties only when the shared ConfigUtils.initJsonStr is still empty, so
        // code that has already loaded it and this manager see the same JSON string.
        if (StringUtils.isEmptyString(ConfigUtils.initJsonStr)) {
            ConfigUtils.initJsonStr = ConfigUtils.getValueFromFile(context, "init.properties", "initparam_");
        }
        config = ConfigUtils.initJsonStr;
        TKConfig.getInstance().setJsonConfigs(config);
        // A missing channel_id gives the default 0.
        channelType = JSONUtils.getInt(config, "channel_id", 0);
        // A factory exception is logged and then treated like an id the factory does not know, so
        // construction never fails here.
        try {
            channel = TKChannelFactory.getSpecChannelManager(channelType);
        } catch (Exception e) {
            LogUtils.logE(TAG, "channel " + channelType + " can't be loaded", e.toString());
        }
        known = channel != null;
        if (!known) {
            // The empty anonymous subclass gets all its behaviour from TKChannelAbstract's
            // defaults.
            channel = new TKChannelAbstract() {
            };
        }
        LogUtils.logI(TAG, "channel:" + channelType + " " + channel.getClass().getSimpleName());
    }

    public void attachBaseContext(Application application) {
        channel.attachBaseContext(application);
    }

    /**
     * Opens the platform core for the configured app, then the channel's own init answers 120.
     */
    public void initInApplication(Application application) {
        // The callback is set before init and open, so connection events raised by them reach this
        // object.
        TKConfigureManager configure = TKConfigureManager.getInstance(application);
        configure.setITKAPICallback(this);
        // With OAID turned off in the config, the core gets {"MSAInfo":"false"} as extended config
        // before it is initialised.
        if (!TKConfig.getInstance().isOaidEnable()) {
            configure.setExtendConfig(JSONUtils.createJSONString("MSAInfo", "false"));
        }
        // Test mode is opened only for exactly 1; any other value or a missing key leaves the core
        // on production.
        if (1 == JSONUtils.getInt(config, "test_mode", 0)) {
            configure.openTestMode(1);
        }
        // open is tried only when init returned 0, and the result is only logged, so the channel's
        // init further down runs whether or not the core started.
        int ret = configure.init(JSONUtils.getInt(config, "appID", 0));
        // Runs whatever init returned, before the open attempt.
        configure.setApplicationAfterInit(application);
        if (0 == ret) {
            ret = configure.open();
        }
        LogUtils.logI(TAG, "platform core:" + ret);
        // On the device shutdown broadcast, the receiver's callback runs onTerminate, which shuts
        // down the channel and then closes the core.
        application.registerReceiver(new ShutdownBroadcastReceiver(new ITKChannelCallback() {
            @Override
            public void onMsgResp(int code, String msg) {
                onTerminate();
            }
        }), new IntentFilter(Intent.ACTION_SHUTDOWN));
        // The channel gets the whole init JSON string and reads its own keys from it.
        channel.initInApplication(application, config);
        // For an unknown id the default channel's init still runs first; then the application-init
        // answer carries code 1, with the id in its text.
        if (!known) {
            JJRouterManager.handleMessage(JJCallbackTypeConst.JJCallbackType_Product_Channel_ApplicationInit, 1, "unknown channel id " + channelType);
        }
    }

    /**
     * The channel's part of the game's activity start, answered on 121.
     */
    public void initInActivity(Activity activity, int flag, ITKChannelCallback callback) {
        // A non-null callback replaces any earlier one for the activity-init answer; passing null
        // keeps whatever callback is already registered.
        if (callback != null) {
            JJRouterManager.removeCallback(JJCallbackTypeConst.JJCallbackType_Product_Channel_ActivityInit);
            JJRouterManager.addCallback(JJCallbackTypeConst.JJCallbackType_Product_Channel_ActivityInit, callback, true);
        }
        channel.initInSplashActivity(activity, flag);
        // Answered right after initInSplashActivity returns, with 0 for a known channel and 1 for
        // the default one, and an empty text.
        JJRouterManager.handleMessage(JJCallbackTypeConst.JJCallbackType_Product_Channel_ActivityInit, known ? 0 : 1, "");
    }

    /**
     * The channel shuts down before the core closes; the core is reached through the context kept
     * at construction.
     */
    public void onTerminate() {
        channel.onTerminate();
        TKConfigureManager.getInstance(context).close();
    }

    /**
     * Always returns 0; the OAID goes to the core's extended config as {"OAID": oaid}.
     */
    public int setOAID(String oaid) {
        TKConfigureManager.getInstance(context).setExtendConfig(JSONUtils.createJSONString("OAID", oaid));
        return 0;
    }

    /**
     * TKAPIConst's environment: 0 production, 1 test, 2 pre-release.
     */
    public int isTestMode(Context context) {
        // Gives the server type that the core's openTestMode recorded; it stays 0 until test mode
        // is opened.
        return JJCoreManager.getInstance(context).getServerType();
    }

    public boolean isYYBChannel(Context context) {
        // Keep these ids in step with the CHANNEL_YYB cases in channelEnum.
        return 7 == channelType || 20 == channelType || 151 == channelType;
    }

    public String getGameExtraData() {
        // Gives "" when the config has no game_extra_data.
        return JSONUtils.getString(config, "game_extra_data", "");
    }

    /**
     * "channelName" and "channelId" (a TKChannelTypeEnum) of the configured channel.
     */
    public HashMap<String, Object> getChannelType() {
        HashMap<String, Object> type = new HashMap<String, Object>();
        TKChannelTypeEnum id = channelEnum();
        // The name is the enum name without "CHANNEL_", in lower case: channel id 10 gives
        // CHANNEL_BAIDUDK and "baidudk". An unmapped id gives "unknown" and a null channelId.
        type.put("channelName", id == null ? "unknown" : id.name().substring("CHANNEL_".length()).toLowerCase());
        type.put("channelId", id);
        return type;
    }

    /**
     * Several ids can share one enum value; for example 7, 20 and 151 all give CHANNEL_YYB, and
     * any id not listed gives null.
     */
    private TKChannelTypeEnum channelEnum() {
        switch (channelType) {
            case 10:
                return TKChannelTypeEnum.CHANNEL_BAIDUDK;
            case 8:
                return TKChannelTypeEnum.CHANNEL_MEIZU;
            case 6:
                return TKChannelTypeEnum.CHANNEL_JINLI;
            case 13:
                return TKChannelTypeEnum.CHANNEL_SOGOU;
            case 7:
            case 20:
            case 151:
                return TKChannelTypeEnum.CHANNEL_YYB;
            default:
                return null;
        }
    }

    /**
     * After a login: an account whose closing was applied for is in its calm period, and the
     * player is offered to withdraw the request.
     */
    public void queryAccountCalmState(final Activity activity) {
        // The reply callback is registered only when the request was sent (0); otherwise nothing
        // happens and no dialog can appear.
        if (0 == JJCoreManager.getInstance(context).queryAccountCalmState()) {
            JJRouterManager.addCallback(JJCallbackTypeConst.JJCallbackType_Moudle_QueryAccountCalmState, new IGeneralCallback() {
                @Override
                public void onMsgResp(int code, String msg) {
                    // The tip dialog opens only when the reply code is 0 and CalmState is 1; a
                    // missing CalmState counts as 0.
                    if (0 == code && 1 == JSONUtils.getInt(msg, "CalmState", 0)) {
                        // The dialog opens on the activity that was passed when the query started.
                        new DialogManager().openAccountCalmTipDialog(activity);
                    }
                }
            }, true);
        }
    }

    public void login(Activity activity, int flag) {
        // The channel itself answers the login, on the product channel login id.
        channel.channelLogin(activity, flag);
    }

    public void getOIDRequestToken() {
        channel.getOIDRequestToken();
    }

    public void getGoodsList() {
        // The market id comes from the config and is 0 when market_id is missing;
        // getGoodsListForSave reads it the same way.
        channel.getGoodsList(JSONUtils.getInt(config, "market_id", 0));
    }

    public void getGoodsListForSave() {
        channel.getGoodsListForSave(JSONUtils.getInt(config, "market_id", 0));
    }

    public void getProductDetails(String data) {
        channel.getProductDetails(data);
    }

    public void queryOrderStatus(String spOrderID, String extInfo, int queryNum) {
        channel.queryOrderStatus(spOrderID, extInfo, queryNum);
    }

    public void uploadUserInfo(String data) {
        channel.uploadUserInfo(data);
    }

    public void doPay(Activity activity, String payParam) {
        channel.doPay(activity, payParam);
    }

    public void logout(Activity activity) {
        channel.logout(activity);
    }

    public void gamePause(Activity activity) {
        channel.gamePause(activity);
    }

    public void exit(Activity activity) {
        channel.exit(activity);
    }

    public void getRealNameInfo(Activity activity) {
        channel.getRealNameInfo(activity);
    }

    public void setRealIDInfo(Activity activity, int age, String name, String legalId, int isRealId) {
        channel.setRealIDInfo(activity, age, name, legalId, isRealId);
    }

    public void authRealName(Activity activity) {
        channel.authRealName(activity);
    }

    public void getGameOnlineTime(Activity activity) {
        channel.getGameOnlineTime(activity);
    }

    public void onCreate(Activity activity) {
        channel.onCreate(activity);
    }

    public void onResume(Activity activity) {
        channel.onResume(activity);
    }

    public void onRestart(Activity activity) {
        channel.onRestart(activity);
    }

    public void onStart(Activity activity) {
        channel.onStart(activity);
    }

    public void onPause(Activity activity) {
        channel.onPause(activity);
    }

    public void onStop(Activity activity) {
        channel.onStop(activity);
    }

    public void onDestroy(Activity activity) {
        channel.onDestroy(activity);
    }

    public void onNewIntent(Activity activity, Intent intent) {
        channel.onNewIntent(activity, intent);
    }

    public void onConfigurationChanged(Activity activity, Configuration newConfig) {
        channel.onConfigurationChanged(activity, newConfig);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        channel.onActivityResult(requestCode, resultCode, intent);
    }

    public void dispatchTouchEvent(MotionEvent event) {
        channel.dispatchTouchEvent(event);
    }

    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        channel.onRequestPermissionsResult(activity, requestCode, permissions, grantResults);
    }

    public void queryEvtInfoByTag(String data) {
        channel.queryEvtInfoByTag(data);
    }

    public void modifyEvtInfoByTag(String data) {
        channel.modifyEvtInfoByTag(data);
    }

    public void sendSourceData(String data) {
        channel.sendSourceData(data);
    }

    public void queryHISIndex(String data) {
        channel.queryHISIndex(data);
    }

    public void commonMiscWork(String data) {
        channel.commonMiscWork(data);
    }

    public void statAppAccountInfo(String data) {
        channel.statAppAccountInfo(data);
    }

    public void collectInfoFromApp(String data) {
        channel.collectInfoFromApp(data);
    }

    public void commonInvoke(Activity activity, int invokeType, String data, ITKChannelCallback callback) {
        // Asynchronous: the answer goes to the callback. commonInvokeSync below returns the
        // channel's result directly.
        channel.commonInvoke(activity, invokeType, data, callback);
    }

    public Object commonInvokeSync(Activity activity, int invokeType, String data) {
        return channel.commonInvokeSync(activity, invokeType, data);
    }

    public void pluginInvoke(TKPluginTypeEnum pluginType, String name, Activity activity, String data, ITKChannelCallback callback) {
        channel.pluginInvoke(pluginType, name, activity, data, callback);
    }

    public boolean isSupport(TKChannelSupportTypeEnum feature) {
        // The configured channel decides which features it supports; the default channel gives
        // TKChannelAbstract's answer.
        return channel.isSupport(feature);
    }

    public void closeAccount(Activity activity, String data) {
        channel.closeAccount(activity, data);
    }

    /**
     * Where a channel trades its session for an SSO token: the test server in test mode.
     */
    public String getGeneralRequestSSOTokenUrl() {
        // Only the test server type gets the test URL; production and pre-release both get the
        // production URL.
        return TKAPIConst.TK_ENVIRONMENT_TEST == isTestMode(context) ? TKAPIConst.GENERAL_REQUEST_SSO_URL_TEST
                : TKAPIConst.GENERAL_REQUEST_SSO_URL;
    }

    /**
     * The connection events and the unrouted answers below are only logged; nothing here passes
     * them on to the game.
     */
    @Override
    public void onConnectSuccess() {
        LogUtils.logI(TAG, "platform connected");
    }

    @Override
    public void onConnectFailed() {
        LogUtils.logE(TAG, "platform connect failed");
    }

    @Override
    public void onDisconnect() {
        LogUtils.logE(TAG, "platform disconnected");
    }

    @Override
    public void onMsgResp(int id, int code, String msg) {
        LogUtils.logI(TAG, "platform message " + id + ":" + code, msg);
    }
}
