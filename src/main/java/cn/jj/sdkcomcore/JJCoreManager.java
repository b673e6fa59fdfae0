/*
 * Wraps the kernel as one shared core object. The constructor links kernel events through
 * KernelEventCallback and KernelNotify to JJCoreEventListener, and it asks the kernel to follow
 * network changes. init, before open, gives the kernel its save path and device details, keeps the
 * game details for later, and then imports an earlier install's account data. Each request turns
 * its JSON into UTF-8 bytes and returns the kernel's immediate code, while the real reply comes
 * back through the listener. Successful login replies first get the minor's rest time appended.
 * uninit drops the instance, so the next getInstance builds a new core.
 */
package cn.jj.sdkcomcore;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import cn.jj.sdkcomcore.utils.JJAnalysisHelper;
import cn.jj.sdkcomcore.utils.MSAUtil;
import cn.jj.sdkcomcore.utils.MinorOnlineRegulateUtils;
import cn.jj.sdkcomcore.utils.NetStateChangeReceiver;
import cn.jj.sdkcomcore.utils.PathUtils;
import cn.jj.sdkcomcore.utils.SDKCostTimeCollectUtils;
import cn.jj.sdkcomcore.utils.SDKsConfigMgr;
import cn.jj.sdkcomcore.utils.UserDataImportUtils;
import cn.jj.sdkcomtools.utils.FileUtils;
import cn.jj.sdkcomtools.utils.JSONUtils;
import cn.jj.sdkcomtools.utils.LogUtils;
import cn.jj.sdkcomtools.utils.PackageUtils;
import cn.jj.sdkcomtools.utils.StringUtils;
import cn.talmetec.utils.JJDataUtils;

import com.lorvario.op.opk.KernelEvent;
import com.lorvario.op.opk.KernelEventCallback;
import com.lorvario.op.opk.KernelInterface;
import com.lorvario.op.opk.KernelNotify;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The platform core: the Java side of the kernel (KernelInterface). Requests return 0 when they
 * were sent; the reply comes back through KernelEventCallback → KernelNotify → JJCoreEventListener
 * to the router, under the id the caller waits on.
 */
public class JJCoreManager {
    private static final String TAG = "JJCoreManager";
    /**
     * The manifest meta-data key that getADPachageChannel reads.
     */
    private static final String META_AD_CHANNEL = "cn.jj.opensdk.adChannel";
    /**
     * The kernel's login replies: the account they return gets the minor's rest time.
     */
    private static final Set<Integer> LOGIN_REPLIES = new HashSet<Integer>(
            Arrays.asList(
                    KernelEvent.PROTOCOL_TYPE_VISITORLOGIN, KernelEvent.PROTOCOL_TYPE_LOGIN,
                    KernelEvent.PROTOCOL_TYPE_SSOLOGIN, KernelEvent.PROTOCOL_TYPE_MOBILECODELOGIN,
                    KernelEvent.PROTOCOL_TYPE_OneKeyAuthLOGIN, KernelEvent.PROTOCOL_TYPE_FacebookLOGIN,
                    KernelEvent.PROTOCOL_TYPE_GoogleLOGIN, KernelEvent.PROTOCOL_TYPE_EmailCodeLOGIN,
                    KernelEvent.PROTOCOL_TYPE_EmailPWLOGIN,
                    KernelEvent.PROTOCOL_TYPE_ALL_PARTNER_USER_LOGIN,
                    KernelEvent.PROTOCOL_TYPE_REALNAME_BIND_LOGIN,
                    KernelEvent.PROTOCOL_TYPE_REALNAME_BIND_LOGIN_CONFIRM,
                    KernelEvent.PROTOCOL_TYPE_TapTapLOGIN, KernelEvent.PROTOCOL_TYPE_LineLOGIN,
                    KernelEvent.PROTOCOL_TYPE_VKLOGIN));

    /**
     * Cleared by uninit under the same class lock that the synchronized getInstance uses.
     */
    private static JJCoreManager instance = null;

    private final Context context;
    private final KernelInterface kernel;
    private final KernelNotify kernelNotify;
    /**
     * appId is set by init and read by getCurrentAppId and getAOSToken.
     */
    private int appId = 0;
    private int serverType = 0;
    /**
     * Must be turned off with disableOAID before init, or the device ID service is started anyway.
     */
    private boolean oaidEnabled = true;
    /**
     * An OAID the game gave through setExtendConfig; once set, getOAID returns it first.
     */
    private String oaid = "";
    /**
     * Stays empty until init builds it, and setGameInfoWithCache refuses to send while it is
     * empty.
     */
    private String gameInfo = "";

    public static synchronized JJCoreManager getInstance(Context context) {
        if (instance == null) {
            // Always keeps the application context, never the caller's activity.
            instance = new JJCoreManager(context.getApplicationContext());
        }
        return instance;
    }

    private JJCoreManager(Context context) {
        this.context = context;
        kernel = new KernelInterface();
        KernelEventCallback eventCallback = new KernelEventCallback();
        kernelNotify = new KernelNotify(context);
        final JJCoreEventListener eventListener = new JJCoreEventListener(context);
        kernelNotify.setEventListen(new KernelNotify.EventListen() {
            @Override
            public void connectSuccessEvent(int connectType) {
                eventListener.connectSuccessEvent(connectType);
            }

            @Override
            public void connectExceededRetryCountEvent(int connectType) {
                eventListener.connectExceededRetryCountEvent(connectType);
            }

            @Override
            public void timeoutEvent(int connectType) {
                eventListener.timeoutEvent(connectType);
            }

            @Override
            public void disconnectEvent(int connectType) {
                eventListener.disconnectEvent(connectType);
            }

            @Override
            public void messageResp(int protocolType, int errCode, String backJson) {
                // Only successful replies whose type is in LOGIN_REPLIES are changed; every other
                // reply reaches the listener as the kernel sent it.
                if (0 == errCode && LOGIN_REPLIES.contains(protocolType)) {
                    backJson = MinorOnlineRegulateUtils.getInstance(JJCoreManager.this.context).appendRestOnlineTime(backJson);
                }
                eventListener.messageResp(protocolType, errCode, backJson);
            }
        });
        // The notify is attached to the callback before the callback goes to the kernel, so the
        // first event already has somewhere to go.
        eventCallback.setKernelNotify(kernelNotify);
        kernel.setSDKNotifyInterface(eventCallback);

        SDKsConfigMgr.getInstance().init(context);
        NetStateChangeReceiver.registerReceiver(context);
        NetStateChangeReceiver.addListener(new NetStateChangeReceiver.INetStateListener() {
            @Override
            public void onState(boolean isConnect) {
                LogUtils.logI(TAG, "network connected:" + isConnect);
                // Runs on every state report, whether the network went up or down.
                kernel.changeNetwork();
            }
        });
    }

    /**
     * info holds init_appID, init_sdkVersion and, to turn the check off, init_paramCheck. With the
     * device's details it goes to the kernel; an older install's account data follows it.
     */
    public int init(JSONObject info) {
        // A missing init_appID leaves appId at 0.
        appId = info.optInt("init_appID", 0);
        JJAnalysisHelper.setIsInit(true);
        if (oaidEnabled) {
            MSAUtil.getInstance().init(context);
        }
        // The folder is created and handed to the kernel before kernel.init.
        String workPath = PathUtils.getConfPath(context);
        FileUtils.createFolder(workPath);
        kernel.setLocalInfoSavePath(workPath);
        try {
            // Copying through toString leaves the caller's JSONObject unchanged; the copy keeps
            // every init_ key and adds the device fields.
            JSONObject device = new JSONObject(info.toString());
            device.put("PackageName", context.getPackageName());
            device.put("AppVersion", PackageUtils.getCurrentPackageVersion(context));
            device.put("DeviceID", UserDataImportUtils.getInstance(context).getDeviceID());
            device.put("OAID", getOAID());
            device.put("ConfigVersion", SDKsConfigMgr.getInstance().getConfigVersion());
            // getOAID here already reflects any setExtendConfig call made before init.
            kernel.setDeviceInfo(bytes(device.toString()));

            JSONObject game = new JSONObject();
            game.put("AppID", appId);
            game.put("PackageName", context.getPackageName());
            game.put("AppVersion", PackageUtils.getCurrentPackageVersion(context));
            game.put("SDKVersion", info.optString("init_sdkVersion", ""));
            // Kept, not sent; setGameInfoWithCache sends it later.
            gameInfo = game.toString();
        } catch (JSONException e) {
            // After a JSON error, kernel.init still runs, and gameInfo may stay empty.
            LogUtils.logE(TAG, "init", e.toString());
        }
        int ret = kernel.init();
        if (0 == ret) {
            // Old account data is imported only after a successful init, and only when some was
            // found.
            String oldData = UserDataImportUtils.getInstance(context).getUserData();
            if (!StringUtils.isEmptyString(oldData)) {
                LogUtils.logI(TAG, "import old user data");
                kernel.importOldData(bytes(oldData));
            }
        }
        return ret;
    }

    public int open() {
        return kernel.open();
    }

    public boolean isOpen() {
        return kernel.isOpen();
    }

    public void close() {
        kernel.close();
    }

    public void uninit() {
        // Unregisters the network receiver, then drops the instance, so a later getInstance builds
        // a new kernel.
        kernel.uninit();
        NetStateChangeReceiver.unregisterReceiver(context);
        synchronized (JJCoreManager.class) {
            instance = null;
        }
    }

    /**
     * 1 points the core at the test servers, 2 at the pre-release ones; anything else at production.
     */
    public void openTestMode(int type) {
        // Only 1 and 2 are kept; for example, openTestMode(5) stores 0 and points the kernel at
        // production.
        serverType = (1 == type || 2 == type) ? type : 0;
        kernel.setSvrInfo((byte) (1 == serverType ? KernelInterface.PROXY_TYPE_OPS_TEST
                : 2 == serverType ? KernelInterface.PROXY_TYPE_OPS_PREPRODUCTION : KernelInterface.PROXY_TYPE_OPS));
    }

    /**
     * 0 production, 1 test, 2 pre-release.
     */
    public int getServerType() {
        return serverType;
    }

    /**
     * When the app comes back to the front and its connection was closed, the core reconnects.
     */
    public void initAppLifeCycleListen(Application application) {
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            // Counts the activities started but not yet stopped.
            private int started = 0;

            @Override
            public void onActivityStarted(Activity activity) {
                // The comparison uses the count before the increment, so only the start that moves
                // it from 0 to 1 can reconnect, and only when the kernel is closed.
                if (0 == started++ && !kernel.isOpen()) {
                    LogUtils.logI(TAG, "back to the front, reconnect");
                    kernel.open();
                }
            }

            @Override
            public void onActivityStopped(Activity activity) {
                started--;
            }

            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
            }
        });
    }

    public void setSasAddrForDeveloper(String ip, short port) {
        kernel.setSasAddrInfo(ip, port);
    }

    public int setSvrAddrinfo(String ip, short port) {
        return kernel.setSvrAddrInfo(ip, port);
    }

    /**
     * {"OAID":"..."} gives the device's OAID; {"DisCvtRespCode":"true"} passes reply codes on
     * unconverted.
     */
    public void setExtendConfig(String config) {
        // An empty or missing OAID leaves any earlier value in place.
        String extOaid = JSONUtils.getString(config, "OAID", "");
        if (!StringUtils.isEmptyString(extOaid)) {
            oaid = extOaid;
        }
        // Turning off code conversion cannot be undone; "false" or a missing key changes nothing.
        if (JSONUtils.getBoolean(config, "DisCvtRespCode", false)) {
            kernelNotify.disableConvertRespCode();
        }
    }

    public void disableOAID() {
        oaidEnabled = false;
    }

    public void disableJJAnalyticsAction() {
        JJAnalyticsManager.disableJJAnalytics();
    }

    /**
     * The OAID the game gave, else the one the device's ID service gave, else "".
     */
    public String getOAID() {
        if (!StringUtils.isEmptyString(oaid)) {
            return oaid;
        }
        // With OAID turned off and no OAID from the game, this gives "".
        return oaidEnabled ? MSAUtil.getInstance().getOAID() : "";
    }

    public String getADPachageChannel() {
        Bundle meta = PackageUtils.getApplicationMetaData(context);
        // Missing meta-data or a missing key gives "".
        return meta == null ? "" : meta.getString(META_AD_CHANNEL, "");
    }

    public int getCurrentAppId() {
        return appId;
    }

    /**
     * The app's promote id, as analytics reads it (meta-data "promote_id").
     */
    public int getPromoteID() {
        return JJDataUtils.getPromoteId(context);
    }

    /**
     * The logged-in account as JSON (UserID, LoginType, ...), "" when nobody is logged in.
     */
    public String getCurrentUserInfo() {
        byte[] info = kernel.getCurrentUserLoginInfo();
        // The kernel's bytes are read as UTF-8; null means nobody is logged in.
        return info == null ? "" : new String(info, StandardCharsets.UTF_8);
    }

    /**
     * → 10053.
     */
    public int sendDeviceActivateInfo(String extendInfo) {
        // The game's text is wrapped as {"ExtendInfo": extendInfo}.
        return kernel.activateDevice(bytes(JSONUtils.createJSONString("ExtendInfo", extendInfo)));
    }

    /**
     * Sends the game's details gathered at init (→ 10264).
     */
    public int setGameInfoWithCache() {
        if (StringUtils.isEmptyString(gameInfo)) {
            // Without the game details from init, nothing is sent and the uninit error code is
            // returned.
            return KernelInterface.ERROR_CODE_TK_OPEN_PLATFORM_SDK_UNINIT;
        }
        return commonRequest(JJComRequestFunc.CRF_SetGameInfo, gameInfo);
    }

    /**
     * → 10181 with {"version", "content"}.
     */
    public int getSDKConfigUpdate(String version) {
        // Each timed request records a start time under its own name for the SDK cost-time report.
        SDKCostTimeCollectUtils.getInstance(context).setMethodStartTime("GetSDKConfigUpdate");
        return kernel.getSDKConfigUpdate(bytes(JSONUtils.createJSONString("Version", version)));
    }

    public int uploadOnlineTimeOutEvt(int restTimeType, int restTime) {
        JSONObject payload = new JSONObject();
        try {
            payload.put("RestTimeType", restTimeType);
            payload.put("RestTime", restTime);
        } catch (JSONException e) {
            LogUtils.logE(TAG, "uploadOnlineTimeOutEvt", e.toString());
        }
        return commonRequest(JJComRequestFunc.CRF_UploadTimeOutEvt, payload.toString());
    }

    public int uploadExcpInfo(String info) {
        return kernel.uploadExcpInfo(bytes(info));
    }

    /**
     * → 10119 with {"GuestState"}.
     */
    public int queryAccountStatus() {
        SDKCostTimeCollectUtils.getInstance(context).setMethodStartTime("QueryAccountStatus");
        return kernel.getAccountState();
    }

    /**
     * Whether the account's closing is in its calm period (→ 10139 with {"CalmState"}).
     */
    public int queryAccountCalmState() {
        SDKCostTimeCollectUtils.getInstance(context).setMethodStartTime("QueryAccountCalmState");
        return kernel.queryAccountCalmState(bytes("{}"));
    }

    /**
     * → 10108 with {"Ticket", "TicketCreateTime"}.
     */
    public int getSSOTempTicket() {
        SDKCostTimeCollectUtils.getInstance(context).setMethodStartTime("GetSSOTicket");
        return kernel.getTicket();
    }

    /**
     * A partner's user logs in (→ 10104 with the account).
     */
    public int loginWithPartnerUser(String params) {
        JJAnalysisHelper.setLoginStartTime();
        SDKCostTimeCollectUtils.getInstance(context).setMethodStartTime("PartnerLogin");
        return kernel.allPartnerUserLogin(bytes(params));
    }

    /**
     * The goods on sale (→ 10151 with {"PayConf"}).
     */
    public int queryPayConf(int marketId, int queryType) {
        return queryPayConf(marketId, queryType, 0);
    }

    /**
     * sdkType defaults to 0 through the two-argument overload.
     */
    public int queryPayConf(int marketId, int queryType, int sdkType) {
        JSONObject req = new JSONObject();
        try {
            req.put("MarketID", marketId);
            req.put("QueryType", queryType);
            req.put("SdkType", sdkType);
        } catch (JSONException e) {
            LogUtils.logE(TAG, "queryPayConf", e.toString());
        }
        SDKCostTimeCollectUtils.getInstance(context).setMethodStartTime("QueryPayConf");
        return kernel.queryPayConfInfo(bytes(req.toString()));
    }

    /**
     * An order for goods (→ 10152 with {"PayInfo"}, the channel's pay parameters as a query
     * string).
     */
    public int payOrderForVirtualGoods(String order, int payType) {
        JSONObject req;
        try {
            // The order must be a JSON object; otherwise PARAM_ERROR is returned and nothing is
            // sent. PayType replaces any value the order already held.
            req = new JSONObject(order);
            req.put("PayType", payType);
        } catch (JSONException e) {
            return KernelInterface.ERROR_CODE_TK_OPEN_PLATFORM_PARAM_ERROR;
        }
        SDKCostTimeCollectUtils.getInstance(context).setMethodStartTime("PayOrderVirGoods");
        return kernel.excPayOrderForVirtualGoods(bytes(req.toString()));
    }

    /**
     * → 10154.
     */
    public int queryPayOrderInfo(String spOrderID, String extInfo, int queryNum) {
        JSONObject req = new JSONObject();
        try {
            req.put("SPOrderID", spOrderID);
            req.put("ExtInfo", extInfo);
            req.put("QueryNum", queryNum);
        } catch (JSONException e) {
            LogUtils.logE(TAG, "queryPayOrderInfo", e.toString());
        }
        SDKCostTimeCollectUtils.getInstance(context).setMethodStartTime("QueryPayOrderInfo");
        return kernel.queryPayOrderInfo(bytes(req.toString()));
    }

    /**
     * The OID token (→ 10120).
     */
    public int getAOSToken() {
        SDKCostTimeCollectUtils.getInstance(context).setMethodStartTime("GetOIDToken");
        // The app id is sent as a string; for example, appId 1001 sends {"AppID":"1001"}.
        return kernel.getAOSToken(bytes(JSONUtils.createJSONString("AppID", String.valueOf(appId))));
    }

    public int statAppAccountInfo(String data) {
        return commonRequest(JJComRequestFunc.CRF_StatAppAccInfo, data);
    }

    public int collectInfoFromApp(String data) {
        return commonRequest(JJComRequestFunc.CRF_CollectInfoFromApp, data);
    }

    public int sendSourceData(String data) {
        return commonRequest(JJComRequestFunc.CRF_PushOriginalEvent, data);
    }

    public int queryHISIndex(String data) {
        return commonRequest(JJComRequestFunc.CRF_QueryIndex, data);
    }

    public int commonMiscWork(String data) {
        return commonRequest(JJComRequestFunc.CRF_AAAMisc, data);
    }

    /**
     * The app's goods (→ 10251).
     */
    public int getAppCommodityInfo() {
        return commonRequest(JJComRequestFunc.CRF_GetAppCommodityInfo, "");
    }

    /**
     * How many of each goods the account may still buy (→ 10252).
     */
    public int getUserCommodityLimit() {
        return commonRequest(JJComRequestFunc.CRF_GetUserCommodityLimit, "");
    }

    /**
     * The area of a place {"Longitude", "Latitude", "IsLawful"} (→ 10262).
     */
    public int getAreaInfo(String place) {
        return commonRequest(JJComRequestFunc.CRF_GetAreaInfo, place);
    }

    /**
     * The notices to show (→ 10274).
     */
    public int queryNoticeContent() {
        return commonRequest(JJComRequestFunc.CRF_QueryNoticeContent, "");
    }

    /**
     * → 10256.
     */
    public int queryEvtInfoByTag(String data) {
        SDKCostTimeCollectUtils.getInstance(context).setMethodStartTime("QueryEvtInfoByTag");
        return kernel.queryEventByTag(bytes(data));
    }

    /**
     * → 10257.
     */
    public int modifyEvtInfoByTag(String data) {
        SDKCostTimeCollectUtils.getInstance(context).setMethodStartTime("ModifyEvtInfoByTag");
        return kernel.modifyEventByTag(bytes(data));
    }

    /**
     * A common request: {"FuncID", "Payload"}; the reply is routed by its FuncID.
     */
    private int commonRequest(int funcId, String payload) {
        // The common request body is {FuncKey: funcId, Payload: text}; the reply is routed by
        // funcId, so no separate kernel method is needed per function.
        JSONObject req = new JSONObject();
        try {
            req.put(JJComRequestFunc.FuncKey, funcId);
            // A null payload is sent as "".
            req.put(JJComRequestFunc.Payload, payload == null ? "" : payload);
        } catch (JSONException e) {
            LogUtils.logE(TAG, "commonRequest", e.toString());
        }
        SDKCostTimeCollectUtils.getInstance(context).setMethodStartTime("CommonRequest");
        return kernel.commonRequest(bytes(req.toString()));
    }

    private static byte[] bytes(String text) {
        // A null text becomes empty bytes, so the kernel never gets null.
        return (text == null ? "" : text).getBytes(StandardCharsets.UTF_8);
    }
}
