/*
 * Supplies the default behaviour for a channel adapter that subclasses extend. Most lifecycle,
 * login and payment hooks are empty. Account, statistics, event, order and goods requests are
 * forwarded to JJCoreManager. The forwarding methods share one pattern: if the core call returns
 * 0, a listener is registered under a Moudle callback type and re-emits the reply under the
 * matching Product type; otherwise the mapped error goes out at once. initInApplication must run
 * first, because mContext and jjCoreMgr stay null until then. The goodsList cache is shared: the
 * goods queries fill it, and getGoodsList* and getProductDetails read it.
 */
package cn.jj.channel.separate;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.MotionEvent;

import cn.jj.channel.ChannelMgrImpl;
import cn.jj.channel.manager.DialogManager;
import cn.jj.channel.utils.JsonUtils;
import cn.jj.router.IGeneralCallback;
import cn.jj.router.JJRouterManager;
import cn.jj.sdkcomcore.JJCallbackTypeConst;
import cn.jj.sdkcomcore.JJCoreManager;
import cn.jj.sdkcomcore.utils.PayConfUtils;
import cn.jj.sdkcomtools.utils.Container.Ref;
import cn.jj.sdkcomtools.utils.DeviceUtils;
import cn.jj.sdkcomtools.utils.HttpURLConnUtils;
import cn.jj.sdkcomtools.utils.JSONUtils;
import cn.jj.sdkcomtools.utils.LogUtils;
import cn.jj.sdkcomtools.utils.StringUtils;
import cn.jj.unioncore.callback.ITKChannelCallback;
import cn.jj.unioncore.def.TKAPIConst;
import cn.jj.unioncore.def.TKChannelSupportTypeEnum;
import cn.jj.unioncore.def.TKPluginTypeEnum;
import cn.jj.unioncore.def.TKUnionConst;
import cn.jj.unioncore.inter.ITKChannel;
import cn.jj.unioncore.utils.ConfigUtils;
import cn.jj.unioncore.utils.ParseUtils;
import cn.jj.webpage.TKWebPageManager;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class TKChannelAbstract implements ITKChannel {
    private final String TAG = "TKChannelAbstract";
    /**
     * Application context set by initInApplication; used by the web helpers, goods persistence,
     * the exception uploads and the close-account page. It is null before initialization.
     */
    private Context mContext;
    /**
     * Used as Message.what by getRequestTokenFormWeb, so the subclass Handler can tell the SSO
     * token reply apart from its other messages.
     */
    protected final int REQUEST_SSOTOKEN_FROM_WEB = 1000;
    /**
     * Cached JSON array string of goods; null or empty means not loaded yet. While it is
     * non-empty, getGoodsList and getGoodsListJson answer from it without querying, and the
     * ForSave variants do nothing.
     */
    protected String goodsList = null;
    /**
     * Null until initInApplication; every method that forwards to the core dereferences it.
     */
    public JJCoreManager jjCoreMgr = null;
    //是否是JJ提供的海外渠道标志
    protected boolean isJJWorldChannel = false;
    @Override
    public void initInSplashActivity(Activity activity) {
        
    }

    @Override
    public void initInSplashActivity(Activity activity, int flag) {
        
    }

    @Override
    public void initInApplication(Application application,String appToken) {
        // Must run before any method that touches jjCoreMgr or mContext, since both are assigned
        // only here.
        this.mContext = application.getApplicationContext();
        jjCoreMgr = JJCoreManager.getInstance (this.mContext);
    }
    
    public void openTestMode(){
        
    }

    @Override
    public void authRealName(Activity activity) {
        
    }

    @Override
    public void setRealIDInfo(Activity activity, int age, String realID, String phoneNum, int failCount) {
        // Only non-world channels get the not-supported reply; a world channel gets no callback
        // from this default.
        if (!isJJWorldChannel) {
            JJRouterManager.handleMessage(JJCallbackTypeConst.JJCallbackType_Product_Channel_SetRealInfo, TKAPIConst.TK_JJ_SET_REALINFO_NOSUPPORT, "channel donot support set real name!");
        }
    }

    @Override
    public void getRealNameInfo(Activity activity) {
        
    }

    @Override
    public void getGameOnlineTime(Activity activity) {
        
    }

    @Override
    public void closeAccount(final Activity activity, String extParam) {
        if (!isJJWorldChannel) {
            LogUtils.logI(TAG, "closeAccount...");
            // The web page call's synchronous result goes through addCallback below. A nonzero
            // result triggers the listener at once with the mapped error; a zero result registers
            // the listener. Because isOnce is false, the listener stays registered after a success
            // reply.
            addCallback(TKWebPageManager.getInstance(this.mContext).openChannelJJCloseAccountPage(),
                JJCallbackTypeConst.JJCallbackType_Product_OpenChannelJJCloseAccountPage, new ITKChannelCallback() {
                    @Override
                    public void onMsgResp(int retVal, String extParam) {
                        LogUtils.logI(TAG, "openChannelJJCloseAccountPage errCode:" + retVal + ", result:" + extParam);
                        // A success is relayed unchanged, and the listener stays in place for
                        // further replies.
                        if (retVal == 0) {
                            JJRouterManager.handleMessage(JJCallbackTypeConst.JJCallbackType_Product_Channel_CLOSE_ACCOUNT, retVal, extParam);
                        } else {
                            // Any failure removes the listener, so no later reply on this type
                            // reaches it.
                            JJRouterManager.removeCallback(JJCallbackTypeConst.JJCallbackType_Product_OpenChannelJJCloseAccountPage);
                            // The code 10341 is reported as 10342 and followed by the tip dialog
                            // on the calling activity. Every other failure code is passed through
                            // unchanged.
                            if (10341 == retVal) {
                                JJRouterManager.handleMessage(JJCallbackTypeConst.JJCallbackType_Product_Channel_CLOSE_ACCOUNT, 10342, extParam);
                                DialogManager dialogManager = new DialogManager();
                                dialogManager.openAccountCalmTipDialog(activity);
                            } else {
                                JJRouterManager.handleMessage(JJCallbackTypeConst.JJCallbackType_Product_Channel_CLOSE_ACCOUNT,
                                    retVal, extParam);
                            }
                        }
                    }
                }, false);
        }
    }

    @Override
    public void statAppAccountInfo(String jsonParam) {
        // Nonzero core result: the caller gets parseCommonErrorCode(ret) with an empty string
        // right away. Zero: a listener is added after the call returns and relays the asynchronous
        // reply to the Product type. isOnce is true, so it relays a single reply.
        int ret = jjCoreMgr.statAppAccountInfo(jsonParam);
        if (ret == 0) {
            JJRouterManager.addCallback(JJCallbackTypeConst.JJCallbackType_Moudle_StatAppAccountInfo, new IGeneralCallback() {
                @Override
                public void onMsgResp(int retCode, String result) {
                    JJRouterManager.handleMessage(JJCallbackTypeConst.JJCallbackType_Product_StatAppAccountInfo, retCode, result);
                }
            }, true);
        } else {
            JJRouterManager.handleMessage(JJCallbackTypeConst.JJCallbackType_Product_StatAppAccountInfo, ParseUtils.parseCommonErrorCode(ret), "");
        }
    }

    @Override
    public void collectInfoFromApp(String jsonParam) {
        // Same forwarding pattern as statAppAccountInfo, using the CollectInfoFromApp callback
        // types.
        int ret = jjCoreMgr.collectInfoFromApp(jsonParam);
        if (ret == 0) {
            JJRouterManager.addCallback(JJCallbackTypeConst.JJCallbackType_Moudle_CollectInfoFromApp, new IGeneralCallback() {
                @Override
                public void onMsgResp(int retCode, String result) {
                    JJRouterManager.handleMessage(JJCallbackTypeConst.JJCallbackType_Product_CollectInfoFromApp, retCode, result);
                }
            }, true);
        } else {
            JJRouterManager.handleMessage(JJCallbackTypeConst.JJCallbackType_Product_CollectInfoFromApp, ParseUtils.parseCommonErrorCode(ret), "");
        }
    }

    @Override
    public void sendSourceData(String sdToken) {
        // Same forwarding pattern as statAppAccountInfo, using the SendSourceData callback types.
        int ret = jjCoreMgr.sendSourceData(sdToken);
        if (ret == 0) {
            JJRouterManager.addCallback(JJCallbackTypeConst.JJCallbackType_Moudle_SendSourceData, new IGeneralCallback() {
                @Override
                public void onMsgResp(int retCode, String result) {
                    JJRouterManager.handleMessage(JJCallbackTypeConst.JJCallbackType_Product_SendSourceData, retCode, result);
                }
            }, true);
        } else {
            JJRouterManager.handleMessage(JJCallbackTypeConst.JJCallbackType_Product_SendSourceData, ParseUtils.parseCommonErrorCode(ret), "");
        }
    }

    @Override
    public void onCreate(Activity activity) {
    }

    @Override
    public void onRestart(Activity activity) {
    }

    @Override
    public void onStart(Activity activity) {
    }

    @Override
    public void onResume(Activity activity) {
    }

    @Override
    public void onPause(Activity activity) {
    }

    @Override
    public void onStop(Activity activity) {
    }

    @Override
    public void onDestroy(Activity activity) {
    }

    @Override
    public void gamePause(Activity activity) {
    }
    
    @Override
    public void dispatchTouchEvent(MotionEvent ev){
    }

    @Override
    public void onConfigurationChanged(Activity activity, Configuration newConfig) {
    }

    @Override
    public void channelLogin(Activity activity, int loginFlag) {
    }

    @SuppressLint("LongLogTag")
    public void handlerJJLoginSyncError(String logMsg,int retCode) {
        // The log tag and the raw code are folded into one message. The message is uploaded
        // through the core manager, and the login callback then receives the mapped code with an
        // empty result.
        String errMsg = "jj登录同步错误" + ", TAG:" + logMsg + ", code:" + retCode;
        Log.i(TAG, "msg" + errMsg);
        JJCoreManager.getInstance(this.mContext).uploadExcpInfo(errMsg);
        JJRouterManager.handleMessage(JJCallbackTypeConst.JJCallbackType_Product_Channel_Login, ParseUtils.parseCommonErrorCode(retCode), "");
    }

    @Override
    public void logout(Activity activity) {
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    @Override
    public void onNewIntent(Activity activity, Intent intent) {
        
    }

    /**
     * Returns the text after "paramKey=" from the first entry that starts with "paramKey=". It
     * returns "" for an empty key, a null array or no match. Example: key "id", {"name=a","id=42"}
     * gives "42".
     */
    public String extractPayParam(String paramKey, String[] parameters) {
        if (StringUtils.isEmptyString(paramKey) || parameters == null) {
            return "";
        }
        String result = "";
        for(String param : parameters){
            // Matching needs the full "key=" prefix, so key "id" does not match "idx=5", and the
            // text after the first "=" is returned as is, even when it is empty.
            if(param.startsWith(paramKey + "=")){
                result = param.substring((paramKey + "=").length());
                break;
            }
        }
        return result;
    }
    protected void getRequestTokenFormWeb(final int pnId,final String accessToken,final String dwAgent,final String szAppKey,final Handler handler) {
        // The form body is built on the calling thread. Only the network call runs on the new
        // thread below, and the result comes back through the handler's looper.
        final String params = genRequestTokenParam(pnId, accessToken, dwAgent, szAppKey);
        LogUtils.logE(TAG, "genRequestTokenParam pnid:" + pnId);
        new Thread() {
            @Override
            public void run() {
                super.run();
                Ref<byte[]> refResult = new Ref<byte[]>();
                LogUtils.logE(TAG, "genRequestTokenParam  doPost url:" + ChannelMgrImpl.getInstance(mContext).getGeneralRequestSSOTokenUrl());
                boolean postRet = HttpURLConnUtils.doPost(ChannelMgrImpl.getInstance(mContext).getGeneralRequestSSOTokenUrl(), params, refResult);
                LogUtils.logE(TAG, "genRequestTokenParam  doPost ret:" + postRet);
                // obtainMessage presets what to REQUEST_SSOTOKEN_FROM_WEB. arg1 then tells the
                // outcome: 1 means success, with the response text in obj, and 2 means the POST
                // failed and obj stays null.
                Message m = handler.obtainMessage(REQUEST_SSOTOKEN_FROM_WEB);
                if (postRet) {
                    // The response bytes are turned into text with the platform default charset,
                    // which is UTF-8 on Android.
                    String result = new String(refResult.get());
                    // The status, data and msg fields are read only for logging, with defaults
                    // "-1", "" and "". The full response string is what the handler receives.
                    LogUtils.logE(TAG, "getRequestTokenFormWeb post result status:" + JSONUtils.getString(result, "status", "-1") + ", data:" + JSONUtils.getString(result, "data", "") + ", msg:" + JSONUtils.getString(result, "msg", ""));
                    m.arg1 = 1;
                    m.obj = result;
                } else {
                    m.arg1 = 2;
                }
                handler.sendMessage(m);
            } 
        }.start();
    }

    private String genRequestTokenParam(int pnId, String accessToken, String dwAgent, String szAppKey) {
        // Values are inserted verbatim, and the device and custom IDs are fixed at "0". Example:
        // pnId 5, token "t", agent "a", key "k" gives "pnid=5&accessToken=t&dwAgent=a&ullMac=<MAC
        // as long>&szDeviceID=0&dwCustomID=0&szAppKey=k&cltSrc=9&extendId=0".
        return "pnid=" + pnId + "&accessToken=" + accessToken + "&dwAgent=" +
                dwAgent + "&ullMac=" + DeviceUtils.getMacAddressToLong(this.mContext) + "&szDeviceID=" + "0" + "&dwCustomID="
                + "0" + "&szAppKey=" + szAppKey + "&cltSrc=9&extendId=0";
    }

    protected void getRequestFromWeb(final String url,String params,final String requestType,final Handler handler) {
        // The JSON params are flattened to "k=v&..." before the thread starts. The same string is
        // used as the GET query or the POST body.
        final String requestParamJson = getRequestparamFromWeb(params);
        LogUtils.logI(TAG, "url:" + url);
        LogUtils.logI(TAG, "params:" + requestParamJson);
        new Thread() {
            @Override
            public void run() {
                super.run();
                boolean ret = false;
                Ref<byte[]> refResult = new Ref<byte[]>();
                // requestType is compared exactly and case-sensitively. Any value other than "GET"
                // or "POST" leaves ret false and reports a failure without sending a request.
                if("GET".equals(requestType)){
                    // GET appends the query after "?" and uses a 5000 ms timeout. POST below uses
                    // doPost's own settings.
                    ret = HttpURLConnUtils.doGet(url + "?" + requestParamJson, 5 * 1000,refResult);
                    LogUtils.logI(TAG, "genRequestTokenParam  doGet ret:" + ret);
                }else if("POST".equals(requestType)){
                    ret = HttpURLConnUtils.doPost(url, requestParamJson, refResult);
                    LogUtils.logI(TAG, "genRequestTokenParam  doPost ret:" + ret);
                }
                // Unlike the token request, the outcome is carried in what: 0 with the response
                // text in obj, or 1 on failure with obj unset.
                Message message = handler.obtainMessage();
                if (ret) {
                    String responseResult = new String(refResult.get());
                    LogUtils.logE(TAG, "getRequestFormWeb result:" + responseResult);
                    message.what = 0;
                    message.obj = responseResult;
                } else {
                    message.what = 1;
                }
                handler.sendMessage(message);
            }
        }.start();
    }

    private String getRequestparamFromWeb(String params) {
        // The params string is turned into a map whose keys and values are joined as "key=value"
        // pairs.
        Map<String, String> tmpMap = JSONUtils.parseKeyAndValueToMap(params);
        String key = "";
        
        StringBuilder sb = new StringBuilder();
        // A null or empty map yields "", so a GET then requests url + "?".
        if (tmpMap != null && !tmpMap.isEmpty()) {
            try {
                // Pair order follows the map's iteration order. A map holding a→1 and b→2 gives
                // "a=1&b=2" or "b=2&a=1".
                for (Iterator<String> iterator = tmpMap.keySet().iterator(); iterator.hasNext();) {
                    key = iterator.next();
                    String value = tmpMap.get(key);
                    sb.append(key).append("=").append(value).append("&");
                }
                // The map is non-empty here, so at least one pair was appended, and this removes
                // exactly the trailing "&".
                sb.deleteCharAt(sb.length() - 1);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return sb.toString();
    }

    @Override
    public boolean isSupport(TKChannelSupportTypeEnum st) {
        // Subclasses override this to declare features; by default nothing is supported.
        return false;
    }

    @Override
    public void pluginInvoke(TKPluginTypeEnum pluginType, String param, Activity activity, String pluginJSON, ITKChannelCallback callback) {
    }
    
    @Override
    public void commonInvoke(Activity activity, int InvokeType, String params, ITKChannelCallback callback) {
        LogUtils.logI(TAG, "commonInvoke");
        // Replies synchronously with code 1 and an empty result, so callback must be non-null.
        callback.onMsgResp(1, "");
    }

    @Override
    public Object commonInvokeSync(Activity activity, int invokeType, String extInfo) {
        LogUtils.logI(TAG, "commonInvokeSync");
        // The return type depends on invokeType: Boolean true for the current-login query and
        // Integer 1 for everything else. Callers must check the type before casting.
        if (invokeType == TKUnionConst.TK_UNION_METHOD_ISCURRENTLOGIN) {
            return true;
        } else {
            return 1;
        }
    }

    @Override
    public void doPay(Activity activity, String payParam) {
    }

    public void handlerJJPaySyncError(String logMsg,int retCode) {
        // Same steps as handlerJJLoginSyncError, but the mapped code goes to the pay callback
        // type.
        String errMsg = "jj支付同步错误" + ", TAG:" + logMsg + ", code:" + retCode;
        Log.i(TAG, "msg" + errMsg);
        JJCoreManager.getInstance(this.mContext).uploadExcpInfo(errMsg);
        JJRouterManager.handleMessage(JJCallbackTypeConst.JJCallbackType_Product_Channel_Pay, ParseUtils.parseCommonErrorCode(retCode), "");
    }

    @Override
    public void getOIDRequestToken() {
        // Same forwarding pattern as the other core calls. On a synchronous failure it also logs
        // and uploads the error through the core manager before replying.
        int ret = jjCoreMgr.getAOSToken();
        
        if (ret == 0) {
            JJRouterManager.addCallback(JJCallbackTypeConst.JJCallbackType_Moudle_GetOidReqToken, new IGeneralCallback() {
                @Override
                public void onMsgResp(int retCode, String result) {
                    Log.i(TAG, "oid token:" + retCode);
                    JJRouterManager.handleMessage(JJCallbackTypeConst.JJCallbackType_Product_GetOidReqToken, retCode, result);
                }
            }, true);
        } else {
            String errMsg = "jj同步错误" + ", getOIDRequestToken: code:" + ret;
            Log.i(TAG, "msg" + errMsg);
            JJCoreManager.getInstance(this.mContext).uploadExcpInfo(errMsg);
            JJRouterManager.handleMessage(JJCallbackTypeConst.JJCallbackType_Product_GetOidReqToken, ParseUtils.parseCommonErrorCode(ret), "");
        }
    }

    @Override
    public void commonMiscWork(String miscType) {
        // Same forwarding pattern as statAppAccountInfo, using the CommonMiscWork callback types.
        int ret = jjCoreMgr.commonMiscWork(miscType);
        if (ret == 0) {
            JJRouterManager.addCallback(JJCallbackTypeConst.JJCallbackType_Moudle_CommonMiscWork, new IGeneralCallback() {
                @Override
                public void onMsgResp(int retCode, String result) {
                    JJRouterManager.handleMessage(JJCallbackTypeConst.JJCallbackType_Product_CommonMiscWork, retCode, result);
                }
            }, true);
        } else {
            JJRouterManager.handleMessage(JJCallbackTypeConst.JJCallbackType_Product_CommonMiscWork, ParseUtils.parseCommonErrorCode(ret), "");
        }
    }

    @Override
    public void getGoodsList(int payVersion) {
        // The cached list is returned with code 0 when present. Otherwise queryPayConf(payVersion,
        // 6) runs, and its reply goes through parseGoodsResult with isSave false, which fills the
        // cache and emits GetGoodsList.
        if (!isJJWorldChannel) {
            LogUtils.logE(TAG, "getGoodsList marketID:" + payVersion);
            if (StringUtils.isEmptyString(goodsList)) {
                int ret = jjCoreMgr.queryPayConf(payVersion, 6);
                if(ret == 0 ){
                    // All four goods queries register their listener under the same QueryPayConfig
                    // type.
                    JJRouterManager.addCallback(JJCallbackTypeConst.JJCallbackType_Moudle_QueryPayConfig, new IGeneralCallback() {
                        @Override
                        public void onMsgResp(int retCode, String result) {
                            parseGoodsResult(retCode, result, false);
                        }
                    }, true);
                }else{
                    JJRouterManager.handleMessage(JJCallbackTypeConst.JJCallbackType_Product_Channel_GetGoodsList, ParseUtils.parseCommonErrorCode(ret), "");
                }
            } else {
                JJRouterManager.handleMessage(JJCallbackTypeConst.JJCallbackType_Product_Channel_GetGoodsList, 0, goodsList);
            }
        }
    }

    @Override
    public void getGoodsListJson(int payVersion) {
        LogUtils.logE(TAG, "getGoodsListJson marketID:" + payVersion);
        // Unlike getGoodsList, this logs before the world-channel check and queries with the
        // arguments (payVersion, 1, 100202).
        if (!isJJWorldChannel) {
            if (StringUtils.isEmptyString(goodsList)) {
                LogUtils.logI(TAG, "getGoodsListJson marketID:" + payVersion + " payVersion:1 聚合渠道SDK代号:100202");
                int ret = jjCoreMgr.queryPayConf(payVersion, 1, 100202);
                if (ret == 0) {
                    JJRouterManager.addCallback(JJCallbackTypeConst.JJCallbackType_Moudle_QueryPayConfig, new IGeneralCallback() {
                        @Override
                        public void onMsgResp(int retCode, String result) {
                            parseGoodsResult(retCode, result, false);
                        }
                    }, true);
                } else {
                    JJRouterManager.handleMessage(JJCallbackTypeConst.JJCallbackType_Product_Channel_GetGoodsList, ParseUtils.parseCommonErrorCode(ret), "");
                }
            } else {
                JJRouterManager.handleMessage(JJCallbackTypeConst.JJCallbackType_Product_Channel_GetGoodsList, 0, goodsList);
            }
        }
    }

    @Override
    public void getGoodsListForSave(int payVersion) {
        // Runs the same query as getGoodsListJson but with isSave true, so the parsed list is
        // persisted and no GetGoodsList reply is sent. A synchronous failure is only logged, and a
        // filled cache makes the call do nothing.
        if (!isJJWorldChannel) {
            LogUtils.logE(TAG, "getGoodsListForSave marketID:" + payVersion);
            if (StringUtils.isEmptyString(goodsList)) {
                LogUtils.logI(TAG, "getGoodsListJson marketID:" + payVersion + " payVersion:1 聚合渠道SDK代号:100202");
                int ret = jjCoreMgr.queryPayConf(payVersion, 1, 100202);
                if (ret == 0) {
                    JJRouterManager.addCallback(JJCallbackTypeConst.JJCallbackType_Moudle_QueryPayConfig, new IGeneralCallback() {
                        @Override
                        public void onMsgResp(int retCode, String result) {
                            parseGoodsResult(retCode, result, true);
                        }
                    }, true);
                } else {
                    LogUtils.logE(TAG, "getGoodsListForSave jjCoreMgr queryPayConf failed.ret:" + ParseUtils.parseCommonErrorCode(ret));
                }
            } 
        }
    }
    @Override
    public void getGoodsListForSaveJson(int payVersion) {
        // Runs the same query as getGoodsList, with queryPayConf(payVersion, 6), but persists the
        // result like getGoodsListForSave.
        if (!isJJWorldChannel) {
            LogUtils.logE(TAG, "getGoodsListForSave marketID:" + payVersion);
            if (StringUtils.isEmptyString(goodsList)) {
                int ret = jjCoreMgr.queryPayConf(payVersion, 6);
                if (ret == 0) {
                    JJRouterManager.addCallback(JJCallbackTypeConst.JJCallbackType_Moudle_QueryPayConfig, new IGeneralCallback() {
                        @Override
                        public void onMsgResp(int retCode, String result) {
                            parseGoodsResult(retCode, result, true);
                        }
                    }, true);
                } else {
                    LogUtils.logE(TAG, "getGoodsListForSave jjCoreMgr queryPayConf failed.ret:" + ParseUtils.parseCommonErrorCode(ret));
                }
            }
        }
    }
    
    /**
     * Holds the last "PayConf" string read by parseGoodsResult; only that method reads it.
     */
    private String appPayConfig;
    /**
     * isSave decides the output. With false, each outcome emits GetGoodsList: retCode on failure,
     * 1 for an empty PayConf or any exception, and 0 with the list on success. With true, a
     * success is saved through ConfigUtils and failures are silent.
     */
    protected void parseGoodsResult(int retCode, String result, boolean isSave) {
        LogUtils.logI(TAG, "retCode=" + retCode,  "result =" + result);
        if (retCode != 0) {
            if (!isSave) {
                JJRouterManager.handleMessage(JJCallbackTypeConst.JJCallbackType_Product_Channel_GetGoodsList, retCode, "");
            }
        } else {
            try {
                JSONObject obj = new JSONObject(result);
                appPayConfig = obj.optString("PayConf", "");
                if (StringUtils.isEmptyString(appPayConfig)) {
                    LogUtils.logE(LogUtils.autoTag(TAG), "queryPayConfResult---config is empty，result:" + result);
                    if (!isSave) {
                        JJRouterManager.handleMessage(JJCallbackTypeConst.JJCallbackType_Product_Channel_GetGoodsList, 1, "");
                    }                        
                    return;
                }
                
                // getInnerGoodsList returns JSON object strings, so the array built here holds
                // strings, not objects. goodsList therefore looks like ["{\"GoodsID\":1,...}"],
                // and getProductDetails re-parses each element.
                JSONArray innerList = new JSONArray(getInnerGoodsList(appPayConfig));
                // The cache is set before saving or replying, so later getGoodsList calls answer
                // from it even when isSave is true.
                this.goodsList = innerList.toString();
                if (isSave) {
                    ConfigUtils.savePartnerGoodsList(this.mContext, goodsList);
                } else {
                    JJRouterManager.handleMessage(JJCallbackTypeConst.JJCallbackType_Product_Channel_GetGoodsList, 0, goodsList);
                }
            } catch (Exception e) {
                if (!isSave) {
                    JJRouterManager.handleMessage(JJCallbackTypeConst.JJCallbackType_Product_Channel_GetGoodsList, 1, "");
                }                        
            }
        }
    }
    
    /**
     * 获取商品列表
     */
    private static List<String> getInnerGoodsList(String main) {
        // parsePayConf gives an empty list for empty or unparseable input, so an empty main
        // returns an empty list either way.
        List<PayConfUtils.PayItem> payItemList= parsePayConf(main);
        List<String> result = new ArrayList<String>();
        if (StringUtils.isEmptyString(main)) {
            return result;
        }
        for (PayConfUtils.PayItem payItem : payItemList) {
            // Only each pay item's primary quotation is used. Items without one add no goods.
            PayConfUtils.QuoatationItem nowQuotationItem = payItem.getPrimaryQuoatation();
            
            
            if (nowQuotationItem == null) {
                continue;
            }
            
            for(PayConfUtils.GoodsItem goodsItem:nowQuotationItem.getGoodsTable()){
                
                JSONObject goodsTabelItem = goodsItem.jsonObj;//GoodsTable中单个节点对象
                
                JSONObject simpleGoodsJsonObj = new JSONObject();
                
                try {
                    // Numeric fields are read as strings with the default "0" and converted with
                    // Integer.valueOf. A non-numeric value throws NumberFormatException, which
                    // leaves this method and ends in parseGoodsResult's catch with code 1.
                    simpleGoodsJsonObj.put("GoodsID", Integer.valueOf(JSONUtils.getString(goodsTabelItem, "GoodsID", "0")).intValue());
                    simpleGoodsJsonObj.put("GoodsName", JSONUtils.getString(goodsTabelItem, "GoodsName", ""));
                    simpleGoodsJsonObj.put("GoodsAmount", Integer.valueOf(JSONUtils.getString(goodsTabelItem, "GoodsAmount", "0")).intValue());
                    simpleGoodsJsonObj.put("MoneyAmount", Integer.valueOf(JSONUtils.getString(goodsTabelItem, "MoneyAmount", "0")).intValue());
                    // QuotationType and PayMethodID come from the pay item, not the goods JSON, so
                    // every goods entry under one item shares them.
                    simpleGoodsJsonObj.put("QuotationType", Integer.valueOf(payItem.getPrimaryQuoatation().getQuotationType()).intValue());
                    simpleGoodsJsonObj.put("ECASchemeID", Integer.valueOf(JSONUtils.getString(goodsTabelItem, "ECASchemeID", "0")).intValue());
                    simpleGoodsJsonObj.put("ECASchemeContent", JSONUtils.getString(goodsTabelItem, "ECASchemeContent", ""));
                    simpleGoodsJsonObj.put("MoneyType", Integer.valueOf(JSONUtils.getString(goodsTabelItem, "MoneyType", "0")).intValue());
                    simpleGoodsJsonObj.put("MoneyName", JSONUtils.getString(goodsTabelItem, "MoneyName", ""));
                    simpleGoodsJsonObj.put("PayMethodID", Integer.valueOf(payItem.getPayMethodID()).intValue());
                    simpleGoodsJsonObj.put("AppSchemeID", Integer.valueOf(JSONUtils.getString(goodsTabelItem, "AppSchemeID", "0")).intValue());
                    simpleGoodsJsonObj.put("AppSchemeContent", JSONUtils.getString(goodsTabelItem, "AppSchemeContent", ""));
                    simpleGoodsJsonObj.put("CoinAmount", Integer.valueOf(JSONUtils.getString(goodsTabelItem, "CoinAmount", "0")).intValue());
                    simpleGoodsJsonObj.put("ProductID", JSONUtils.getString(goodsTabelItem, "ProductID", ""));
                    simpleGoodsJsonObj.put("MoneyRate", Integer.valueOf(JSONUtils.getString(goodsTabelItem, "MoneyRate", "0")).intValue());
                    simpleGoodsJsonObj.put("PayChannelID", Integer.valueOf(JSONUtils.getString(goodsTabelItem, "PayChannelID", "0")).intValue());
                    simpleGoodsJsonObj.put("ShownMoney", Integer.valueOf(JSONUtils.getString(goodsTabelItem, "ShownMoney", "0")).intValue());
                    
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                result.add(simpleGoodsJsonObj.toString());
            }
        }
        return result;
    }
    
    private static List<PayConfUtils.PayItem> parsePayConf(String config) {
        // Each array element becomes a PayItem. The first element that fails, for example a
        // non-object at index 2, stops parsing, and only the items before it are kept.
        List<PayConfUtils.PayItem> payArray = new ArrayList<PayConfUtils.PayItem>();
        if (StringUtils.isEmptyString(config)) {
            return payArray;
        }
        try {
            JSONArray configArray = new JSONArray(config);
            for (int i = 0; i < configArray.length(); i++) {
                JSONObject configItem = configArray.getJSONObject(i);
                payArray.add(new PayConfUtils.PayItem(configItem));
            }
        } catch (Exception e) {
            e.printStackTrace(); 
        }
        return payArray;
    }

    
    @Override
    public void uploadUserInfo(String userInfo) {
        // Reports success with code 0 without sending userInfo anywhere; subclasses that upload
        // must override.
        JJRouterManager.handleMessage(JJCallbackTypeConst.JJCallbackType_Product_Channel_UploadInfo, 0, "上传角色信息成功");
    }

    @Override
    public void queryOrderStatus(String spOrderID, String extInfo, int queryNum) {
        // Same forwarding pattern as statAppAccountInfo, using the QueryPayOrderInfo callback
        // types.
        int ret = jjCoreMgr.queryPayOrderInfo(spOrderID, extInfo, queryNum);
        if (ret == 0) {
            JJRouterManager.addCallback(JJCallbackTypeConst.JJCallbackType_Moudle_QueryPayOrderInfo, new IGeneralCallback() {
                @Override
                public void onMsgResp(int retCode, String result) {
                    JJRouterManager.handleMessage(JJCallbackTypeConst.JJCallbackType_Product_QueryPayOrderInfo, retCode, result);
                }
            }, true);
        } else {
            JJRouterManager.handleMessage(JJCallbackTypeConst.JJCallbackType_Product_QueryPayOrderInfo, ParseUtils.parseCommonErrorCode(ret), "");
        }
    }

    @Override
    public void getProductDetails(String goodInfo) {
        // If nothing is cached in memory, the list saved by the ForSave queries is loaded from
        // ConfigUtils.
        if (StringUtils.isEmptyString(this.goodsList)) {
            this.goodsList = ConfigUtils.getPartnerGoodsList(this.mContext);
        }
        if(StringUtils.isEmptyString(goodInfo)){
            LogUtils.logE(TAG, "getProductDetails failed,input goodsId is empty！");
            JJRouterManager.handleMessage(JJCallbackTypeConst.JJCallbackType_Product_Channel_GetProductDetail,  1, "getProductDetails failed,input goodsId is empty！");
            return;
        }
        try {
            // A goodsList that is not a JSON array, including an empty one, throws and reaches the
            // catch, which replies 1 with the exception text.
            JSONArray multiGoodJSONArray = new JSONArray(this.goodsList);
            String singleGoodString = "";
            for (int i = 0; i < multiGoodJSONArray.length(); i++) {
                JSONObject tmp = new JSONObject(multiGoodJSONArray.getString(i));
                // GoodsID is stored as an int, so its string form is compared. Goods 42 matches
                // "42" but not "042". An element without GoodsID throws and ends in the catch.
                if (tmp.get("GoodsID").toString().equals(goodInfo)) {
                    singleGoodString = multiGoodJSONArray.getString(i);
                    break;
                }
            }
            if (StringUtils.isEmptyString(singleGoodString)) {
                LogUtils.logE(TAG, "no find goods info for goodId " + goodInfo);
                JJRouterManager.handleMessage(JJCallbackTypeConst.JJCallbackType_Product_Channel_GetProductDetail, 1, "no find goods info for goodId " + goodInfo);
                return;
            }
            // The matching element string is returned exactly as cached.
            JJRouterManager.handleMessage(JJCallbackTypeConst.JJCallbackType_Product_Channel_GetProductDetail, 0, singleGoodString);
        } catch (Exception e) {
            e.printStackTrace();
            JJRouterManager.handleMessage(JJCallbackTypeConst.JJCallbackType_Product_Channel_GetProductDetail,  1, "exception:"+e.getMessage());
        }
    }

    public String appendPartnerUserInfoParam(String payParam, String paramKey) {
        // The following three helpers parse payParam as a JSON object, set one key, overwrite any
        // existing value, and return the new JSON text. Input that cannot be parsed gives "".
        String extInfo = "";
        try {
            JSONObject obj = new JSONObject(payParam);
            // The paramKey argument is stored as the value of "OuterParam".
            obj.put("OuterParam", paramKey);
            extInfo = obj.toString();
        } catch (JSONException e) {
            e.printStackTrace();
            return "";
        }
        return extInfo;
    }

    public String appendPartnerUserIDParam(String payParam, String partnerUserId) {
        String extInfo = "";
        try {
            JSONObject obj = new JSONObject(payParam);
            obj.put("PartnerUserID", partnerUserId);
            extInfo = obj.toString();
        } catch (JSONException e) {
            e.printStackTrace();
            return "";
        }
        return extInfo;
    }

    public String appendPartnerPayType(String payParam, int partnerPayType) {
        String extInfo = "";
        try {
            JSONObject obj = new JSONObject(payParam);
            obj.put("PartnerSdkType", partnerPayType);
            extInfo = obj.toString();
        } catch (JSONException e) {
            e.printStackTrace();
            return "";
        }
        return extInfo;
    }

    public String combineDoPayJSON(String params, int payProductID,int partnerSDKType) {
        try {
            JSONObject orderJSONObj = new JSONObject(params);
            // Uses the existing ExpandPayParam object, or a fresh one when none is found, and adds
            // three fields. Example: {"A":1} with 7 and 3 gives
            // {"A":1,"ExpandPayParam":{"pay_product_id":7,"pay_method_type":3,"sdk_type":100202}}.
            JSONObject expandPayParamJSONObj = JsonUtils.getJSONObject(orderJSONObj, "ExpandPayParam", new JSONObject());
            expandPayParamJSONObj.put("pay_product_id", payProductID);
            expandPayParamJSONObj.put("pay_method_type", partnerSDKType);

            expandPayParamJSONObj.put("sdk_type", 100202);
            // Putting the object back is needed because a freshly created default is not yet
            // attached to the order.
            orderJSONObj.put("ExpandPayParam",expandPayParamJSONObj);
            return orderJSONObj.toString();
        } catch (JSONException e) {
            LogUtils.logI(TAG, "Error:"+e.getMessage());
        }
        // Returns "" when params is not a JSON object or a put fails.
        return "";
    }

    public void handleDoPayErrorCode(int errorCode, String errorMsg) {
        LogUtils.logE(TAG, "jj do pay original errorCode:" + errorCode);
        // Codes 2153 to 2156 each map to their own TKAPIConst pay-limit code, and 2157 to 2160
        // share one. In these cases errorMsg is passed unchanged. Any other code is passed
        // through, with the text "errorCode:<code> message:<msg>".
        switch(errorCode){
            case 2153:
                JJRouterManager.handleMessage(JJCallbackTypeConst.JJCallbackType_Product_Channel_Pay, TKAPIConst.TK_CHENNEL_PAY_LIMIT_AMOUNT_NO_ADULT, errorMsg);
                break;
            case 2154:
                JJRouterManager.handleMessage(JJCallbackTypeConst.JJCallbackType_Product_Channel_Pay, TKAPIConst.TK_CHENNEL_PAY_LIMIT_FORBID_UNDER_EIGHT, errorMsg);
                break;
            case 2155:
                JJRouterManager.handleMessage(JJCallbackTypeConst.JJCallbackType_Product_Channel_Pay, TKAPIConst.TK_CHENNEL_PAY_LIMIT_PER_ORDER_NO_ADULT, errorMsg);
                break;
            case 2156:
                JJRouterManager.handleMessage(JJCallbackTypeConst.JJCallbackType_Product_Channel_Pay, TKAPIConst.TK_CHENNEL_PAY_LIMIT_PARTENER_FAILED, errorMsg);
                break;
            case 2157:
            case 2158:
            case 2159:
            case 2160:
                JJRouterManager.handleMessage(JJCallbackTypeConst.JJCallbackType_Product_Channel_Pay, TKAPIConst.TK_CHENNEL_PAY_LIMIT_ADULT, errorMsg);
                break;
            default:
                JJRouterManager.handleMessage(JJCallbackTypeConst.JJCallbackType_Product_Channel_Pay, errorCode, "errorCode:" + errorCode + " message:" + errorMsg);
        }
    }

    public void handleChannelDoPayErrorCode(int errorCode, String errorMsg) {
        LogUtils.logE(TAG, "channel do pay original errorCode:" + errorCode);
        // Positive codes are negated and zero or negative codes are kept: 5 becomes -5 and -3
        // stays -3. The switch has only a default branch, so every code is reported the same way.
        int retCode = errorCode > 0 ? -errorCode : errorCode;
        LogUtils.logE(TAG, "channel do pay convert errorCode:" + retCode);
        switch(retCode){
            default:
                JJRouterManager.handleMessage(JJCallbackTypeConst.JJCallbackType_Product_Channel_Pay, retCode, "errorCode:" + retCode + " message:" + errorMsg);
        }        
    }

    public void handleChannelLoginErrorCode(int errorCode, String errorMsg) {
        LogUtils.logE(TAG, "channel Login failed. original errorCode:" + errorCode + " message:" + errorMsg);
        // Same sign rule as handleChannelDoPayErrorCode, reported to the login callback type.
        int retCode = errorCode > 0 ? -errorCode : errorCode;
        LogUtils.logE(TAG, "channel Login failed. convert errorCode:" + retCode);
        switch(retCode){
            default:
                JJRouterManager.handleMessage(JJCallbackTypeConst.JJCallbackType_Product_Channel_Login, retCode, "errorCode:" + retCode + " message:" + errorMsg);
        }               
    }
    public String genErrorNotify(final String errorCode){
        // Wraps the code in a one-key JSON string under "RC".
        return  JSONUtils.createJSONString("RC", errorCode);
    }

    @Override
    public void queryEvtInfoByTag(String evtTag) {
        // Same forwarding pattern as statAppAccountInfo, using the QueryEvtInfoByTag callback
        // types.
        int ret = jjCoreMgr.queryEvtInfoByTag(evtTag);
        if (ret == 0) {
            JJRouterManager.addCallback(JJCallbackTypeConst.JJCallbackType_Moudle_QueryEvtInfoByTag, new IGeneralCallback() {
                @Override
                public void onMsgResp(int retCode, String result) {
                    JJRouterManager.handleMessage(JJCallbackTypeConst.JJCallbackType_Product_QueryEvtInfoByTag, retCode, result);
                }
            }, true);
        } else {
            JJRouterManager.handleMessage(JJCallbackTypeConst.JJCallbackType_Product_QueryEvtInfoByTag, ParseUtils.parseCommonErrorCode(ret), "");
        }
    }
    
    @Override
    public void modifyEvtInfoByTag(String modifyObject) {
        // Same forwarding pattern as statAppAccountInfo, using the ModifyEvtInfoByTag callback
        // types.
        int ret = jjCoreMgr.modifyEvtInfoByTag(modifyObject);
        if (ret == 0) {
            JJRouterManager.addCallback(JJCallbackTypeConst.JJCallbackType_Moudle_ModifyEvtInfoByTag, new IGeneralCallback() {
                @Override
                public void onMsgResp(int retCode, String result) {
                    JJRouterManager.handleMessage(JJCallbackTypeConst.JJCallbackType_Product_ModifyEvtInfoByTag, retCode, result);
                }
            }, true);
        } else {
            JJRouterManager.handleMessage(JJCallbackTypeConst.JJCallbackType_Product_ModifyEvtInfoByTag, ParseUtils.parseCommonErrorCode(ret), "");
        }
    }

    @Override
    public void queryHISIndex(String requestInfo) {
        // Same forwarding pattern as statAppAccountInfo, using the QueryHISIndex callback types.
        int ret = jjCoreMgr.queryHISIndex(requestInfo);
        if (ret == 0) {
            JJRouterManager.addCallback(JJCallbackTypeConst.JJCallbackType_Moudle_QueryHISIndex, new IGeneralCallback() {
                @Override
                public void onMsgResp(int retCode, String result) {
                    JJRouterManager.handleMessage(JJCallbackTypeConst.JJCallbackType_Product_QueryHISIndex, retCode, result);
                }
            }, true);
        } else {
            JJRouterManager.handleMessage(JJCallbackTypeConst.JJCallbackType_Product_QueryHISIndex, ParseUtils.parseCommonErrorCode(ret), "");
        }
    }

    public void addCallback(int syncRet, int msgId, ITKChannelCallback callback, boolean isOnce) {
        // On success with a non-null callback, any listener already registered for msgId is
        // removed first, so only this one receives the next reply. On success with a null
        // callback, nothing happens. On a nonzero syncRet, nothing is registered and the callback,
        // if any, is called at once with the mapped code and "".
        if (syncRet == 0) {
            if (callback == null) {
                return;
            }
            JJRouterManager.removeCallback(msgId);
            JJRouterManager.addCallback(msgId, callback, isOnce);
        } else {
            LogUtils.logI(TAG, "接口同步错误,ret:" + syncRet);
            if (callback != null) {
                callback.onMsgResp(ParseUtils.parseCommonErrorCode(syncRet), "");
            }
        }
    }

    @Override
    public void onTerminate() {
    }

    @Override
    public void exit(Activity activity) {
    }

    @Override
    public void uninit() {
    }

    @Override
    public void disableOAID() {
        // Forwards to the core manager, so initInApplication must have run.
        jjCoreMgr.disableOAID();
    }

    @Override
    public void attachBaseContext(Application application) {
    }

    @Override
    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions,
                                           int[] grantResults) {

    }


}
