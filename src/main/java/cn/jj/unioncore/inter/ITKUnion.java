/*
 * Declares what the channel front offers callers: initialization, login and logout, goods, orders
 * and payment, real-name and account work, the activity lifecycle, generic and plugin invocations,
 * and web page and location requests. Most request methods take an ITKChannelCallback. Only a few
 * methods return a value: setOAID and isTestMode give ints, isYYBChannel and isSupport give
 * booleans, getGameExtraData gives a String, getChannelType gives a map and commonInvokeSync gives
 * an Object.
 */
package cn.jj.unioncore.inter;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.view.MotionEvent;

import cn.jj.unioncore.callback.ITKChannelCallback;
import cn.jj.unioncore.def.TKChannelSupportTypeEnum;
import cn.jj.unioncore.def.TKPluginTypeEnum;

import java.util.HashMap;

/**
 * The channel front that TKOpenManager drives through its proxy. Asynchronous answers reach the
 * given callback through the router.
 */
public interface ITKUnion {
    void attachBaseContext(Application application);

    void onTerminate();

    /**
     * Takes the callback where ITKChannel.initInApplication takes an app token.
     */
    void initInApplication(Application application, ITKChannelCallback callback);

    void initInSplashActivity(Activity activity);

    /**
     * enum_offlineSrvId is an int that this method and channelLogin both take.
     */
    void initInActivity(Activity activity, int enum_offlineSrvId, ITKChannelCallback callback);

    void uninit();

    int setOAID(String oaid);

    void disableOAID();

    void openTestMode();

    int isTestMode(Context context);

    boolean isYYBChannel(Context context);

    String getGameExtraData();

    HashMap<String, Object> getChannelType();

    void channelLogin(Activity activity, int enum_offlineSrvId, ITKChannelCallback callback);

    void getOIDRequestToken(ITKChannelCallback callback);

    void getGoodsList(ITKChannelCallback callback);

    /**
     * Unlike getGoodsList, it takes no callback and returns nothing, so its outcome has no path
     * back through this interface.
     */
    void getGoodsListForSave();

    void getProductDetails(String data, ITKChannelCallback callback);

    /**
     * The three values differ from ITKChannel.queryOrderStatus, which takes spOrderID, extInfo and
     * queryNum.
     */
    void queryOrderStatus(String callBackInfo, String waresid, int bcoinused, ITKChannelCallback callback);

    void uploadUserInfo(String data, ITKChannelCallback callback);

    void doPay(Activity activity, String payWay, ITKChannelCallback callback);

    void logout(Activity activity, ITKChannelCallback callback);

    void gamePause(Activity activity, ITKChannelCallback callback);

    void exit(Activity activity, ITKChannelCallback callback);

    void getRealNameInfo(Activity activity, ITKChannelCallback callback);

    /**
     * The name, LegalId and isRealId parameters differ from ITKChannel.setRealIDInfo, which takes
     * realID, phoneNum and failCount in the same places.
     */
    void setRealIDInfo(Activity activity, int age, String name, String LegalId, int isRealId, ITKChannelCallback callback);

    void authRealName(Activity activity, ITKChannelCallback callback);

    void getGameOnlineTime(Activity activity, ITKChannelCallback callback);

    void onCreate(Activity activity);

    void onResume(Activity activity);

    void onRestart(Activity activity);

    void onStart(Activity activity);

    void onPause(Activity activity);

    void onStop(Activity activity);

    void onDestroy(Activity activity);

    void onNewIntent(Activity activity, Intent intent);

    void onConfigurationChanged(Activity activity, Configuration newConfig);

    void onActivityResult(int requestCode, int resultCode, Intent intent);

    void dispatchTouchEvent(MotionEvent event);

    void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults);

    void queryEvtInfoByTag(String data, ITKChannelCallback callback);

    void modifyEvtInfoByTag(String data, ITKChannelCallback callback);

    void sendSourceData(String data, ITKChannelCallback callback);

    void queryHISIndex(String data, ITKChannelCallback callback);

    void commonMiscWork(String data, ITKChannelCallback callback);

    void statAppAccountInfo(String data, ITKChannelCallback callback);

    void collectInfoFromApp(String data, ITKChannelCallback callback);

    void commonInvoke(Activity activity, int enum_invokeType, String data, ITKChannelCallback callback);

    /**
     * This is the synchronous twin of commonInvoke: it takes no callback and returns an Object
     * that the caller casts.
     */
    Object commonInvokeSync(Activity activity, int enum_invokeType, String data);

    /**
     * The second argument is named classNameAdapter here and param in ITKChannel.pluginInvoke, but
     * both declare the same order of types.
     */
    void pluginInvoke(TKPluginTypeEnum tkPluginType, String classNameAdapter, Activity activity, String data, ITKChannelCallback callback);

    boolean isSupport(TKChannelSupportTypeEnum feature);

    void closeAccount(Activity activity, String data, ITKChannelCallback callback);

    /**
     * This method and the seven that follow take the same parameter types as the like-named
     * methods of TKWebPageManagerImpl, apart from the added callback. Those return an int, while
     * these return nothing and leave the callback as the only answer.
     */
    void openSubmissionPage(String gameName, String serverId, String roleName, ITKChannelCallback callback);

    void openRewardPage(String data, ITKChannelCallback callback);

    void openQuestionnairePage(String data, ITKChannelCallback callback);

    void openBBSPage(String data, ITKChannelCallback callback);

    void getAppCommodityInfo(ITKChannelCallback callback);

    void getUserCommodityLimit(ITKChannelCallback callback);

    void getCoordinate(boolean isTipUser, long timeout, ITKChannelCallback callback);

    void getAreaInfo(boolean isLawfulCoordinate, String longitude, String latitude, ITKChannelCallback callback);
}
