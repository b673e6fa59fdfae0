/*
 * Maps the ITKUnion contract onto a ChannelMgrImpl instance fetched at construction, and onto
 * TKWebPageManager for web pages, location and commodity queries. Most asynchronous operations
 * first register the caller's ITKChannelCallback with JJRouterManager under a JJCallbackTypeConst
 * type and then start the work, so results arrive later through the router rather than as return
 * values. When channelMgr is null, lifecycle and query methods only log and return defaults, while
 * a few request methods route an error code of 1 through the router to the callback just
 * registered. Registration comes before the triggering call so that an immediate response already
 * finds its listener.
 */
package cn.jj.channel;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.view.MotionEvent;

import cn.jj.router.JJRouterManager;
import cn.jj.sdkcomcore.JJCallbackTypeConst;
import cn.jj.sdkcomtools.utils.LogUtils;
import cn.jj.unioncore.callback.ITKChannelCallback;
import cn.jj.unioncore.callback.ITKGlobleCallback;
import cn.jj.unioncore.def.TKChannelSupportTypeEnum;
import cn.jj.unioncore.def.TKPluginTypeEnum;
import cn.jj.unioncore.inter.ITKUnion;
import cn.jj.unioncore.utils.ParseUtils;
import cn.jj.webpage.TKWebPageManager;

import java.util.HashMap;

/**
 * Keeps no state of its own beyond a context and the channel manager reference; each call is
 * forwarded to one of the two delegates.
 */
public class TKChannelManager  implements ITKUnion {
    private String TAG                                  = "TKChannelManager";
    /**
     * Used only to reach TKWebPageManager in the web page, commodity and location methods; the
     * channel manager receives the context once in the constructor.
     */
    private Context mContext;
    /**
     * Shared delegate for the channel calls; the null checks below cover getInstance having
     * returned null, since nothing here reassigns it after construction.
     */
    private ChannelMgrImpl channelMgr                   = null;

    public TKChannelManager(Context context) {
        LogUtils.logI(TAG, "******加载聚合渠道模块******");

        mContext = context;
        channelMgr = ChannelMgrImpl.getInstance(mContext);
    }
    @Override
    public void attachBaseContext(Application application) {
        // Application-level hooks only forward; with no manager they log and return without
        // touching the router.
        if(channelMgr != null) {
            channelMgr.attachBaseContext(application);
        }else{
            LogUtils.logE(TAG, "attachBaseContext but found channelMgr is null");
        }
    }
    @Override
    public void onTerminate(){
        if(channelMgr != null){
            channelMgr.onTerminate();
        }else{
            LogUtils.logE(TAG, "onTerminate but found channelMgr is null");
        }
    }
    @Override
    public void initInApplication(Application application, ITKChannelCallback callback) {
        // Registered before init starts, so both the manager's result and the fallback message
        // below reach the same callback; the registration is one-shot.
        addCallback(JJCallbackTypeConst.JJCallbackType_Product_Channel_ApplicationInit, callback, true);
        if(channelMgr != null){
            channelMgr.initInApplication(application);
        }else{
            LogUtils.logE(TAG, "initInApplication but found channelMgr is null");
            // Emits errCode 1 with an empty message through the router for the init type, reaching
            // the callback registered above; with a null callback addCallback registered nothing,
            // so only a listener left from an earlier registration of this type could receive it.
            JJRouterManager.handleMessage(JJCallbackTypeConst.JJCallbackType_Product_Channel_ApplicationInit, 1, "");
        }
    }

    @Override
    public void initInSplashActivity(Activity activity) {

    }

    @Override
    public void initInActivity(Activity activity,
                               int enum_offlineSrvId,
                               ITKChannelCallback callback) {
        // Unlike initInApplication, nothing is registered with the router here; the callback goes
        // straight to the manager, and the failure path below calls it directly with 1.
        if(channelMgr != null){
            channelMgr.initInActivity(activity, enum_offlineSrvId, callback);
        }else{
            LogUtils.logE(TAG, "initInActivity but found channelMgr is null");
            callback.onMsgResp(1, "");
        }
    }
    @Override
    public void uninit() {

    }
    @Override
    public int setOAID(String oaid) {
        // Returns the manager's result; with no manager the method falls through to return 0.
        if(channelMgr != null){
            return channelMgr.setOAID(oaid);
        }else {
            LogUtils.logE(TAG, "setOAID but found channelMgr is null");
        }

        return 0;
    }

    @Override
    public void disableOAID() {}
    @Override
    public void openTestMode() {

    }
    @Override
    public int isTestMode(Context context) {
        if(channelMgr != null){
            // Same fallback as setOAID: 0 when there is no manager.
            return channelMgr.isTestMode(context);
        }else {
            LogUtils.logE(TAG, "setOAID but found channelMgr is null");
        }

        return 0;
    }
    @Override
    public boolean isYYBChannel(Context context) {
        if(channelMgr != null){
            // false is the fallback when there is no manager.
            return channelMgr.isYYBChannel(context);
        }else {
            LogUtils.logE(TAG, "isYYBChannel but found channelMgr is null");
        }

        return false;
    }
    @Override
    public String getGameExtraData(){
        if(channelMgr != null){
            return channelMgr.getGameExtraData();
        }
        else{
            LogUtils.logE(TAG, "getGameExtraData but found channelMgr is null");
        }

        // null, not an empty string, is returned without a manager, so callers must check for
        // null.
        return null;
    }

    @Override
    public HashMap<String, Object> getChannelType(){
        if(channelMgr != null){
            return channelMgr.getChannelType();
        }else {
            LogUtils.logE(TAG, "getChannelType but found channelMgr is null");
        }

        // null without a manager, so callers must check before reading the map.
        return null;
    }
    @Override
    public void channelLogin(final Activity activity,
                             final int enum_offlineSrvId,
                             final ITKChannelCallback callback) {
        // Wraps the caller's callback in a persistent listener (removeAfterCall false), so it
        // keeps receiving later login results for this type until another channelLogin replaces
        // it, including results for logins not started by this call. The wrapper forwards first,
        // then on errCode 0 may start the account query.
        addCallback(JJCallbackTypeConst.JJCallbackType_Product_Channel_Login, new ITKChannelCallback() {
            @Override
            public void onMsgResp(int errCode, String msg) {
                LogUtils.logI(TAG, "channelLogin callback return! errCode:" + errCode);
                // A null caller callback is allowed here because the wrapper itself is still
                // registered; only the forwarding step is skipped.
                if (callback != null) {
                    callback.onMsgResp(errCode, msg);
                }
                // 登录成功，查询防沉迷（以下渠道除外）
                if (errCode == 0) {
                    // channelType is read when the response arrives, not when login was requested.
                    // Example: channelType 157 equals one of the listed values, so no query runs;
                    // channelType 42 passes every inequality and queryAccountCalmState is called
                    // with the activity captured by this wrapper.
                    if (channelMgr != null
                            && channelMgr.channelType != 100
                            && channelMgr.channelType != 156
                            && channelMgr.channelType != 157
                            && channelMgr.channelType != 158
                            && channelMgr.channelType != 159
                            && channelMgr.channelType != 160
                            && channelMgr.channelType != 161
                            && channelMgr.channelType != 162
                            && channelMgr.channelType != 163
                            && channelMgr.channelType != 164
                            && channelMgr.channelType != 165
                            && channelMgr.channelType != 166
                    ) {
                        channelMgr.queryAccountCalmState(activity);
                    }
                }
            }
        }, false);
        // Returning here still leaves the wrapper registered, because registration happens before
        // this check.
        if (enum_offlineSrvId == -10) {
            // 该服务ID只注册回调，不走登录接口
            return;
        }
        if (channelMgr!=null) {
            channelMgr.login(activity, enum_offlineSrvId);
        }else{
            LogUtils.logE(TAG, "channelLogin but found channelMgr is null");
            // Routed as a login-type message with errCode 1, so the wrapper forwards it but skips
            // the account query because errCode is not 0.
            JJRouterManager.handleMessage(JJCallbackTypeConst.JJCallbackType_Product_Channel_Login, 1, "sdk init failed!");
        }
    }
    @Override
    public void getOIDRequestToken(ITKChannelCallback callback){
        addCallback(JJCallbackTypeConst.JJCallbackType_Product_GetOidReqToken, callback, true);
        if (channelMgr!=null) {
            channelMgr.getOIDRequestToken();
        }else{
            LogUtils.logE(TAG, "getOIDRequestToken but found channelMgr is null");
            // Delivers errCode 1 to the one-shot registration made just above.
            JJRouterManager.handleMessage(JJCallbackTypeConst.JJCallbackType_Product_GetOidReqToken, 1, "");
        }
    }
    @Override
    public void getGoodsList(ITKChannelCallback callback) {
        addCallback(JJCallbackTypeConst.JJCallbackType_Product_Channel_GetGoodsList, callback, true);
        if(channelMgr != null){
            // Same pattern as getOIDRequestToken: register first, then either start the request or
            // route errCode 1.
            channelMgr.getGoodsList();
        }else{
            LogUtils.logE(TAG, "getGoodsList but found channelMgr is null");
            JJRouterManager.handleMessage(JJCallbackTypeConst.JJCallbackType_Product_Channel_GetGoodsList, 1, "");
        }
    }
    @Override
    public void getGoodsListForSave() {
        channelMgr.getGoodsListForSave();
    }
    @Override
    public void getProductDetails(String data, ITKChannelCallback callback) {
        // The request methods from here to getGameOnlineTime register first and then call the
        // manager directly; one-shot types are dropped after their first response, while the
        // upload, real-name get/set and online-time types stay until the same type is registered
        // again.
        addCallback(JJCallbackTypeConst.JJCallbackType_Product_Channel_GetProductDetail, callback, true);
        channelMgr.getProductDetails(data);
    }
    @Override
    public void queryOrderStatus(String callBackInfo, String waresid, int bcoinused, ITKChannelCallback callback) {
        addCallback(JJCallbackTypeConst.JJCallbackType_Product_QueryPayOrderInfo, callback, true);
        channelMgr.queryOrderStatus(callBackInfo, waresid, bcoinused);
    }

    @Override
    public void uploadUserInfo(String data, ITKChannelCallback callback) {
        // removeAfterCall false keeps this listener after it fires, so responses arriving after
        // the first still reach it.
        addCallback(JJCallbackTypeConst.JJCallbackType_Product_Channel_UploadInfo, callback, false);
        channelMgr.uploadUserInfo(data);
    }
    @Override
    public void doPay(final Activity _activity, String payWay, final ITKChannelCallback callback) {
        addCallback(JJCallbackTypeConst.JJCallbackType_Product_Channel_Pay, callback, true);
        channelMgr.doPay(_activity, payWay);
    }
    @Override
    public void logout(final Activity _activity, final ITKChannelCallback callback) {
        addCallback(JJCallbackTypeConst.JJCallbackType_Product_Channel_Logout, callback, true);
        channelMgr.logout(_activity);
    }
    @Override
    public void gamePause(final Activity _activity, ITKChannelCallback callback) {
        // One-shot registration, like doPay, logout and exit around it.
        addCallback(JJCallbackTypeConst.JJCallbackType_Product_Channel_PauseGame, callback, true);
        channelMgr.gamePause(_activity);
    }
    @Override
    public void exit(final Activity _activity, final ITKChannelCallback callback) {
        addCallback(JJCallbackTypeConst.JJCallbackType_Product_Channel_ExitGame, callback, true);
        channelMgr.exit(_activity);
    }
    @Override
    public void getRealNameInfo(final Activity _activity, final ITKChannelCallback callback) {
        // Persistent registration, so repeated real-name replies reach the same callback.
        addCallback(JJCallbackTypeConst.JJCallbackType_Product_Channel_GetRealInfo, callback, false);
        channelMgr.getRealNameInfo(_activity);
    }
    @Override
    public void setRealIDInfo(final Activity _activity,
                              final int age,
                              final String name,
                              final String LegalId,
                              final int isRealId,
                              final ITKChannelCallback callback) {
        // Age, name, id and the isRealId flag pass through unchanged; the callback stays
        // registered after firing.
        addCallback(JJCallbackTypeConst.JJCallbackType_Product_Channel_SetRealInfo, callback, false);
        channelMgr.setRealIDInfo(_activity, age, name, LegalId, isRealId);
    }
    @Override
    public void authRealName(final Activity _activity, final ITKChannelCallback callback) {
        addCallback(JJCallbackTypeConst.JJCallbackType_Product_Channel_AuthRealName, callback, true);
        channelMgr.authRealName(_activity);
    }
    @Override
    public void getGameOnlineTime(Activity _activity, ITKChannelCallback callback) {
        // Persistent registration for online-time replies.
        addCallback(JJCallbackTypeConst.JJCallbackType_Product_Channel_GET_ONLINETIME, callback, false);
        channelMgr.getGameOnlineTime(_activity);
    }
    @Override
    public void onCreate(final Activity _activity) {
        // Lifecycle hooks from here to onRequestPermissionsResult forward only when the manager
        // exists and otherwise log; none of them touches the router.
        if(channelMgr != null){
            channelMgr.onCreate(_activity);
        }else{
            LogUtils.logE(TAG, "onCreate but found channelMgr is null");
        }
    }
    @Override
    public void onResume(final Activity _activity) {
        if(channelMgr != null){
            channelMgr.onResume(_activity);
        }else{
            LogUtils.logE(TAG, "onResume but found channelMgr is null");
        }
    }
    @Override
    public void onRestart(final Activity _activity) {
        if(channelMgr != null){
            channelMgr.onRestart(_activity);
        }else{
            LogUtils.logE(TAG, "onRestart but found channelMgr is null");
        }
    }
    @Override
    public void onStart(final Activity _activity) {
        if(channelMgr != null){
            channelMgr.onStart(_activity);
        }else{
            LogUtils.logE(TAG, "onStart but found channelMgr is null");
        }
    }
    @Override
    public void onPause(final Activity _activity) {
        if(channelMgr != null){
            channelMgr.onPause(_activity);
        }else{
            LogUtils.logE(TAG, "onPause but found channelMgr is null");
        }
    }
    @Override
    public void onStop(final Activity _activity) {
        if(channelMgr != null){
            channelMgr.onStop(_activity);
        }else{
            LogUtils.logE(TAG, "onStop but found channelMgr is null");
        }
    }
    @Override
    public void onDestroy(final Activity _activity) {
        if(channelMgr != null){
            channelMgr.onDestroy(_activity);
        }else{
            LogUtils.logE(TAG, "onDestroy but found channelMgr is null");
        }
    }
    @Override
    public void onNewIntent(final Activity _activity, final Intent intent) {
        if(channelMgr != null){
            channelMgr.onNewIntent(_activity, intent);
        }else{
            LogUtils.logE(TAG, "onNewIntent but found channelMgr is null");
        }
    }
    @Override
    public void onConfigurationChanged(final Activity _activity, Configuration newConfig) {
        if(channelMgr != null){
            channelMgr.onConfigurationChanged(_activity, newConfig);
        }else{
            LogUtils.logE(TAG, "onConfigurationChanged but found channelMgr is null");
        }
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        if(channelMgr != null){
            channelMgr.onActivityResult(requestCode, resultCode, intent);
        }else{
            LogUtils.logE(TAG, "onActivityResult but found channelMgr is null");
        }
    }
    @Override
    public void dispatchTouchEvent(MotionEvent event) {
        if(channelMgr != null){
            channelMgr.dispatchTouchEvent(event);
        }else{
            LogUtils.logE(TAG, "dispatchTouchEvent but found channelMgr is null");
        }
    }
    @Override
    public void onRequestPermissionsResult(final Activity _activity, int requestCode, String[] permissions, int[] grantResults) {
        if(channelMgr != null){
            channelMgr.onRequestPermissionsResult(_activity, requestCode, permissions, grantResults);
        }else{
            LogUtils.logE(TAG, "onRequestPermissionsResult but found channelMgr is null");
        }
    }

    @Override
    public void queryEvtInfoByTag(String data, ITKChannelCallback callback) {
        // Registers a one-shot callback, but unlike getGoodsList no error message is routed when
        // the manager is missing, so this method produces no response for the callback in that
        // case. The same holds for the tag, source-data, index, misc, account-info and collect
        // methods below.
        addCallback(JJCallbackTypeConst.JJCallbackType_Product_QueryEvtInfoByTag, callback, true);
        if(channelMgr != null){
            channelMgr.queryEvtInfoByTag(data);
        }else{
            LogUtils.logE(TAG, "queryEvtInfoByTag but found channelMgr is null");
        }

    }

    @Override
    public void modifyEvtInfoByTag(String data, ITKChannelCallback callback) {
        addCallback(JJCallbackTypeConst.JJCallbackType_Product_ModifyEvtInfoByTag, callback, true);
        if(channelMgr != null){
            channelMgr.modifyEvtInfoByTag(data);
        }else{
            LogUtils.logE(TAG, "modifyEvtInfoByTag but found channelMgr is null");
        }
    }

    @Override
    public void sendSourceData(String data, ITKChannelCallback callback) {
        addCallback(JJCallbackTypeConst.JJCallbackType_Product_SendSourceData, callback, true);
        if(channelMgr != null){
            channelMgr.sendSourceData(data);
        }else{
            LogUtils.logE(TAG, "modifyEvtInfoByTag but found channelMgr is null");
        }
    }

    @Override
    public void queryHISIndex(String data, ITKChannelCallback callback) {
        addCallback(JJCallbackTypeConst.JJCallbackType_Product_QueryHISIndex, callback, true);
        if(channelMgr != null){
            channelMgr.queryHISIndex(data);
        }else{
            LogUtils.logE(TAG, "queryHISIndex but found channelMgr is null");
        }

    }

    @Override
    public void commonMiscWork(String data, ITKChannelCallback callback) {
        addCallback(JJCallbackTypeConst.JJCallbackType_Product_CommonMiscWork, callback, true);
        if(channelMgr != null){
            channelMgr.commonMiscWork(data);
        }else{
            LogUtils.logE(TAG, "commonMiscWork but found channelMgr is null");
        }

    }

    @Override
    public void statAppAccountInfo(String data, ITKChannelCallback callback) {
        addCallback(JJCallbackTypeConst.JJCallbackType_Product_StatAppAccountInfo, callback, true);
        if(channelMgr != null){
            channelMgr.statAppAccountInfo(data);
        }else{
            LogUtils.logE(TAG, "statAppAccountInfo but found channelMgr is null");
        }

    }

    @Override
    public void collectInfoFromApp(String data, ITKChannelCallback callback){
        // Follows the same register-then-forward pattern as queryEvtInfoByTag.
        addCallback(JJCallbackTypeConst.JJCallbackType_Product_CollectInfoFromApp, callback, true);
        if(channelMgr != null){
            channelMgr.collectInfoFromApp(data);
        }else{
            LogUtils.logE(TAG, "collectInfoFromApp but found channelMgr is null");
        }
    }

    @Override
    public void commonInvoke(Activity activity, int enum_invokeType, String data, ITKChannelCallback callback) {
        if(channelMgr != null){
            // The callback is passed directly to the manager without router registration; the
            // missing-manager path neither calls nor registers it.
            channelMgr.commonInvoke(activity, enum_invokeType, data, callback);
        }else{
            LogUtils.logE(TAG, "commonInvoke but found channelMgr is null");
        }
    }

    @Override
    public Object commonInvokeSync(Activity activity, int enum_invokeType, String data){
        if(channelMgr != null){
            // null when there is no manager.
            return channelMgr.commonInvokeSync(activity, enum_invokeType, data);
        }else{
            LogUtils.logE(TAG, "commonInvokeSync but found channelMgr is null");
        }

        return null;
    }

    @Override
    public void pluginInvoke(TKPluginTypeEnum tkPluginType, String classNameAdapter,
                             final Activity _activity, String data, ITKChannelCallback callback) {
        if(channelMgr != null){
            // Plugin type and adapter class name are passed through unchanged; the callback is not
            // registered with the router here.
            channelMgr.pluginInvoke(tkPluginType, classNameAdapter, _activity, data, callback);
        }else{
            LogUtils.logE(TAG, "commonInvokeSync but found channelMgr is null");
        }
    }
    @Override
    public boolean isSupport(TKChannelSupportTypeEnum feature)
    {
       // Returns whatever the manager reports for the requested feature.
       return channelMgr.isSupport(feature);
    }

    @Override
    public void closeAccount(Activity _activity, String data, ITKChannelCallback callback) {
        // Persistent registration; with no manager the call only logs.
        addCallback(JJCallbackTypeConst.JJCallbackType_Product_Channel_CLOSE_ACCOUNT, callback, false);
        if(channelMgr != null){
            channelMgr.closeAccount(_activity, data);
        }else{
            LogUtils.logE(TAG, "closeAccount but found channelMgr is null");
        }
    }

    @Override
    public void openSubmissionPage(String gameName, String serverId, String roleName, ITKChannelCallback callback) {
        LogUtils.logI(TAG, "openSubmissionPage is call, gameName:" + gameName + " -- serverName:" + serverId + " -- nickName:" + roleName);
        // Registered before the page opens so a result routed by the web page layer finds the
        // callback; these methods use mContext rather than channelMgr, so they run even without a
        // channel manager.
        callbackAdvance(JJCallbackTypeConst.JJCallbackType_Product_OpenSubmissionPage, callback, true);
        // The synchronous int status decides the path: callBackMain acts only on a nonzero value,
        // and with 0 any result must come through the registration above.
        int ret = TKWebPageManager.getInstance(mContext).openSubmissionPage(gameName, serverId, roleName);
        callBackMain(ret, JJCallbackTypeConst.JJCallbackType_Product_OpenSubmissionPage, callback, true);
    }

    @Override
    public void openRewardPage(String data, ITKChannelCallback callback) {
        callbackAdvance(JJCallbackTypeConst.JJCallbackType_Product_OpenRewardPage, callback, true);
        // Same register, call, check sequence as openSubmissionPage.
        int ret = TKWebPageManager.getInstance(mContext).openRewardPage(data);
        callBackMain(ret, JJCallbackTypeConst.JJCallbackType_Product_OpenRewardPage, callback, true);
    }

    @Override
    public void openQuestionnairePage(String data, ITKChannelCallback callback) {
        callbackAdvance(JJCallbackTypeConst.JJCallbackType_Product_OpenQuestionnairePage, callback, true);
        int ret = TKWebPageManager.getInstance(mContext).openQuestionnairePage(data);
        callBackMain(ret, JJCallbackTypeConst.JJCallbackType_Product_OpenQuestionnairePage, callback, true);
    }

    @Override
    public void openBBSPage(String data, ITKChannelCallback callback) {
        callbackAdvance(JJCallbackTypeConst.JJCallbackType_Product_OpenBBSPage, callback, true);
        int ret = TKWebPageManager.getInstance(mContext).openBBSPage(data);
        callBackMain(ret, JJCallbackTypeConst.JJCallbackType_Product_OpenBBSPage, callback, true);
    }

    @Override
    public void getAppCommodityInfo(ITKChannelCallback callback) {
        callbackAdvance(JJCallbackTypeConst.JJCallbackType_Product_GetAppCommodityInfo, callback, true);
        // No arguments are sent; the status check works as in the page methods.
        int ret = TKWebPageManager.getInstance(mContext).getAppCommodityInfo();
        callBackMain(ret, JJCallbackTypeConst.JJCallbackType_Product_GetAppCommodityInfo, callback, true);
    }

    @Override
    public void getUserCommodityLimit(ITKChannelCallback callback) {
        callbackAdvance(JJCallbackTypeConst.JJCallbackType_Product_GetUserCommodityLimit, callback, true);
        int ret = TKWebPageManager.getInstance(mContext).getUserCommodityLimit();
        callBackMain(ret, JJCallbackTypeConst.JJCallbackType_Product_GetUserCommodityLimit, callback, true);
    }

    /**
     * Turns a nonzero synchronous status into an immediate callback. Example: ret 5 logs, removes
     * the registration for callbackType when removeAfterCall is true, then calls onMsgResp with
     * ParseUtils.parseCommonErrorCode(5) and an empty message. With ret 0 it does nothing; with a
     * null callback and nonzero ret it only logs.
     */
    private void callBackMain(int ret, int callbackType, ITKChannelCallback callback, boolean removeAfterCall){
        if(ret != 0){
            LogUtils.logI(TAG, "接口同步错误,ret:" + ret);
            if(callback != null){
                if(removeAfterCall){
                    // Removed before invoking so that a later routed message of this type no
                    // longer reaches the callback already answered here.
                    JJRouterManager.removeCallback(callbackType);
                }
                callback.onMsgResp(ParseUtils.parseCommonErrorCode(ret),"");
            }
        }
    }
    /**
     * 添加回调
     *  @param callbackType     回调类型
     *  @param callback         回调
     *  @param removeAfterCall  调用后是否移除
     */
    private void addCallback(int callbackType, ITKChannelCallback callback, boolean removeAfterCall){
        // A null callback returns before the removal step, so any listener already registered for
        // this type stays in place.
        if(callback == null) return;
        LogUtils.logI(TAG, "add callback type:" + callbackType);
        // Clearing the type first makes each call replace the previous registration rather than
        // add to it.
        JJRouterManager.removeCallback(callbackType);
        JJRouterManager.addCallback(callbackType, callback, removeAfterCall);
        LogUtils.logI(TAG, "add callback type success:" + callbackType);
    }

    /**
     * Thin alias of addCallback used by the web page and location methods, with the same null and
     * replacement rules.
     */
    private void callbackAdvance(int callbackType, ITKChannelCallback callback, boolean removeAfterCall){
        addCallback(callbackType, callback, removeAfterCall);
    }

    @Override
    public void getCoordinate(boolean isTipUser, long timeout, ITKChannelCallback callback) {
        LogUtils.logI(TAG, "getCoordinate....");
        callbackAdvance(JJCallbackTypeConst.JJCallbackType_Product_GetCoordinate, callback, true);
        // isTipUser and timeout go to TKWebPageManager unchanged; a nonzero status is answered at
        // once by callBackMain.
        int ret = TKWebPageManager.getInstance(mContext).getCoordinate(isTipUser, timeout);
        callBackMain(ret, JJCallbackTypeConst.JJCallbackType_Product_GetCoordinate, callback, true);
    }
    @Override
    public void getAreaInfo(boolean isLawfulCoordinate, String longitude, String latitude, ITKChannelCallback callback) {
        callbackAdvance(JJCallbackTypeConst.JJCallbackType_Product_GetAreaInfo, callback, true);
        // Longitude and latitude stay strings as received and pass through with the
        // isLawfulCoordinate flag.
        int ret = TKWebPageManager.getInstance(mContext).getAreaInfo(isLawfulCoordinate, longitude, latitude);
        callBackMain(ret, JJCallbackTypeConst.JJCallbackType_Product_GetAreaInfo, callback, true);
    }

    public void setGlobleCallback(ITKGlobleCallback globleCallback) {
        // Adapts an ITKGlobleCallback into the router's channel callback form for web-originated
        // actions; registered with removeAfterCall false so it keeps firing, and calling this
        // method again replaces it.
        addCallback(JJCallbackTypeConst.JJCallbackType_Product_ActionFromWeb, new ITKChannelCallback() {
            @Override
            public void onMsgResp(int errCode, String errMsg) {
                // Adds the fixed 3001 as the first argument and forwards errCode and errMsg as
                // received.
                globleCallback.onMsgResp(3001, errCode, errMsg);
            }
        }, false);
    }

}
