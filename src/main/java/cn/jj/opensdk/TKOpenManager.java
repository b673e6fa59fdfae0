/*
 * Gives game code one entry point to a channel implementation that is loaded at run time by
 * reflection, so the same code works with or without a channel module present. The constructor
 * looks up cn.jj.channel.TKChannelManager, builds it with the Context, and keeps whatever
 * TKProxyHandler.getAggProxy returns for it in channelProxy. Nearly every public method then
 * forwards its arguments to channelProxy and falls back to a fixed default (nothing, null, "", an
 * empty map, false, -1 or -100) when loading failed. commonInvoke unpacks a JSON string for some
 * invoke types and routes them to private helpers that also forward. Sharing and platform setup go
 * to TKShareManager instead and need no channel.
 */
package cn.jj.opensdk;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.view.MotionEvent;
import android.widget.Toast;

import cn.jj.opensdk.proxy.TKProxyHandler;
import cn.jj.sdkcomtools.utils.JSONUtils;
import cn.jj.sdkcomtools.utils.PackageUtils;
import cn.jj.sdkcomtools.utils.StringUtils;
import cn.jj.sdkcomtools.utils.ToastUtils;
import cn.jj.share.ITKShareCallback;
import cn.jj.share.TKShareManager;
import cn.jj.share.shareobject.TKShareMessageObject;
import cn.jj.unioncore.callback.ITKChannelCallback;
import cn.jj.unioncore.def.TKChannelSupportTypeEnum;
import cn.jj.unioncore.def.TKChannelTypeEnum;
import cn.jj.unioncore.def.TKPluginTypeEnum;
import cn.jj.unioncore.def.TKUnionConst;
import cn.jj.unioncore.inter.ITKUnion;
import cn.jj.unioncore.utils.ParseUtils;

import java.lang.reflect.Constructor;
import java.util.HashMap;

/**
 * @description：SDK内部管理类（对外开放，请慎重改动）
 */
public class TKOpenManager {

    public static final int TK_SHARE_CHANNEL_RESULT_TYPE = 100000;

    public String TAG = "TKOpenManager";

    /**
     * Context from the constructor, kept even when channel loading fails; it is used only to reach
     * TKShareManager in setPlatform and shareToPlatform.
     */
    public Context mContext = null;


    /**
     * 代理句柄
     */
    public ITKUnion channelProxy;

    public TKOpenManager(Context context) {
        try {
            mContext = context;
            // Resolved by name so this class does not depend on the channel module at compile
            // time; if the class or its (Context) constructor is missing, or construction throws,
            // the catch leaves channelProxy null.
            Class<?> managerClass = Class.forName("cn.jj.channel.TKChannelManager");
            Constructor<?> mConstructor = managerClass.getConstructor(new Class[]{Context.class});
            ITKUnion instance = (ITKUnion) mConstructor.newInstance(context);

            TKProxyHandler proxyHandler = new TKProxyHandler();
            // Game code talks to whatever getAggProxy returns for the instance, not to the
            // instance itself.
            channelProxy = proxyHandler.getAggProxy(instance, context);

        } catch (Exception e) {
            e.printStackTrace();
            // Shown to the user as well as printed, so a build without channel resources is
            // visible at start-up; the manager stays usable and answers with its default results.
            ToastUtils.show(context, "当前为母包，暂未加载渠道资源！", Toast.LENGTH_SHORT);

        }

    }

    /////////////////////////////////////////j建议开放的方法////////////////////////////////////////////

    /**
     * 进入Application时调用
     */
    public void attachBaseContext(Application application) {
        // The null check repeated in every forwarding method is what lets the SDK run when the
        // constructor failed to load a channel: calls then do nothing and the passed callbacks are
        // never invoked.
        if (channelProxy != null) {
            channelProxy.attachBaseContext(application);
        }
    }

    /**
     * 实名认证
     */
    public void authRealName(Activity activity, ITKChannelCallback statusReceiver) {
        if (channelProxy != null) {
            channelProxy.authRealName(activity, statusReceiver);
        }
    }

    /**
     * 渠道登录
     */
    public void channelLogin(Activity activity, int loginType, ITKChannelCallback statusReceiver) {
        if (channelProxy != null) {
            channelProxy.channelLogin(activity, loginType, statusReceiver);
        }
    }

    /**
     * 注销账号
     */
    public void closeAccount(Activity activity, String gameExData, ITKChannelCallback statusReceiver) {
        if (channelProxy != null) {
            channelProxy.closeAccount(activity, gameExData, statusReceiver);
        }
    }

    /**
     * 向渠道提交应用收集的信息
     */
    public void collectInfoFromApp(String gameExData, ITKChannelCallback statusReceiver) {
        if (channelProxy != null) {
            channelProxy.collectInfoFromApp(gameExData, statusReceiver);
        }
    }

    /**
     * 通用接口 根据 invokeType 区分执行不同的功能，未在此处理的类型交给渠道
     *
     * @param invokeType：调用类型
     * @param activity                                         ：Activity
     * @param gameExData                                       ：游戏扩展参数（JSON）
     * @param callback：回调
     */
    public void commonInvoke(Activity activity, int invokeType, String gameExData, ITKChannelCallback callback) {

        // Eight invoke types are handled here by reading named fields out of gameExData, with
        // defaults, and calling a private helper; each helper still forwards to channelProxy, so
        // without a channel these types also do nothing. Every other value goes to
        // channelProxy.commonInvoke unchanged.
        switch (invokeType){
            case TKUnionConst.TK_UNION_METHOD_OPENSUBMISSIONPAGE:
                // Missing keys fall back to the given defaults, e.g. {"gameName":"g"} yields ("g",
                // "", "").
                String gameName = JSONUtils.getString(gameExData, "gameName", "");
                String serverName = JSONUtils.getString(gameExData, "serverName", "");
                String nickName = JSONUtils.getString(gameExData, "nickName", "");
                // nickName is passed in the roleName position of openSubmissionPage, and
                // serverName as serviceName.
                openSubmissionPage(gameName, serverName, nickName, callback);
                break;

            case TKUnionConst.TK_UNION_METHOD_OPENQUESTIONNAIREPAGE:
                String questionnaireUrl = JSONUtils.getString(gameExData, "questionnaireUrl", "");
                openQuestionnairePage(questionnaireUrl, callback);
                break;

            case TKUnionConst.TK_UNION_METHOD_OPENBBSPAGE:
                String bbsUrl = JSONUtils.getString(gameExData, "bbsUrl", "");
                openBBSPage(bbsUrl, callback);
                break;

            case TKUnionConst.TK_UNION_METHOD_GETAPPCOMMODITYINFO:
//                    获取应用商品信息
                getAppCommodityInfo(callback);
                break;

            case TKUnionConst.TK_UNION_METHOD_GETUSERCOMMODITYLIMIT:
//                    获取用户商品限额
                getUserCommodityLimit(callback);
                break;

            case TKUnionConst.TK_UNION_METHOD_GETCOORDINATE:
                // isTipUser defaults to true when the key is absent.
                boolean isTipUser = JSONUtils.getBoolean(gameExData, "isTipUser", true);
                // The timeout is read as a string with default "0"; e.g. "3000" becomes 3000L,
                // while a value StringUtils.isEmptyString accepts skips parsing and stays 0L. A
                // non-numeric string makes Long.parseLong throw NumberFormatException out of
                // commonInvoke.
                String timeout = JSONUtils.getString(gameExData, "timeout", "0");
                long ltimeout = 0L;
                if (!StringUtils.isEmptyString(timeout)) {
                    ltimeout = Long.parseLong(timeout);
                }

                getCoordinate(isTipUser, ltimeout, callback);
                break;

            case TKUnionConst.TK_UNION_METHOD_GETAREAINFO://获取行政区域
                // isLawfulCoordinate defaults to true; longitude and latitude stay strings and
                // reach the channel unparsed.
                boolean isLawfulCoordinate = JSONUtils.getBoolean(gameExData, "isLawfulCoordinate", true);
                String longitude = JSONUtils.getString(gameExData, "longitude", "");
                String latitude = JSONUtils.getString(gameExData, "latitude", "");
                getAreaInfo(isLawfulCoordinate, longitude, latitude, callback);
                break;

            case TKUnionConst.TK_UNION_METHOD_OPENREWARDPAGE: //打开奖励页面
                // rewardParam is passed on as one raw string, not split into fields.
                String rewardParam = JSONUtils.getString(gameExData, "rewardParam", "");
                openRewardPage(rewardParam, callback);
                break;

            default:
                // Any invoke type not matched above reaches the channel with the original
                // gameExData.
                if (channelProxy != null) {
                    channelProxy.commonInvoke(activity, invokeType, gameExData, callback);
                }
                break;
        }
    }

    /**
     * 同步调用
     */

    public Object commonInvokeSync(Activity activity, int command, String gameExData) {
        // Returns null when no channel is loaded; the typed wrappers in TKOpenSDK turn that null
        // into a RuntimeException.
        if (channelProxy != null) {
            return channelProxy.commonInvokeSync(activity, command, gameExData);
        }
        return null;
    }

    /**
     * 让渠道捕获触屏事件
     */
    public void dispatchTouchEvent(MotionEvent event) {
        if (channelProxy != null) {
            channelProxy.dispatchTouchEvent(event);
        }
    }

    /**
     * 开始计费
     *
     * @param payParam：支付参数，会被传入渠道
     * @param statusReceiver  ：回调
     */
    public void doPay(Activity activity, String payParam, ITKChannelCallback statusReceiver) {
        if (channelProxy != null) {
            // payParam is passed through untouched; with no channel the callback is never called,
            // so a caller waiting on it gets no answer.
            channelProxy.doPay(activity, payParam, statusReceiver);
        }
    }

    /**
     * SDK退出
     */
    public void exit(Activity activity, ITKChannelCallback statusReceiver) {
        if (channelProxy != null) {
            channelProxy.exit(activity, statusReceiver);
        }
    }

    /**
     * 游戏暂停
     */
    public void gamePause(Activity activity, ITKChannelCallback statusReceiver) {
        if (channelProxy != null) {
            channelProxy.gamePause(activity, statusReceiver);
        }
    }

    /**
     * 返回渠道名称
     */
    public String getChannelName() {
        HashMap<String, Object> typeMap = getChannelType();
        if (typeMap != null && typeMap.get("channelName") != null) {
            // Returns "" when the map is null or has no "channelName" (no channel loaded). A
            // non-String value throws ClassCastException.
            return (String) typeMap.get("channelName");
        }
        return "";
    }

    /**
     * 获取渠道类型，无渠道时返回空表
     */
    public HashMap<String, Object> getChannelType() {
        // Without a channel a new empty map is returned rather than null, so callers can look up
        // keys directly; with a channel its own map is returned directly.
        if (channelProxy != null) {
            return channelProxy.getChannelType();
        }
        return new HashMap<>();
    }

    /**
     * get the value of channel type
     *
     * @return -100:if fail
     */
    public int getChannelValue() {
        HashMap<String, Object> typeMap = getChannelType();

        TKChannelTypeEnum type = null;
        // instanceof also rejects null, so a missing "channelId", a value of another type, or the
        // empty map returned without a channel all end at -100.
        if (typeMap != null && typeMap.get("channelId") instanceof TKChannelTypeEnum) {
            type = (TKChannelTypeEnum) typeMap.get("channelId");
        }
        if (type != null) {
            return type.getValue();
        }
        return -100;
    }


    /**
     * 读取应用meta-data中以 cn.jj.opensdk. 为前缀的自定义参数
     */
    public String getCustomParam(Context context, String key) {
        // The key is prefixed, so key "x" reads meta-data "cn.jj.opensdk.x" and returns "" when it
        // is absent; this does not depend on the channel.
        return PackageUtils.getApplicationMetaData(context).getString("cn.jj.opensdk." + key, "");
    }

    /**
     * 获取渠道的扩展数据
     */
    public String getGameExtraData() {
        if (channelProxy != null) {
            return channelProxy.getGameExtraData();
        }
        // "" stands in for the channel's extra data when no channel is loaded.
        return "";
    }

    /**
     * 获取累计登录游戏时间
     */
    public void getGameOnlineTime(Activity activity, ITKChannelCallback statusReceiver) {
        if (channelProxy != null) {
            channelProxy.getGameOnlineTime(activity, statusReceiver);
        }
    }

    /**
     * 获取渠道商品列表
     */
    public void getGoodsList(ITKChannelCallback statusReceiver) {
        if (channelProxy != null) {
            channelProxy.getGoodsList(statusReceiver);
        }
    }

    /**
     * 获取商品列表并保存
     */
    public void getGoodsListForSave() {
        if (channelProxy != null) {
            channelProxy.getGoodsListForSave();
        }
    }

    /**
     * 获取OID请求令牌
     */
    public void getOIDRequestToken(ITKChannelCallback statusReceiver) {
        if (channelProxy != null) {
            channelProxy.getOIDRequestToken(statusReceiver);
        }
    }

    /**
     * 获取商品信息
     */
    public void getProductDetails(String productId, ITKChannelCallback statusReceiver) {
        if (channelProxy != null) {
            channelProxy.getProductDetails(productId, statusReceiver);
        }
    }

    /**
     * 获取实名认证信息
     */
    public void getRealNameInfo(Activity activity, ITKChannelCallback statusReceiver) {
        if (channelProxy != null) {
            channelProxy.getRealNameInfo(activity, statusReceiver);
        }
    }

    /**
     * 在Activity中初始化
     */
    public void initInActivity(Activity activity, int orientation, ITKChannelCallback statusReceiver) {
        if (channelProxy != null) {
            channelProxy.initInActivity(activity, orientation, statusReceiver);
        }
    }

    /**
     * 在Application中初始化
     */
    public void initInApplication(Application application, ITKChannelCallback statusReceiver) {
        if (channelProxy != null) {
            channelProxy.initInApplication(application, statusReceiver);
        }
    }

    public void initInSplashActivity(Activity activity) {
    }

    /**
     * 查看某个功能是否被渠道支持。
     */
    public boolean isSupport(TKChannelSupportTypeEnum flag) {
        if (channelProxy != null) {
            return channelProxy.isSupport(flag);
        }
        // With no channel every feature reports as unsupported.
        return false;
    }

    /**
     * 判断该渠道类型是否为正式环境或者测试环境<br/>
     *
     * @return 无渠道时返回-1
     */
    public int isTestMode(Context context) {
        if (channelProxy != null) {
            return channelProxy.isTestMode(context);
        }
        return -1;
    }

    /**
     * 是否是应用宝渠道
     */
    public boolean isYYBChannel(Context context) {
        if (channelProxy != null) {
            return channelProxy.isYYBChannel(context);
        }
        return false;
    }

    /**
     * 注销，切换账号
     */
    public void logout(Activity activity, ITKChannelCallback statusReceiver) {
        if (channelProxy != null) {
            channelProxy.logout(activity, statusReceiver);
        }
    }

    /**
     * 转发 onActivityResult 给渠道
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (channelProxy != null) {
            channelProxy.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * 配置改变通知
     */
    public void onConfigurationChanged(Activity activity, Configuration newConfig) {
        if (channelProxy != null) {
            channelProxy.onConfigurationChanged(activity, newConfig);
        }

    }

    /**
     * 创建
     */
    public void onCreate(Activity activity) {
        if (channelProxy != null) {
            channelProxy.onCreate(activity);
        }
    }

    /**
     * 销毁
     */
    public void onDestroy(Activity activity) {
        if (channelProxy != null) {
            channelProxy.onDestroy(activity);
        }
    }

    /**
     * 转发 onNewIntent 给渠道
     */
    public void onNewIntent(Activity activity, Intent intent) {
        if (channelProxy != null) {
            channelProxy.onNewIntent(activity, intent);
        }
    }

    /**
     * 暂停
     */
    public void onPause(Activity activity) {
        if (channelProxy != null) {
            channelProxy.onPause(activity);
        }
    }

    /**
     * 权限请求结果回调
     */
    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        if (channelProxy != null) {
            channelProxy.onRequestPermissionsResult(activity, requestCode, permissions, grantResults);
        }
    }

    /**
     * 重新启动
     */
    public void onRestart(Activity activity) {
        if (channelProxy != null) {
            channelProxy.onRestart(activity);
        }
    }

    /**
     * 恢复
     */
    public void onResume(Activity activity) {
        if (channelProxy != null) {
            channelProxy.onResume(activity);
        }
    }

    /**
     * 启动
     */
    public void onStart(Activity activity) {
        if (channelProxy != null) {
            channelProxy.onStart(activity);
        }
    }

    /**
     * 停止
     */
    public void onStop(Activity activity) {
        if (channelProxy != null) {
            channelProxy.onStop(activity);
        }
    }

    /**
     * 终止
     */
    public void onTerminate() {
        if (channelProxy != null) {
            channelProxy.onTerminate();
        }
    }

    /**
     * 处理其它函数
     */
    public void pluginInvoke(TKPluginTypeEnum typeEnum, String pluginName, Activity activity, String gameExData, ITKChannelCallback callback) {
        if (channelProxy != null) {
            channelProxy.pluginInvoke(typeEnum, pluginName, activity, gameExData, callback);
        }
    }

    /**
     * 查询订单状态
     */
    public void queryOrderStatus(String spOrderID, String extInfo, int queryNum, ITKChannelCallback callback) {
        if (channelProxy != null) {
            // extInfo and queryNum reach the channel unchanged; this class does no retry or
            // polling of its own.
            channelProxy.queryOrderStatus(spOrderID, extInfo, queryNum, callback);
        }
    }

    /**
     * 只设置登录回调
     */
    public void setLoginCallback(ITKChannelCallback statusReceiver) {
        // Reuses channelLogin with a null Activity and loginType -10, so registering only the
        // callback goes through the channel's login entry; with no channel nothing is registered.
        channelLogin(null, -10, statusReceiver);
    }

    /**
     * 设置OAID数据
     */
    public int setOAID(String oaid) {
        if (channelProxy != null) {
            // -1 when no channel is loaded; otherwise the channel's own return value is passed
            // back.
            return channelProxy.setOAID(oaid);
        }
        return -1;
    }

    public boolean setPlatform(int platform, String appKey) {
        // Goes to the TKShareManager for mContext rather than to the channel, so it works even
        // when no channel was loaded.
        return TKShareManager.getInstance(mContext).setPlatform(platform, appKey);
    }


    /**
     * 设置实名用户信息
     */
    public void setRealIDInfo(Activity activity, int age, String name, String legalId, int isRealId, ITKChannelCallback statusReceiver) {
        if (channelProxy != null) {
            channelProxy.setRealIDInfo(activity, age, name, legalId, isRealId, statusReceiver);
        }
    }


    /**
     * 分享到指定平台，结果通过回调返回
     */
    public void shareToPlatform(final int platformId, TKShareMessageObject shareObj, final ITKChannelCallback callback) {
        // The result from onShareResult is shifted by 11000 before reaching the callback, e.g. a
        // share result of 2 arrives as 11002.
        int ret = TKShareManager.getInstance(mContext).shareToPlatform(platformId, shareObj, new ITKShareCallback() {
            @Override
            public void onShareResult(int result) {
                callback.onMsgResp(result + 11000, "");
            }
        });
        // A non-zero return from shareToPlatform is reported through the same callback after
        // ParseUtils.parseCommonErrorCode converts it; callback must therefore be non-null, as
        // both paths call onMsgResp on it without a check.
        if (ret != 0) {
            callback.onMsgResp(ParseUtils.parseCommonErrorCode(ret), "");
        }
    }


    /**
     * 上传游戏角色创建角色数据至渠道
     */
    public void statAppAccountInfo(String gameExData, ITKChannelCallback statusReceiver) {
        if (channelProxy != null) {
            channelProxy.statAppAccountInfo(gameExData, statusReceiver);
        }
    }

    /**
     * 反初始化
     */
    public void uninit() {
        if (channelProxy != null) {
            // channelProxy is not cleared here, so later calls still reach the same channel
            // object.
            channelProxy.uninit();

        }
    }

    /**
     * 上传用户信息,角色ID等信息
     */
    public void uploadUserInfo(String gameExData, ITKChannelCallback statusReceiver) {
        if (channelProxy != null) {
            channelProxy.uploadUserInfo(gameExData, statusReceiver);
        }
    }


    /**
     * 获取应用商品信息
     */
    private void getAppCommodityInfo(ITKChannelCallback statusReceiver) {
        // Reached only through commonInvoke; like the public forwards it does nothing without a
        // channel.
        if (channelProxy != null) {
            channelProxy.getAppCommodityInfo(statusReceiver);
        }
    }

    /**
     * 获取用户商品限额
     */
    private void getUserCommodityLimit(ITKChannelCallback statusReceiver) {
        if (channelProxy != null) {
            channelProxy.getUserCommodityLimit(statusReceiver);
        }
    }

    /**
     * 获取客户端地理位置信息
     */
    private void getCoordinate(boolean isTipUser, long timeout, ITKChannelCallback statusReceiver) {
        if (channelProxy != null) {
            // timeout is the value commonInvoke parsed from the JSON, 0L when none was given.
            channelProxy.getCoordinate(isTipUser, timeout, statusReceiver);
        }
    }


    /**
     * 获取客户端省市区信息
     */
    private void getAreaInfo(boolean isLawfulCoordinate, String longitude, String latitude, ITKChannelCallback statusReceiver) {
        if (channelProxy != null) {
            channelProxy.getAreaInfo(isLawfulCoordinate, longitude, latitude, statusReceiver);
        }
    }

    /**
     * 打开投稿页面
     */
    private void openSubmissionPage(String gameName, String serviceName, String roleName, ITKChannelCallback statusReceiver) {
        if (channelProxy != null) {
            channelProxy.openSubmissionPage(gameName, serviceName, roleName, statusReceiver);
        }
    }


    /**
     * 启动 问卷调查 并指定回调函数
     *
     * @param questionnaireUrl  ：问卷调查的URL
     * @param statusReceiver:回调接口
     */
    private void openQuestionnairePage(String questionnaireUrl, ITKChannelCallback statusReceiver) {

        if (channelProxy != null) {
            channelProxy.openQuestionnairePage(questionnaireUrl, statusReceiver);
        }
    }


    /**
     * 启动 BBS界面 并指定回调函数
     *
     * @param bbsUrl         ：BBS的URL
     * @param statusReceiver:回调接口
     */
    private void openBBSPage(String bbsUrl, ITKChannelCallback statusReceiver) {
        if (channelProxy != null) {
            channelProxy.openBBSPage(bbsUrl, statusReceiver);
        }
    }

    /**
     * 打开奖励页面
     */
    private void openRewardPage(String rewardParam, ITKChannelCallback statusReceiver) {
        if (channelProxy != null) {
            channelProxy.openRewardPage(rewardParam, statusReceiver);

        }
    }

}
