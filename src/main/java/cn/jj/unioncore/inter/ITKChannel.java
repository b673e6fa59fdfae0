/*
 * Declares the calls a channel implementation takes: initialization, account and real-name work,
 * the activity lifecycle, payment, goods and order queries, and generic and plugin invocations.
 * Only pluginInvoke and commonInvoke take an ITKChannelCallback, and only isSupport and
 * commonInvokeSync return a value. Every other call has no way to hand a result back through this
 * interface itself.
 */
package cn.jj.unioncore.inter;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.res.Configuration;
import android.view.MotionEvent;

import cn.jj.unioncore.callback.ITKChannelCallback;
import cn.jj.unioncore.def.TKChannelSupportTypeEnum;
import cn.jj.unioncore.def.TKPluginTypeEnum;

/**
 * One channel (a vendor's SDK with the platform behind it). Results go out through the router
 * under the ids the channel front waits on.
 */
public interface ITKChannel {
    void initInSplashActivity(Activity activity);

    void initInSplashActivity(Activity activity, int flag);

    /**
     * Takes an app token string, where ITKUnion.initInApplication takes a callback in that place.
     */
    void initInApplication(Application application, String appToken);

    void authRealName(Activity activity);

    /**
     * The parameters differ from ITKUnion.setRealIDInfo, which has name, LegalId and an int
     * isRealId where this has realID, phoneNum and failCount, so the two do not line up by
     * position.
     */
    void setRealIDInfo(Activity activity, int age, String realID, String phoneNum, int failCount);

    void getRealNameInfo(Activity activity);

    void getGameOnlineTime(Activity activity);

    void closeAccount(Activity activity, String extParam);

    void statAppAccountInfo(String jsonParam);

    void collectInfoFromApp(String jsonParam);

    void sendSourceData(String sdToken);

    void onCreate(Activity activity);

    void onRestart(Activity activity);

    void onStart(Activity activity);

    void onResume(Activity activity);

    void onPause(Activity activity);

    void onStop(Activity activity);

    void onDestroy(Activity activity);

    void gamePause(Activity activity);

    void dispatchTouchEvent(MotionEvent ev);

    void onConfigurationChanged(Activity activity, Configuration newConfig);

    void channelLogin(Activity activity, int loginFlag);

    void logout(Activity activity);

    void onActivityResult(int requestCode, int resultCode, Intent data);

    void onNewIntent(Activity activity, Intent intent);

    boolean isSupport(TKChannelSupportTypeEnum st);

    void pluginInvoke(TKPluginTypeEnum pluginType, String param, Activity activity, String pluginJSON, ITKChannelCallback callback);

    void commonInvoke(Activity activity, int InvokeType, String params, ITKChannelCallback callback);

    /**
     * The result comes back as the return value instead of through a callback, so the caller has
     * to cast the Object to whatever that invokeType yields.
     */
    Object commonInvokeSync(Activity activity, int invokeType, String extInfo);

    void doPay(Activity activity, String payParam);

    void getOIDRequestToken();

    void commonMiscWork(String miscType);

    /**
     * None of the four goods-list calls returns a value or takes a callback; each one gets only a
     * payVersion.
     */
    void getGoodsList(int payVersion);

    void getGoodsListJson(int payVersion);

    void getGoodsListForSave(int payVersion);

    void getGoodsListForSaveJson(int payVersion);

    void uploadUserInfo(String userInfo);

    /**
     * queryNum is an int passed with the order ids, while ITKUnion.queryOrderStatus takes
     * callBackInfo, waresid and bcoinused instead.
     */
    void queryOrderStatus(String spOrderID, String extInfo, int queryNum);

    void getProductDetails(String goodInfo);

    void queryEvtInfoByTag(String evtTag);

    void modifyEvtInfoByTag(String modifyObject);

    void queryHISIndex(String requestInfo);

    void onTerminate();

    void exit(Activity activity);

    void uninit();

    void disableOAID();

    void attachBaseContext(Application application);

    void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults);
}
