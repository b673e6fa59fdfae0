/*
 * Process-wide facade that game code calls; each method hands its arguments to the TKOpenManager
 * created in the constructor, so channel loading happens once per instance. getInstance lazily
 * creates one shared instance with double-checked locking on a volatile field, and the Context of
 * the first call that builds it is the one the manager keeps. Beyond plain forwarding, it adds
 * typed wrappers over the synchronous call and exposes isTestMode as getEnvironmentMode.
 */
package cn.jj.opensdk;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.view.MotionEvent;

import cn.jj.share.shareobject.TKShareMessageObject;
import cn.jj.unioncore.callback.ITKChannelCallback;
import cn.jj.unioncore.def.TKChannelSupportTypeEnum;
import cn.jj.unioncore.def.TKPluginTypeEnum;

import java.util.HashMap;

public class TKOpenSDK {

    public String TAG = "TKOpenSDK";

    /**
     * volatile so a thread that reads it as non-null outside the lock also sees a fully built
     * TKOpenManager.
     */
    public static volatile TKOpenSDK instance;

    public static TKOpenSDK getInstance(Context context) {
        // The first check avoids locking once the instance exists; the second, inside the lock,
        // stops two threads that both saw null from each building a manager and loading the
        // channel twice. Later calls ignore their context argument.
        if (instance == null) {
            synchronized (TKOpenSDK.class) {
                if (instance == null) {
                    instance = new TKOpenSDK(context);

                }
            }
        }
        return instance;
    }

    /**
     * Public, so code can also build separate instances, each with its own TKOpenManager and its
     * own channel load, apart from the shared one.
     */
    public TKOpenSDK(Context context) {
        openManager = new TKOpenManager(context);
    }

    /**
     * Set only in the constructor and dereferenced by every method below.
     */
    public TKOpenManager openManager;

    /////////////////////////////////////////j建议开放的方法////////////////////////////////////////////

    /**
     * 进入Application时调用
     */
    public void attachBaseContext(Application application) {
        openManager.attachBaseContext(application);
    }

    /**
     * 实名认证
     */
    public void authRealName(Activity activity, ITKChannelCallback statusReceiver) {
        openManager.authRealName(activity, statusReceiver);
    }

    /**
     * 渠道登录
     */
    public void channelLogin(Activity activity, int loginType, ITKChannelCallback statusReceiver) {
        openManager.channelLogin(activity, loginType, statusReceiver);
    }

    /**
     * 关闭账号接口
     */
    public void closeAccount(Activity activity,String gameExData, ITKChannelCallback statusReceiver) {
        openManager.closeAccount(activity,gameExData, statusReceiver);
    }

    /**
     * 向渠道提交应用收集的信息
     */
    public void collectInfoFromApp(String gameExData, ITKChannelCallback statusReceiver) {
        openManager.collectInfoFromApp(gameExData, statusReceiver);
    }


    public void commonInvoke(Activity activity, int command, String gameExData, ITKChannelCallback statusReceiver) {
        // command is passed as invokeType, so the types TKOpenManager handles itself are unpacked
        // there before anything reaches the channel.
        openManager.commonInvoke(activity, command, gameExData, statusReceiver);
    }

    /**
     * 同步调用
     */
    public Object commonInvokeSync(Activity activity, int command, String gameExData) {
        return openManager.commonInvokeSync(activity, command, gameExData);
    }


    /**
     * 让渠道捕获触屏事件
     */
    public void dispatchTouchEvent(MotionEvent event) {
        openManager.dispatchTouchEvent(event);
    }

    /**
     * 开始计费
     *
     * @param payParamsList  ：支付参数
     * @param statusReceiver ：支付时使用的回调接口
     */
    public void doPay(Activity activity, String payParamsList, ITKChannelCallback statusReceiver) {
        openManager.doPay(activity, payParamsList, statusReceiver);
    }

    /**
     * 退出
     */
    public void exit(Activity activity, ITKChannelCallback statusReceiver) {
        openManager.exit(activity, statusReceiver);
    }

    /**
     * 游戏暂停
     */
    public void gamePause(Activity activity, ITKChannelCallback statusReceiver) {
        openManager.gamePause(activity, statusReceiver);
    }

    /**
     * 返回渠道名称
     */
    public String getChannelName() {
        return openManager.getChannelName();
    }

    /**
     * 获取渠道类型
     */
    public HashMap<String, Object> getChannelType() {
        return openManager.getChannelType();
    }

    /**
     * get the value of channel type
     *
     * @return -100:if fail
     */
    public int getChannelValue() {
        return openManager.getChannelValue();
    }

    public String getCustomParam(Context context, String key) {
        // Reads application meta-data through the manager; the answer does not depend on whether a
        // channel loaded.
        return openManager.getCustomParam(context, key);
    }

    /**
     * 获取渠道当前使用的环境
     *
     * @return 无渠道时返回-1
     */
    public int getEnvironmentMode(Context context) {
        // Same value as isTestMode: the channel's answer, or -1 when no channel is loaded.
        return openManager.isTestMode(context);
    }


    /**
     * 获取渠道的扩展数据
     */
    public String getGameExtraData() {
        return openManager.getGameExtraData();
    }

    /**
     * 获取累计登录游戏时间
     */
    public void getGameOnlineTime(Activity activity, ITKChannelCallback statusReceiver) {
        openManager.getGameOnlineTime(activity, statusReceiver);
    }

    /**
     * 获取商品列表
     */
    public void getGoodsList(ITKChannelCallback statusReceiver) {
        openManager.getGoodsList(statusReceiver);
    }

    /**
     * 获取商品列表并保存
     */
    public void getGoodsListForSave() {
        openManager.getGoodsListForSave();
    }

    /**
     * 获取 OID 请求令牌
     */
    public void getOIDRequestToken(ITKChannelCallback statusReceiver) {
        openManager.getOIDRequestToken(statusReceiver);
    }

    /**
     * 获取商品信息
     */
    public void getProductDetails(String productId, ITKChannelCallback statusReceiver) {
        openManager.getProductDetails(productId, statusReceiver);
    }

    /**
     * 获取实名认证信息
     */
    public void getRealNameInfo(Activity activity, ITKChannelCallback statusReceiver) {
        openManager.getRealNameInfo(activity, statusReceiver);
    }

    /**
     * 在Activity中初始化
     */
    public void initInActivity(Activity activity, int orientation, ITKChannelCallback statusReceiver) {
        openManager.initInActivity(activity, orientation, statusReceiver);
    }

    public void initInApplication(Application application, ITKChannelCallback statusReceiver) {
        openManager.initInApplication(application, statusReceiver);
    }

    /**
     * 同步调用，返回字符串参数
     */
    public String stringInvokeSync(Activity activity, int command, String gameExData) {
        // Throws a RuntimeException with no message whenever the result is not a String, including
        // the null returned without a channel; e.g. a channel returning Integer 5 makes this throw
        // while intInvokeSync returns 5.
        Object ret = commonInvokeSync(activity, command, gameExData);
        if (ret instanceof String) {
            return (String) ret;
        }
        throw new RuntimeException();
    }

    /**
     * 同步调用，返回整型参数
     */
    public int intInvokeSync(Activity activity, int command, String gameExData) {
        Object ret = commonInvokeSync(activity, command, gameExData);
        // No conversion is attempted: a Long or a String "5" fails this test and leads to the
        // exception below.
        if (ret instanceof Integer) {
            return (Integer) ret;
        }
        throw new RuntimeException();
    }

    /**
     * 同步调用，返回布尔参数
     */
    public boolean boolInvokeSync(Activity activity, int command, String gameExData) {
        Object ret = commonInvokeSync(activity, command, gameExData);
        // Only a Boolean object passes; a String "true" or an Integer 1 is not converted and
        // throws.
        if (ret instanceof Boolean) {
            return (Boolean) ret;
        }
        throw new RuntimeException();
    }

    public boolean isSupport(TKChannelSupportTypeEnum flag) {
        return openManager.isSupport(flag);
    }

    /**
     * 是否是应用宝渠道
     */
    public boolean isYYBChannel(Context context) {
        return openManager.isYYBChannel(context);
    }


    /**
     * 注销，切换账号
     */
    public void logout(Activity activity, ITKChannelCallback statusReceiver) {
        openManager.logout(activity, statusReceiver);
    }

    /**
     * 转发 onActivityResult 给渠道
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        openManager.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Activity中需要在 onConfigurationChanged 中调用
     */
    public void onConfigurationChanged(Activity activity, Configuration newConfig) {
        openManager.onConfigurationChanged(activity, newConfig);
    }

    /**
     * Activity生命周期回调
     */
    public void onCreate(Activity activity) {
        openManager.onCreate(activity);
    }

    /**
     * 捕获Activity的生命周期
     */
    public void onDestroy(Activity activity) {
        openManager.onDestroy(activity);
    }

    /**
     * 转发 onNewIntent 给渠道
     */
    public void onNewIntent(Activity activity, Intent intent) {
        openManager.onNewIntent(activity, intent);
    }

    public void onPause(Activity activity) {
        openManager.onPause(activity);
    }

    /**
     * 安卓权限检测回调
     */
    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        openManager.onRequestPermissionsResult(activity, requestCode, permissions, grantResults);
    }

    /**
     * 捕获Activity的生命周期
     */
    public void onRestart(Activity activity) {
        openManager.onRestart(activity);
    }

    public void onResume(Activity activity) {
        openManager.onResume(activity);
    }

    /**
     * 捕获Activity的生命周期
     */
    public void onStart(Activity activity) {
        openManager.onStart(activity);
    }

    /**
     * 捕获Activity的生命周期
     */
    public void onStop(Activity activity) {
        openManager.onStop(activity);
    }


    public void onTerminate() {
        openManager.onTerminate();
    }

    public void pluginInvoke(TKPluginTypeEnum typeEnum, String pluginName, Activity activity, String gameExData, ITKChannelCallback callback) {
        openManager.pluginInvoke(typeEnum, pluginName, activity, gameExData, callback);
    }

    public void setLoginCallback(ITKChannelCallback statusReceiver) {
        // Goes through channelLogin in the manager with a null Activity, so the callback only
        // lands somewhere when a channel is loaded.
        openManager.setLoginCallback(statusReceiver);
    }

    public int setOAID(String oaid) {
        return openManager.setOAID(oaid);
    }

    public boolean setPlatform(int platform, String appKey) {
        // Handled by TKShareManager rather than the channel, so it returns a real result even
        // without channel resources.
        return openManager.setPlatform(platform, appKey);
    }

    /**
     * 设置实名信息
     */
    public void setRealIDInfo(Activity activity, int age, String name, String legalId, int isRealId, ITKChannelCallback statusReceiver) {
        openManager.setRealIDInfo(activity, age, name, legalId, isRealId, statusReceiver);
    }

    /**
     * 分享到指定平台，结果通过回调返回
     */
    public void shareToPlatform(int platformId, TKShareMessageObject shareObj, ITKChannelCallback callback) {
        // callback must be non-null; results arrive offset by 11000, or as a parsed error code
        // when the share call itself returns non-zero.
        openManager.shareToPlatform(platformId, shareObj, callback);
    }


    /**
     * 上传游戏角色创建角色数据至渠道
     */
    public void statAppAccountInfo(String gameExData, ITKChannelCallback statusReceiver) {
        openManager.statAppAccountInfo(gameExData, statusReceiver);
    }

    /**
     * 反初始化
     */
    public void uninit() {
        // The singleton and its manager stay in place after uninit, so a later getInstance returns
        // this same object.
        openManager.uninit();
    }


    /**
     * 上传用户信息
     */
    public void uploadUserInfo(String gameExData, ITKChannelCallback statusReceiver) {
        openManager.uploadUserInfo(gameExData, statusReceiver);
    }

    /**
     * 查询订单状态
     */
    public void queryOrderStatus(String spOrderID, String extInfo, int queryNum, ITKChannelCallback statusReceiver) {
        openManager.queryOrderStatus(spOrderID, extInfo, queryNum, statusReceiver);
    }

}
