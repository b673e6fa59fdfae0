/*
 * Receives the kernel notifier's connection and protocol-response callbacks and turns each one
 * into statistics events, cost-time records and router messages for the SDK's modules. Connection
 * callbacks build a one-field JSON moment label, merge in Wi-Fi strength, send it to
 * JJAnalysisHelper and, for some connect types, notify JJRouterManager. messageResp is the single
 * entry for responses: it switches on the protocol type and passes errorCode and the JSON data
 * string to a handler. Most handlers bracket a router call between a cost-time measurement and a
 * report under one tag. Login handlers add LoginType to successful results, and the two
 * common-request handlers route again by FuncID.
 */
package cn.jj.sdkcomcore;

import android.content.Context;

import cn.jj.router.JJRouterManager;
import cn.jj.sdkcomcore.utils.JJAnalysisHelper;
import cn.jj.sdkcomcore.utils.JJOPSerConfigDataUtils;
import cn.jj.sdkcomcore.utils.MinorOnlineRegulateUtils;
import cn.jj.sdkcomcore.utils.SDKCostTimeCollectUtils;
import cn.jj.sdkcomcore.utils.SDKsConfigMgr;
import cn.jj.sdkcomtools.utils.JSONUtils;
import cn.jj.sdkcomtools.utils.LogUtils;
import cn.jj.sdkcomtools.utils.StringUtils;

import com.lorvario.op.opk.KernelEvent;
import com.lorvario.op.opk.KernelNotify;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 核心库事件监听
 *
 */
public class JJCoreEventListener implements KernelNotify.EventListen {
    /**
     * Log tag shared by every LogUtils call in this listener.
     */
    private static final String TAG = "JJCoreEventListener";

    /**
     * Context passed to every analysis, cost-time, minor-regulation and core-manager helper; it is
     * assigned only in the constructor and is read by all the handlers.
     */
    private Context context;

    /**
     * Stores the context that later callbacks pass on; no other state is set up, so the listener
     * is ready as soon as it is constructed.
     */
    public JJCoreEventListener(Context context) {
        this.context = context;
    }

    /**
     * 连接成功事件
     */
    @Override
    public void connectSuccessEvent(int connectType) {
        LogUtils.logE(TAG, "connectSuccessEvent connectType:" + connectType);
        String statName = "";
        // Only the SAS connect type gets the sas label; every other value, OPS included, is
        // recorded as proxy.
        if (KernelEvent.CONNECT_TYPE_SAS == connectType) {
            statName = JSONUtils.createJSONString("Moment", "connect sas success");
        } else {
            statName = JSONUtils.createJSONString("Moment", "connect proxy success");
        }
        // mergeWifiStrength returns a new string that replaces statName, so the signal strength
        // travels inside the same statistic payload as the moment label.
        statName = JJAnalysisHelper.mergeWifiStrength(context, statName);
        // This statistic is sent for every connect type, before the OPS filter below.
        JJAnalysisHelper.event(context, "jjgamesdk_on_connect_suc", statName);
        // Only an OPS connection counts as the SDK being connected: the analysis init flag is
        // cleared and modules are told through the router with code 0 and empty data. A successful
        // SAS connection produces only the statistic.
        if (KernelEvent.CONNECT_TYPE_OPS == connectType) {
            JJAnalysisHelper.setIsInit(false);
            JJRouterManager.handleMessage(JJCallbackTypeConst.JJCallbackType_Moudle_OnConnectSuccess, 0, "");
        }
    }

    /**
     * 超过最大重试次数事件（连接失败）
     */
    @Override
    public void connectExceededRetryCountEvent(int connectType) {
        LogUtils.logE(TAG, "connectExceededRetryCountEvent connectType:" + connectType);
        String statName = "";

        // Same labelling rule as on success: SAS is named sas and any other type proxy.
        if (KernelEvent.CONNECT_TYPE_SAS == connectType) {
            statName = JSONUtils.createJSONString("Moment", "connect sas failed");
        } else {
            statName = JSONUtils.createJSONString("Moment", "connect proxy failed");
        }
        statName = JJAnalysisHelper.mergeWifiStrength(context, statName);
        JJAnalysisHelper.event(context, "jjgamesdk_on_connect_fail", statName);
        // Unlike success and disconnect, this failure reaches the router for every connect type,
        // so modules also learn of a SAS connection that ran out of retries.
        JJRouterManager.handleMessage(JJCallbackTypeConst.JJCallbackType_Moudle_OnConnectFailed, 0, "");

    }

    /**
     * 连接断开事件
     */
    @Override
    public void disconnectEvent(int connectType) {
        LogUtils.logE(TAG, "disconnectEvent connectType:" + connectType);

        String statName = "";
        // Labelled with the same SAS-or-proxy rule as the connect callbacks.
        if (KernelEvent.CONNECT_TYPE_SAS == connectType) {
            statName = JSONUtils.createJSONString("Moment", "sas disconnect");
        } else {
            statName = JSONUtils.createJSONString("Moment", "proxy disconnect");
        }
        statName = JJAnalysisHelper.mergeWifiStrength(context, statName);
        JJAnalysisHelper.event(context, "jjgamesdk_on_disconnect", statName);

        // Modules hear only of an OPS disconnect; a drop of any other link is recorded in
        // statistics alone.
        if (KernelEvent.CONNECT_TYPE_OPS == connectType) {
            JJRouterManager.handleMessage(JJCallbackTypeConst.JJCallbackType_Moudle_OnDisconnect, 0, "");
        }
    }

    /**
     * 连接超时事件
     */
    @Override
    public void timeoutEvent(int connectType) {
        // Timeouts are only logged; no statistic and no router message is produced for them.
        LogUtils.logE(TAG, "timeoutEvent connectType:" + connectType);

    }

    /**
     * 协议响应事件，按协议类型分发
     */
    @Override
    public void messageResp(int funcType, int errorCode, String data) {
        LogUtils.logI(TAG, "messageResp protocolType:" + funcType);
        // funcType picks the handler, and errorCode and the JSON text in data are passed on
        // unchanged. A type without a case falls into the empty default and is dropped, leaving
        // only the log line above.
        switch (funcType) {
            /* 账号相关功能 */
            case KernelEvent.PROTOCOL_TYPE_UPLOADDEVICEINFO:
                uploadDeviceInfoEvent(errorCode, data);
                break;
            case KernelEvent.PROTOCOL_TYPE_REGISTER:
                registerEvent(errorCode, data);
                break;
            case KernelEvent.PROTOCOL_TYPE_UPGRADEREGISTER:
                upgradeRegisterEvent(errorCode, data);
                break;
            case KernelEvent.PROTOCOL_TYPE_VISITORLOGIN:
                visitorLoginEvent(errorCode, data);
                break;
            case KernelEvent.PROTOCOL_TYPE_LOGIN:
                loginEvent(errorCode, data);
                break;
            case KernelEvent.PROTOCOL_TYPE_SSOLOGIN:
                SSOloginEvent(errorCode, data);
                break;
            case KernelEvent.PROTOCOL_TYPE_MOBILECODELOGIN:
                mobileCodeLoginEvent(errorCode, data);

                break;
            case KernelEvent.PROTOCOL_TYPE_OneKeyAuthLOGIN:
                onekeyAuthLoginEvent(errorCode, data);

                break;
            case KernelEvent.PROTOCOL_TYPE_FacebookLOGIN:
                facebookLoginEvent(errorCode, data);
                break;
            case KernelEvent.PROTOCOL_TYPE_GoogleLOGIN:
                googleLoginEvent(errorCode, data);
                break;
            case KernelEvent.PROTOCOL_TYPE_EmailCodeLOGIN:
                // The email-code, email-password, Line and VK logins share commonLoginEvent; the
                // string passed here is the first key whose start time is looked up in
                // SDKCostTimeCollectUtils, so it has to be the same key that request's start time
                // is held under.
                commonLoginEvent(errorCode, data, "EmailCodeAbroadLogin");
                break;
            case KernelEvent.PROTOCOL_TYPE_EmailPWLOGIN:
                commonLoginEvent(errorCode, data, "EmailPasswordAbroadLogin");
                break;
            case KernelEvent.PROTOCOL_TYPE_GETREQUESTTOKEN:
                getRequestTokenEvent(errorCode, data);
                break;
            case KernelEvent.PROTOCOL_TYPE_GETTICKET:
                getTicketEvent(errorCode, data);
                break;
            case KernelEvent.PROTOCOL_TYPE_MODIFYPASSWORD:
                modifyPasswordEvent(errorCode, data);
                break;
            case KernelEvent.PROTOCOL_TYPE_RESETPASSWORD:
                resetPasswordEvent(errorCode, data);
                break;
            case KernelEvent.PROTOCOL_TYPE_GETSMSCHECKCODE:
                getSMSCheckCodeEvent(errorCode, data);
                break;
            case KernelEvent.PROTOCOL_TYPE_QUERYBINDMOBILE:
                queryBindMobileEvent(errorCode, data);
                break;
            case KernelEvent.PROTOCOL_TYPE_GETADVISENICKNAME:
                getAdviseNicknameEvent(errorCode, data);
                break;
            case KernelEvent.PROTOCOL_TYPE_BINDMOBILE:
                bindMobileEvent(errorCode, data);
                break;
            case KernelEvent.PROTOCOL_TYPE_OPEN_MOBILELOGIN:
                openMobileLoginEvent(errorCode, data);
                break;
            case KernelEvent.PROTOCOL_TYPE_QUERY_MOBILE_BIND_INFO:
                queryMobileBindInfoEvent(errorCode, data);
                break;
            case KernelEvent.PROTOCOL_TYPE_QUERY_NICKNAME_MODIFY_CONDITION:
                queryNicknameModifyCondition(errorCode, data);
                break;
            case KernelEvent.PROTOCOL_TYPE_MODIFYNICKNAME:
                modifyNicknameEvent(errorCode, data);
                break;
            case KernelEvent.PROTOCOL_TYPE_GETACCOUNTSTATE:
                getAccountStateEvent(errorCode, data);
                break;
            case KernelEvent.PROTOCOL_TYPE_RELOGIN:
                autoReloginEvent(errorCode, data);
                break;
            case KernelEvent.PROTOCOL_TYPE_GET_REALID_INFO:
                getRealidInfoEvent(errorCode, data);
                break;
            case KernelEvent.PROTOCOL_TYPE_AUTH_REALID_INFO:
                authRealidInfoEvent(errorCode, data);
                break;
            case KernelEvent.PROTOCOL_TYPE_SET_REALID_INFO:
                setRealidInfoEvent(errorCode, data);
                break;
            case KernelEvent.PROTOCOL_TYPE_GET_DIGITAL_SIGN:
                getDigitalSignEvent(errorCode, data);
                break;
            case KernelEvent.PROTOCOL_TYPE_ALL_PARTNER_USER_LOGIN:
                allPartnerUserLoginEvent(errorCode, data);
                break;
            case KernelEvent.PROTOCOL_TYPE_MODIFY_FIGURE_ID:
                modifyFigureIDEvent(errorCode, data);
                break;
            case KernelEvent.PROTOCOL_TYPE_QUERY_REALID_FLAG:
                queryRealIDFlagEvent(errorCode, data);
                break;
            case KernelEvent.PROTOCOL_TYPE_CHECK_REALID_CONDITION:
                checkRealIDConditionEvent(errorCode, data);
                break;
            case KernelEvent.PROTOCOL_TYPE_UNREG_BIND_PARTNER:
                unRegBindPartner(errorCode,data);
                break;
            case KernelEvent.PROTOCOL_TYPE_CHECK_IF_NEED_REALID:
                checkIfNeedRealIDEvent(errorCode, data);
                break;

            case KernelEvent.PROTOCOL_TYPE_ACTIVATE_DEVICE:
                activateDeviceEvent(errorCode, data);
                break;

            case KernelEvent.PROTOCOL_TYPE_MODIFY_EVENT_BY_TAG:
                modifyEvtInfoByTagEvent(errorCode, data);
                break;
            case KernelEvent.PROTOCOL_TYPE_QUERY_EVENT_BY_TAG:
                queryEvtInfoByTagEvent(errorCode, data);
                break;
            case KernelEvent.PROTOCOL_TYPE_COMMON_REQUEST:
                commonRequestEvent(errorCode, data);
                break;
            case KernelEvent.PROTOCOL_TYPE_GET_PROXY_ADDR:
                getProxyAddrEvent(errorCode, data);
                break;

            case KernelEvent.PROTOCOL_TYPE_REALNAME_BIND_LOGIN:
                realnameBindLogin(errorCode, data);
                break;

            case KernelEvent.PROTOCOL_TYPE_REALNAME_BIND_LOGIN_CONFIRM:
                realnameBindLoginConfirm(errorCode, data);
                break;

            case KernelEvent.PROTOCOL_TYPE_QUERY_ACCOUNT_CALM_STATE:
                queryAccountCalmState(errorCode, data);
                break;

            case KernelEvent.PROTOCOL_TYPE_BIND_THIRD_ACCOUNT:
                bindThirdAccountEvent(errorCode, data);
                break;
            case KernelEvent.PROTOCOL_TYPE_GET_SDK_CONFIG_UPDATE:
                getSDKConfigUpdateEvent(errorCode, data);
                break;

            case KernelEvent.PROTOCOL_TYPE_PING:
                // Ping results go straight to the router, with no timing and no payload
                // processing.
                JJRouterManager.handleMessage(JJCallbackTypeConst.JJCallbackType_Moudle_Ping, errorCode, data);
                break;

            case KernelEvent.PROTOCOL_TYPE_VERIFY_CURRENTSAFEMOBILE:
                verifyCurrentSafeMobileEvent(errorCode, data);
                break;

            case KernelEvent.PROTOCOL_TYPE_CHANGE_SAFEMOBILE:
                changeSafeMobileEvent(errorCode, data);
                break;

            case KernelEvent.PROTOCOL_TYPE_TapTapLOGIN:
                tapLoginEvent(errorCode, data);
                break;

            case KernelEvent.PROTOCOL_TYPE_LineLOGIN:
                commonLoginEvent(errorCode, data, "LineAbroadLogin");
                break;

            case KernelEvent.PROTOCOL_TYPE_VKLOGIN:
                commonLoginEvent(errorCode, data, "VKAbroadLogin");
                break;

            case KernelEvent.PROTOCOL_TYPE_CHECKNAME:
                checkNameEvent(errorCode, data);
                break;


            /* 支付相关功能 */
            case KernelEvent.PROTOCOL_TYPE_EXC_PAY_ORDER_FOR_VIRTUALGOODS:
                excPayOrderForVirtualGoodsEvent(errorCode, data);
                break;
            case KernelEvent.PROTOCOL_TYPE_EXC_PAY_ORDER_FOR_REALGOODS:
                excPayOrderForRealGoodsEvent(errorCode, data);
                break;
            case KernelEvent.PROTOCOL_TYPE_GOLD_PAY:
                goldPayEvent(errorCode, data);
                break;
            case KernelEvent.PROTOCOL_TYPE_VIRTUAL_PAY:
                virtualPayEvent(errorCode, data);
                break;
            case KernelEvent.PROTOCOL_TYPE_QUERY_PAY_ORDER_INFO:
                queryPayOrderInfoEvent(errorCode, data);
                break;
            case KernelEvent.PROTOCOL_TYPE_QUERY_PAY_CONF_INFO:
                queryPayConfInfoEvent(errorCode, data);
                break;
            case KernelEvent.PROTOCOL_TYPE_QUERY_MCH_PAY_CONF_INFO:
                queryMchPayConfInfoEvent(errorCode, data);
                break;
            case KernelEvent.PROTOCOL_TYPE_PAY_NOTIFY:
                payNotifyEvent(errorCode, data);
                break;
            case KernelEvent.PROTOCOL_TYPE_QUERY_MGW_INFO:
                queryMGWInfoEvent(errorCode, data);
                break;
            case KernelEvent.PROTOCOL_TYPE_PAY_COMMON_REQUEST:
                commonPayRequestEvent(errorCode, data);
                break;

            /* 消息相关功能 */
            case KernelEvent.PROTOCOL_TYPE_REG_MSG_RECV:
                registerForMsgEvent(errorCode, data);
                break;
            case KernelEvent.PROTOCOL_TYPE_SEND_MSG_RECEIPT:
                sendMsgReceiptEvent(errorCode, data);
                break;
            case KernelEvent.PROTOCOL_TYPE_PUSH_MSG_CONT:
                servicePushMsgEvent(errorCode, data);
                break;
            case KernelEvent.PROTOCOL_TYPE_PUSH_MSG_CONT_FOR_JJGAMESDK:
                servicePushSDKMsgEvent(errorCode, data);
                break;

            case KernelEvent.PROTOCOL_TYPE_GETAOSTOKEN:
                getAOSTokenEvent(errorCode, data);
                break;

            case KernelEvent.PROTOCOL_TYPE_GETOTHER_AOSTOKEN:
                getOtherAppAOSTokenEvent(errorCode, data);
                break;


            // These six analysis types share one handler, which switches on funcType again to
            // choose the statistic event name.
            case KernelEvent.PROTOCOL_TYPE_DOT_SDK_OPEN:
            case KernelEvent.PROTOCOL_TYPE_DOT_SDK_CLOSE:
            case KernelEvent.PROTOCOL_TYPE_DOT_SDK_TESTVELOCITY:
            case KernelEvent.PROTOCOL_TYPE_DOT_SDK_SAS_OPEN:
            case KernelEvent.PROTOCOL_TYPE_DOT_SDK_PROXY_OPEN:
            case KernelEvent.PROTOCOL_TYPE_DOT_SDK_LOGIN:
                kernelAnalysisEvent(funcType, errorCode, data);
                break;
            default:
                break;

        }

    }

    /**
     * 获取代理地址结果事件
     */
    private void getProxyAddrEvent(int errorCode, String data) {

    }

    /**
     * 上传设备信息结果事件
     */
    private void uploadDeviceInfoEvent(int errorCode, String data) {
        LogUtils.logI(TAG, "uploadDeviceInfoEvent errorCode:" + errorCode + ",data:" + data);
        // The router is notified before the local configuration steps. None of the steps below
        // checks errorCode, so a failed upload still passes its data to minor online rules, server
        // config, the SDK config update and the cost-time switch, in that order.
        JJRouterManager.handleMessage(JJCallbackTypeConst.JJCallbackType_Moudle_UploadDeviceInfo, errorCode, data);

        MinorOnlineRegulateUtils.getInstance(context).setMinorLoginConfig(data);

        //服务器配置信息
        JJOPSerConfigDataUtils.setServerConfig(data);

        //获取SDK配置更新
        SDKsConfigMgr.getInstance().doGetSDKConfigUpdate(data);
        //初始化耗时统计配置
        initSDKCostTimeCollectConfig(data);

    }

    /**
     * 设备激活事件
     */
    private void activateDeviceEvent(int errorCode, String data) {
        LogUtils.logI(TAG, "activateDeviceEvent errorCode:" + errorCode + ",data:" + data);
        JJRouterManager.handleMessage(JJCallbackTypeConst.JJCallbackType_Moudle_ActivateDevice, errorCode, data);

    }

    /**
     * 注册结果事件
     */
    private void registerEvent(int errorCode, String data) {
        // calculateCastTime and reportCastTime bracket the router call with the same tag,
        // Register; the report finds the measured duration by that tag, so both strings must
        // change together. The other timed handlers follow the same pattern with their own tags.
        calculateCastTime("Register");
        JJRouterManager.handleMessage(JJCallbackTypeConst.JJCallbackType_Moudle_Register, errorCode, data);
        reportCastTime("Register");
    }

    /**
     * 转正结果事件
     */
    private void upgradeRegisterEvent(int errorCode, String data) {
        calculateCastTime("UpgradeGuest");
        JJRouterManager.handleMessage(JJCallbackTypeConst.JJCallbackType_Moudle_UpgradeGuestAccount, errorCode, data);
        reportCastTime("UpgradeGuest");
    }

    /**
     * 游客登录结果事件
     */
    private void visitorLoginEvent(int errorCode, String data) {
        // hasStartTime becomes true only when calculateCastTimeLogin found a start time; that
        // helper always returns a new map, so the null check never takes its false branch.
        Boolean hasStartTime = false;
        // Called before the router dispatch, so the end time is taken when the response arrives
        // here rather than after the modules have handled it.
        HashMap<String, Object> hashMap = calculateCastTimeLogin("GuestLogin", true);
        if (null != hashMap) {
            hasStartTime = (Boolean) hashMap.get("haveStartTime");
        }
        // Only successful results get the LoginType field; failures reach the router and the
        // analysis helper exactly as received.
        if (0 == errorCode) {
            data = appendLoginType(data);
        }
        JJRouterManager.handleMessage(JJCallbackTypeConst.JJCallbackType_Moudle_Login, errorCode, data);
        // The login-response statistic sees the same, possibly enriched, string the router
        // received.
        JJAnalysisHelper.sendLoginRespEvent(context, errorCode, data);
        // Without a start time no duration was stored, so there is nothing to report and this step
        // is skipped.
        if (hasStartTime) {
            String extInfo = (String) hashMap.get("extInfo");
            // Reports under the methodTag in the map, the tag the duration was stored under
            // (SSOLogin on the fallback path).
            SDKCostTimeCollectUtils.getInstance(context).reportCostTime((String) hashMap.get("methodTag"), extInfo);
        }
    }

    /**
     * 一键登录结果事件
     */
    private void onekeyAuthLoginEvent(int errorCode, String data) {
        Boolean hasStartTime = false;
        // OneKeyLogin is the key looked up first; if it has no start time, the AutoLogin,
        // HistoryLogin and AbroadAutoLogin start times are tried in that order.
        HashMap<String, Object> hashMap = calculateCastTimeLogin("OneKeyLogin", true);
        if (null != hashMap) {
            hasStartTime = (Boolean) hashMap.get("haveStartTime");
        }
        if (0 == errorCode) {
            data = appendLoginType(data);
        }
        JJRouterManager.handleMessage(JJCallbackTypeConst.JJCallbackType_Moudle_Login, errorCode, data);
        JJAnalysisHelper.sendLoginRespEvent(context, errorCode, data);
        if (hasStartTime) {
            String extInfo = (String) hashMap.get("extInfo");
            SDKCostTimeCollectUtils.getInstance(context).reportCostTime((String) hashMap.get("methodTag"), extInfo);
        }
    }

    /**
     * 普通登录结果事件
     */
    private void loginEvent(int errorCode, String data) {
        Boolean hasStartTime = false;
        // Example: PasswordLogin has no start time, AutoLogin started at 1000 ms and the response
        // arrives at 1500 ms; 500 ms is stored under SSOLogin and extInfo becomes
        // PasswordLogin_AutoLogin. Had PasswordLogin itself started at 1200 ms, 300 ms would be
        // stored under PasswordLogin with extInfo PasswordLogin.
        HashMap<String, Object> hashMap = calculateCastTimeLogin("PasswordLogin", true);
        if (null != hashMap) {
            hasStartTime = (Boolean) hashMap.get("haveStartTime");
        }
        if (0 == errorCode) {
            data = appendLoginType(data);
        }
        JJRouterManager.handleMessage(JJCallbackTypeConst.JJCallbackType_Moudle_Login, errorCode, data);
        JJAnalysisHelper.sendLoginRespEvent(context, errorCode, data);
        if (hasStartTime) {
            String extInfo = (String) hashMap.get("extInfo");
            SDKCostTimeCollectUtils.getInstance(context).reportCostTime((String) hashMap.get("methodTag"), extInfo);
        }
    }

    /**
     * SSO登录结果事件
     */
    private void SSOloginEvent(int errorCode, String data) {
        Boolean hasStartTime = false;
        // isAcc is false here, but since the tag is already SSOLogin the map's methodTag is
        // SSOLogin on every path, which is why the report below can name it directly.
        HashMap<String, Object> hashMap = calculateCastTimeLogin("SSOLogin", false);
        if (null != hashMap) {
            hasStartTime = (Boolean) hashMap.get("haveStartTime");
        }
        if (0 == errorCode) {
            data = appendLoginType(data);
        }
        JJRouterManager.handleMessage(JJCallbackTypeConst.JJCallbackType_Moudle_Login, errorCode, data);
        JJAnalysisHelper.sendLoginRespEvent(context, errorCode, data);
        if (hasStartTime) {
            String extInfo = (String) hashMap.get("extInfo");
            SDKCostTimeCollectUtils.getInstance(context).reportCostTime("SSOLogin", extInfo);
        }
    }


    /**
     * 手机验证码登录结果事件
     */
    private void mobileCodeLoginEvent(int errorCode, String data) {
        Boolean hasStartTime = false;
        // SMS-code login results share the Login callback type with the other login handlers here;
        // only the timing tag SMSLogin differs.
        HashMap<String, Object> hashMap = calculateCastTimeLogin("SMSLogin", true);
        if (null != hashMap) {
            hasStartTime = (Boolean) hashMap.get("haveStartTime");
        }
        if (0 == errorCode) {
            data = appendLoginType(data);
        }
        JJRouterManager.handleMessage(JJCallbackTypeConst.JJCallbackType_Moudle_Login, errorCode, data);
        JJAnalysisHelper.sendLoginRespEvent(context, errorCode, data);
        if (hasStartTime) {
            String extInfo = (String) hashMap.get("extInfo");
            String methodTag = (String) hashMap.get("methodTag");
            SDKCostTimeCollectUtils.getInstance(context).reportCostTime(methodTag, extInfo);
        }
    }

    /**
     * Tap登录结果事件
     */
    private void tapLoginEvent(int errorCode, String data) {
        Boolean hasStartTime = false;
        // TapTapLogin is timed and enriched by the same steps as the other logins, and its result
        // also goes out on the shared Login callback type.
        HashMap<String, Object> hashMap = calculateCastTimeLogin("TapTapLogin", true);
        if (null != hashMap) {
            hasStartTime = (Boolean) hashMap.get("haveStartTime");
        }
        if (0 == errorCode) {
            data = appendLoginType(data);
        }
        JJRouterManager.handleMessage(JJCallbackTypeConst.JJCallbackType_Moudle_Login, errorCode, data);
        JJAnalysisHelper.sendLoginRespEvent(context, errorCode, data);
        if (hasStartTime) {
            String extInfo = (String) hashMap.get("extInfo");
            String methodTag = (String) hashMap.get("methodTag");
            SDKCostTimeCollectUtils.getInstance(context).reportCostTime(methodTag, extInfo);
        }
    }

    /**
     * Facebook登录结果事件
     */
    private void facebookLoginEvent(int errorCode, String data) {
        Boolean hasStartTime = false;
        // FacebookAbroadLogin is the start-time key; when it is missing but a fallback start is
        // found, extInfo reads, for example, FacebookAbroadLogin_HistoryLogin while the duration
        // is stored under SSOLogin.
        HashMap<String, Object> hashMap = calculateCastTimeLogin("FacebookAbroadLogin", true);
        if (null != hashMap) {
            hasStartTime = (Boolean) hashMap.get("haveStartTime");
        }
        if (0 == errorCode) {
            data = appendLoginType(data);
        }
        JJRouterManager.handleMessage(JJCallbackTypeConst.JJCallbackType_Moudle_Login, errorCode, data);
        JJAnalysisHelper.sendLoginRespEvent(context, errorCode, data);
        if (hasStartTime) {
            String extInfo = (String) hashMap.get("extInfo");
            String methodTag = (String) hashMap.get("methodTag");
            SDKCostTimeCollectUtils.getInstance(context).reportCostTime(methodTag, extInfo);
        }
    }


    /**
     * google登录结果
     */
    private void googleLoginEvent(int errorCode, String data) {
        Boolean hasStartTime = false;
        // If neither GoogleAbroadLogin nor any fallback key has a start time, extInfo stays
        // GoogleAbroadLogin, haveStartTime is false and no cost time is stored or reported.
        HashMap<String, Object> hashMap = calculateCastTimeLogin("GoogleAbroadLogin", true);
        if (null != hashMap) {
            hasStartTime = (Boolean) hashMap.get("haveStartTime");
        }
        if (0 == errorCode) {
            data = appendLoginType(data);
        }
        JJRouterManager.handleMessage(JJCallbackTypeConst.JJCallbackType_Moudle_Login, errorCode, data);
        JJAnalysisHelper.sendLoginRespEvent(context, errorCode, data);
        if (hasStartTime) {
            String extInfo = (String) hashMap.get("extInfo");
            String methodTag = (String) hashMap.get("methodTag");
            SDKCostTimeCollectUtils.getInstance(context).reportCostTime(methodTag, extInfo);
        }
    }

    /**
     * Generic login handler for the protocol types that share it; tag is the first start-time key
     * and, when that start time exists, also the tag the duration is stored and reported under.
     */
    private void commonLoginEvent(int errorCode, String data, String tag) {
        Boolean hasStartTime = false;
        HashMap<String, Object> hashMap = calculateCastTimeLogin(tag, true);
        if (null != hashMap) {
            hasStartTime = (Boolean) hashMap.get("haveStartTime");
        }
        if (0 == errorCode) {
            data = appendLoginType(data);
        }
        JJRouterManager.handleMessage(JJCallbackTypeConst.JJCallbackType_Moudle_Login, errorCode, data);
        JJAnalysisHelper.sendLoginRespEvent(context, errorCode, data);
        if (hasStartTime) {
            String extInfo = (String) hashMap.get("extInfo");
            String methodTag = (String) hashMap.get("methodTag");
            SDKCostTimeCollectUtils.getInstance(context).reportCostTime(methodTag, extInfo);
        }
    }

    /**
     * Real-name bound login results go out on the same Login callback as the other logins; only
     * the timing tag differs.
     */
    private void realnameBindLogin(int errorCode, String data) {
        Boolean hasStartTime = false;
        HashMap<String, Object> hashMap = calculateCastTimeLogin("RealnameBindLogin", true);
        if (null != hashMap) {
            hasStartTime = (Boolean) hashMap.get("haveStartTime");
        }
        if (0 == errorCode) {
            data = appendLoginType(data);
        }
        JJRouterManager.handleMessage(JJCallbackTypeConst.JJCallbackType_Moudle_Login, errorCode, data);
        JJAnalysisHelper.sendLoginRespEvent(context, errorCode, data);
        if (hasStartTime) {
            String extInfo = (String) hashMap.get("extInfo");
            String methodTag = (String) hashMap.get("methodTag");
            SDKCostTimeCollectUtils.getInstance(context).reportCostTime(methodTag, extInfo);
        }
    }

    /**
     * The confirmation step of the real-name bound login is timed under its own tag, so the two
     * steps are measured separately.
     */
    private void realnameBindLoginConfirm(int errorCode, String data) {
        Boolean hasStartTime = false;
        HashMap<String, Object> hashMap = calculateCastTimeLogin("RealnameBindLoginConfirm", true);
        if (null != hashMap) {
            hasStartTime = (Boolean) hashMap.get("haveStartTime");
        }
        if (0 == errorCode) {
            data = appendLoginType(data);
        }
        JJRouterManager.handleMessage(JJCallbackTypeConst.JJCallbackType_Moudle_Login, errorCode, data);
        JJAnalysisHelper.sendLoginRespEvent(context, errorCode, data);
        if (hasStartTime) {
            String extInfo = (String) hashMap.get("extInfo");
            String methodTag = (String) hashMap.get("methodTag");
            SDKCostTimeCollectUtils.getInstance(context).reportCostTime(methodTag, extInfo);
        }
    }

    private void queryAccountCalmState(int errorCode, String data) {
        calculateCastTime("QueryAccountCalmState");
        JJRouterManager.handleMessage(JJCallbackTypeConst.JJCallbackType_Moudle_QueryAccountCalmState, errorCode, data);
        reportCastTime("QueryAccountCalmState");
    }


    /**
     * 获取sso票据事件结果
     */
    private void getRequestTokenEvent(int errorCode, String data) {
        // The SSO request-token and temporary-ticket results are timed under separate tags,
        // GetSSOToken and GetSSOTicket.
        calculateCastTime("GetSSOToken");
        JJRouterManager.handleMessage(JJCallbackTypeConst.JJCallbackType_Moudle_GetSSOReqToken, errorCode, data);
        reportCastTime("GetSSOToken");

    }

    /**
     * 获取登录票据事件结果
     */
    private void getTicketEvent(int errorCode, String data) {
        calculateCastTime("GetSSOTicket");
        JJRouterManager.handleMessage(JJCallbackTypeConst.JJCallbackType_Moudle_GetSSOTempTicket, errorCode, data);
        reportCastTime("GetSSOTicket");
    }

    /**
     * 修改密码结果事件
     */
    private void modifyPasswordEvent(int errorCode, String data) {
        calculateCastTime("ModifyPassword");
        JJRouterManager.handleMessage(JJCallbackTypeConst.JJCallbackType_Moudle_ModifyPassword, errorCode, data);
        reportCastTime("ModifyPassword");
    }

    /**
     * 重置密码结果事件
     */
    private void resetPasswordEvent(int errorCode, String data) {
        calculateCastTime("ResetPassword");
        JJRouterManager.handleMessage(JJCallbackTypeConst.JJCallbackType_Moudle_ResetPassword, errorCode, data);
        reportCastTime("ResetPassword");
    }

    /**
     * 发送短信验证码结果事件
     */
    private void getSMSCheckCodeEvent(int errorCode, String data) {
        // Timing starts before the JSON parse and the report comes after the try block, so a
        // malformed payload is still reported under GetSMSCode.
        calculateCastTime("GetSMSCode");
        try {
            JSONObject dataObj = new JSONObject(data);
            // A missing SmsActionType reads as 0, and 0 is only logged: no router message is sent
            // for it.
            int actionType = dataObj.optInt("SmsActionType", 0);

            if (0 == actionType) {
                LogUtils.logE(TAG, "getSMSCheckCodeEvent--actionType == 0");
            } else {
                // For any non-zero action type the router gets errorCode with an empty JSON
                // object, {}, instead of the response body.
                JJRouterManager.handleMessage(JJCallbackTypeConst.JJCallbackType_Moudle_GetSMSCode,
                        errorCode, new JSONObject().toString());
            }

        } catch (JSONException e) {
            // A parse failure sends nothing to the router; only the stack trace and the log line
            // remain.
            e.printStackTrace();
            LogUtils.logE(TAG, "getSMSCheckCodeEvent--e:" + e.toString());
        }
        reportCastTime("GetSMSCode");
    }

    /**
     * 查询是否绑定手机事件结果
     */
    private void queryBindMobileEvent(int errorCode, String data) {
        calculateCastTime("QueryBindMobile");
        JJRouterManager.handleMessage(JJCallbackTypeConst.JJCallbackType_Moudle_QueryBoundPhoneNum, errorCode, data);
        reportCastTime("QueryBindMobile");
    }

    /**
     * 获取昵称等联想词事件结果
     */
    private void getAdviseNicknameEvent(int errorCode, String data) {
        // Not timed. A missing AdviseType defaults to 1, the recommended-nicknames callback; any
        // other value, such as 2, goes to the nickname-correction callback. Both receive the full
        // data.
        try {
            JSONObject dataObj = new JSONObject(data);
            int adviseType = dataObj.optInt("AdviseType", 1);
            if (1 == adviseType) {
                JJRouterManager.handleMessage(JJCallbackTypeConst.JJCallbackType_Moudle_GetRecommendedNicknames,
                        errorCode, data);
            } else {
                JJRouterManager.handleMessage(JJCallbackTypeConst.JJCallbackType_Moudle_EmendNickname, errorCode, data);
            }

        } catch (JSONException e) {
            // If data is not a JSON object, neither callback fires.
            e.printStackTrace();
            LogUtils.logE(TAG, "getAdviseNicknameEvent--e:" + e.toString());
        }
    }

    /**
     * 绑定手机结果事件
     */
    private void bindMobileEvent(int errorCode, String data) {
        calculateCastTime("BindPhoneNumber");
        JJRouterManager.handleMessage(JJCallbackTypeConst.JJCallbackType_Moudle_BindPhoneNumber, errorCode, data);
        reportCastTime("BindPhoneNumber");
    }

    /**
     * 更换安全手机结果事件
     */
    private void changeSafeMobileEvent(int errorCode, String data) {
        calculateCastTime("ChangeSafeMobile");
        JJRouterManager.handleMessage(JJCallbackTypeConst.JJCallbackType_Moudle_ChangeSafeMobile, errorCode, data);
        reportCastTime("ChangeSafeMobile");
    }

    /**
     * 查询绑定手机信息事件结果
     */
    private void queryMobileBindInfoEvent(int errorCode, String data) {
        // Timing wraps the parse as well, so a report is made even when data cannot be parsed.
        calculateCastTime("QueryMobileBindInfo");
        try {
            JSONObject dataObj = new JSONObject(data);
            // A missing MobileBindInfoType counts as 1. Example: data
            // {"MobileBindInfoType":1,"K":"v"} reaches the occupied-number callback as {"K":"v"}.
            int bindInfoType = dataObj.optInt("MobileBindInfoType", 1);
            // The selector key is removed before forwarding so the callback sees only the result
            // fields.
            dataObj.remove("MobileBindInfoType");
            if (1 == bindInfoType) {
                JJRouterManager.handleMessage(JJCallbackTypeConst.JJCallbackType_Moudle_IsPhoneNumberOccupied,
                        errorCode, dataObj.toString());
            } else if (2 == bindInfoType) {
                // Type 2 forwards an empty JSON object instead of the result; any value other than
                // 1 or 2 sends nothing to the router.
                JJRouterManager.handleMessage(JJCallbackTypeConst.JJCallbackType_Moudle_IsPasswordExist,
                        errorCode, new JSONObject().toString());
            }

        } catch (JSONException e) {
            e.printStackTrace();
            LogUtils.logE(TAG, "queryMobileBindInfoEvent--e:" + e.toString());
        }
        reportCastTime("QueryMobileBindInfo");
    }

    /**
     * 查询账号状态结果事件
     */
    private void getAccountStateEvent(int errorCode, String data) {
        calculateCastTime("QueryAccountStatus");
        JJRouterManager.handleMessage(JJCallbackTypeConst.JJCallbackType_Moudle_GetAccountState, errorCode, data);
        reportCastTime("QueryAccountStatus");
    }

    /**
     * 获取实名信息事件结果
     */
    private void getRealidInfoEvent(int errorCode, String data) {
        // Getting and setting real-ID info are timed under separate tags, GetRealIDInfo and
        // SetRealIDInfo.
        calculateCastTime("GetRealIDInfo");
        JJRouterManager.handleMessage(JJCallbackTypeConst.JJCallbackType_Moudle_GetRealIDInfo, errorCode, data);
        reportCastTime("GetRealIDInfo");
    }

    private void setRealidInfoEvent(int errorCode, String data) {
        calculateCastTime("SetRealIDInfo");
        JJRouterManager.handleMessage(JJCallbackTypeConst.JJCallbackType_Moudle_SetRealIDInfo, errorCode, data);
        reportCastTime("SetRealIDInfo");
    }

    /**
     * 合作商统一认证登陆
     */
    private void allPartnerUserLoginEvent(int errorCode, String data) {
        // Partner unified-auth logins follow the shared login flow under the PartnerLogin tag.
        Boolean hasStartTime = false;
        HashMap<String, Object> hashMap = calculateCastTimeLogin("PartnerLogin", true);
        if (null != hashMap) {
            hasStartTime = (Boolean) hashMap.get("haveStartTime");
        }
        if (0 == errorCode) {
            data = appendLoginType(data);
        }
        JJRouterManager.handleMessage(JJCallbackTypeConst.JJCallbackType_Moudle_Login, errorCode, data);
        JJAnalysisHelper.sendLoginRespEvent(context, errorCode, data);
        if (hasStartTime) {
            String extInfo = (String) hashMap.get("extInfo");
            String methodTag = (String) hashMap.get("methodTag");
            SDKCostTimeCollectUtils.getInstance(context).reportCostTime(methodTag, extInfo);
        }
    }

    private void autoReloginEvent(int errorCode, String data) {
        // Relogin results are forwarded without timing and without the LoginType that other
        // successful logins receive.
        JJRouterManager.handleMessage(JJCallbackTypeConst.JJCallbackType_Moudle_Relogin, errorCode, data);
    }


    private void getDigitalSignEvent(int errorCode, String data) {
        // Not timed; the partner signature result goes to the router as received.
        JJRouterManager.handleMessage(JJCallbackTypeConst.JJCallbackType_Moudle_GetPartnerDigitalSign, errorCode, data);

    }

    private void modifyFigureIDEvent(int errorCode, String data) {
        calculateCastTime("ModifyFigureID");
        JJRouterManager.handleMessage(JJCallbackTypeConst.JJCallbackType_Moudle_ModifyFigureID, errorCode, data);
        reportCastTime("ModifyFigureID");
    }

    private void queryRealIDFlagEvent(int errorCode, String data) {
        // This query and the real-ID condition, auth and nickname handlers below are forwarded
        // untimed, with data unchanged.
        JJRouterManager.handleMessage(JJCallbackTypeConst.JJCallbackType_Moudle_QueryRealIDFlag, errorCode, data);
    }

    private void checkRealIDConditionEvent(int errorCode, String data) {
        JJRouterManager.handleMessage(JJCallbackTypeConst.JJCallbackType_Moudle_CheckRealIDCondition, errorCode, data);
    }

    private void unRegBindPartner(int errorCode, String data) {
    }

    private void checkIfNeedRealIDEvent(int errorCode, String data) {
        // Unlike the neighbouring real-ID queries, this check is timed, under CheckIfNeedRealID.
        calculateCastTime("CheckIfNeedRealID");
        JJRouterManager.handleMessage(JJCallbackTypeConst.JJCallbackType_Moudle_checkIfNeedRealID, errorCode, data);
        reportCastTime("CheckIfNeedRealID");
    }

    private void authRealidInfoEvent(int errorCode, String data) {
        JJRouterManager.handleMessage(JJCallbackTypeConst.JJCallbackType_Moudle_AuthRealIDInfo, errorCode, data);
    }

    private void checkNameEvent(int errorCode, String data) {
        JJRouterManager.handleMessage(JJCallbackTypeConst.JJCallbackType_Moudle_QueryNicknameAvailable,
                errorCode, data);
    }

    /**
     * 修改昵称结果事件
     */
    private void modifyNicknameEvent(int errorCode, String data) {
        JJRouterManager.handleMessage(JJCallbackTypeConst.JJCallbackType_Moudle_ModifyNickname, errorCode, data);
    }

    private void queryNicknameModifyCondition(int errorCode, String data) {
        JJRouterManager.handleMessage(JJCallbackTypeConst.JJCallbackType_Moudle_QueryModifyNicknamePermission,
                errorCode, data);
    }

    private void openMobileLoginEvent(int errorCode, String data) {

    }

    private void excPayOrderForVirtualGoodsEvent(int errorCode, String data) {
        // Virtual and real goods orders are timed under separate tags and reach separate router
        // callback types.
        calculateCastTime("PayOrderVirGoods");
        JJRouterManager.handleMessage(JJCallbackTypeConst.JJCallbackType_Moudle_PayOrder, errorCode, data);
        reportCastTime("PayOrderVirGoods");
    }

    private void excPayOrderForRealGoodsEvent(int errorCode, String data) {
        calculateCastTime("PayOrderRealGoods");
        JJRouterManager.handleMessage(JJCallbackTypeConst.JJCallbackType_Moudle_PayOrderForRealGoods, errorCode, data);
        reportCastTime("PayOrderRealGoods");
    }


    private void goldPayEvent(int errorCode, String data) {

    }

    private void virtualPayEvent(int errorCode, String data) {

    }

    private void queryPayOrderInfoEvent(int errorCode, String data) {
        calculateCastTime("QueryPayOrderInfo");
        JJRouterManager.handleMessage(JJCallbackTypeConst.JJCallbackType_Moudle_QueryPayOrderInfo, errorCode, data);
        reportCastTime("QueryPayOrderInfo");

    }

    private void queryPayConfInfoEvent(int errorCode, String data) {
        calculateCastTime("QueryPayConf");
        JJRouterManager.handleMessage(JJCallbackTypeConst.JJCallbackType_Moudle_QueryPayConfig, errorCode, data);
        reportCastTime("QueryPayConf");
    }

    private void queryMchPayConfInfoEvent(int errorCode, String data) {
        calculateCastTime("QueryMchPayConfInfo");
        JJRouterManager.handleMessage(JJCallbackTypeConst.JJCallbackType_Moudle_QueryMchPayConfInfo, errorCode, data);
        reportCastTime("QueryMchPayConfInfo");
    }

    private void payNotifyEvent(int errorCode, String data) {

    }

    private void queryMGWInfoEvent(int errorCode, String data) {
        calculateCastTime("QueryMGWInfo");
        JJRouterManager.handleMessage(10132, errorCode, data);
        reportCastTime("QueryMGWInfo");
    }

    /**
     * 根据标签修改/创建数据
     */
    private void modifyEvtInfoByTagEvent(int errorCode, String data) {
        // Modifying and querying data by tag are timed separately, under ModifyEvtInfoByTag and
        // QueryEvtInfoByTag.
        calculateCastTime("ModifyEvtInfoByTag");
        JJRouterManager.handleMessage(JJCallbackTypeConst.JJCallbackType_Moudle_ModifyEvtInfoByTag, errorCode, data);
        reportCastTime("ModifyEvtInfoByTag");

    }

    /**
     * 根据标签查询数据
     */
    private void queryEvtInfoByTagEvent(int errorCode, String data) {
        calculateCastTime("QueryEvtInfoByTag");
        JJRouterManager.handleMessage(JJCallbackTypeConst.JJCallbackType_Moudle_QueryEvtInfoByTag, errorCode, data);
        reportCastTime("QueryEvtInfoByTag");
    }

    /**
     * 通用请求结果事件，按FuncID分发
     */
    private void commonRequestEvent(int errorCode, String data) {
        // Timing starts before parsing, and the final report carries the sub-command label in
        // cmdType. That label stays empty when data does not parse or FuncID matches no case, so
        // those responses are reported under CommonRequest with an empty command.
        calculateCastTime("CommonRequest");

        String cmdType = "";
        try {
            JSONObject jo = new JSONObject(data);
            // optInt yields 0 when FuncID is missing or not numeric, which falls to the logged
            // default; optString yields an empty string when Resp is missing, and that empty
            // string is what gets forwarded.
            int funcID = jo.optInt("FuncID");
            String respData = jo.optString("Resp");
            switch (funcID) {
                // Each case forwards only the inner Resp value, not the whole envelope, and sets
                // cmdType to the label used in the cost-time report.
                case JJComRequestFunc.CRF_GetAppCommodityInfo:
                    //获取商品道具信息
                    JJRouterManager.handleMessage(JJCallbackTypeConst.JJCallbackType_Moudle_GetAppCommodityInfo,
                            errorCode, respData);
                    cmdType = "GetAppCommodityInfo";
                    break;
                case JJComRequestFunc.CRF_GetUserCommodityLimit:
                    //获取用户购买游戏商品道具的限制
                    JJRouterManager.handleMessage(JJCallbackTypeConst.JJCallbackType_Moudle_GetUserCommodityLimit,
                            errorCode, respData);
                    cmdType = "GetUserCommodityLimit";
                    break;
                case JJComRequestFunc.CRF_GetUserSex:
                    JJRouterManager.handleMessage(JJCallbackTypeConst.JJCallbackType_Moudle_GetCurrentUserSex,
                            errorCode, respData);
                    cmdType = "GetUserSex";
                    break;
                case JJComRequestFunc.CRF_QueryIndex:
                    JJRouterManager.handleMessage(JJCallbackTypeConst.JJCallbackType_Moudle_QueryHISIndex,
                            errorCode, respData);
                    cmdType = "QueryIndex";
                    break;

                case JJComRequestFunc.CRF_PushOriginalEvent:
                    JJRouterManager.handleMessage(JJCallbackTypeConst.JJCallbackType_Moudle_SendSourceData,
                            errorCode, respData);
                    cmdType = "PushOriginalEvent";
                    break;

                case JJComRequestFunc.CRF_GetSdkLoginParam:
                    // This case and the next three forward only the AppBiz part of Resp, as
                    // extracted by parseAppBizFromResp; an empty or unusable Resp becomes an empty
                    // string.
                    JJRouterManager.handleMessage(JJCallbackTypeConst.JJCallbackType_Moudle_GetPartnerLoginParam,
                            errorCode, parseAppBizFromResp(respData));
                    cmdType = "GetSdkLoginParam";
                    break;

                case JJComRequestFunc.CRF_AAAMisc:
                    JJRouterManager.handleMessage(JJCallbackTypeConst.JJCallbackType_Moudle_CommonMiscWork,
                            errorCode, parseAppBizFromResp(respData));
                    cmdType = "AAAMisc";
                    break;

                case JJComRequestFunc.CRF_StatAppAccInfo:
                    JJRouterManager.handleMessage(JJCallbackTypeConst.JJCallbackType_Moudle_StatAppAccountInfo,
                            errorCode, parseAppBizFromResp(respData));
                    cmdType = "StatAppAccInfo";
                    break;

                case JJComRequestFunc.CRF_CollectInfoFromApp:
                    JJRouterManager.handleMessage(JJCallbackTypeConst.JJCallbackType_Moudle_CollectInfoFromApp,
                            errorCode, parseAppBizFromResp(respData));
                    cmdType = "CollectInfoFromApp";
                    break;

                case JJComRequestFunc.CRF_GetTimeConditionInfo:
                    JJRouterManager.handleMessage(JJCallbackTypeConst.JJCallbackType_Moudle_GetTimeConditionInfo,
                            errorCode, respData);
                    cmdType = "GetTimeConditionInfo";
                    break;
                case JJComRequestFunc.CRF_UploadTimeOutEvt:
                    JJRouterManager.handleMessage(JJCallbackTypeConst.JJCallbackType_Moudle_UploadTimeOutEvt,
                            errorCode, respData);
                    cmdType = "UploadTimeOutEvt";
                    break;

                case JJComRequestFunc.CRF_GetOneKeyAuthSP:
                    JJRouterManager.handleMessage(JJCallbackTypeConst.JJCallbackType_Moudle_GetOneKeyAuthSP,
                            errorCode, respData);
                    cmdType = "GetOneKeyAuthSP";
                    break;

                case JJComRequestFunc.CRF_GetAreaInfo:
                    JJRouterManager.handleMessage(JJCallbackTypeConst.JJCallbackType_Moudle_GetAreaInfo,
                            errorCode, respData);
                    cmdType = "GetAreaInfo";
                    break;

                case JJComRequestFunc.CRF_GetWXQRLoginSign:
                    JJRouterManager.handleMessage(JJCallbackTypeConst.JJCallbackType_Moudle_GetWXQRLoginSign,
                            errorCode, respData);
                    cmdType = "GetWXQRLoginSign";
                    break;

                case JJComRequestFunc.CRF_SetGameInfo:
                    JJRouterManager.handleMessage(JJCallbackTypeConst.JJCallbackType_Moudle_SetGameInfo,
                            errorCode, respData);
                    cmdType = "SetGameInfo";
                    break;

                case JJComRequestFunc.CRF_QueryTouristInfo:
                    JJRouterManager.handleMessage(JJCallbackTypeConst.JJCallbackType_Moudle_QueryTouristInfo,
                            errorCode, respData);
                    cmdType = "QueryTouristInfo";
                    break;

                case JJComRequestFunc.CRF_GetAliZFBAuthInfo:
                    JJRouterManager.handleMessage(JJCallbackTypeConst.JJCallbackType_Moudle_GetAliZFBAuthInfo,
                            errorCode, respData);
                    cmdType = "GetAliZFBAuthInfo";
                    break;

                case JJComRequestFunc.CRF_SetRealIDByAliZFBAuth:
                    JJRouterManager.handleMessage(JJCallbackTypeConst.JJCallbackType_Moudle_SetRealIDByAliZFBAuth,
                            errorCode, respData);
                    cmdType = "SetRealIDByAliZFBAuth";
                    break;

                case JJComRequestFunc.CRF_QueryLoginTypeStatus:
                    JJRouterManager.handleMessage(JJCallbackTypeConst.JJCallbackType_Moudle_QueryLoginTypeStatus,
                            errorCode, respData);
                    cmdType = "QueryLoginTypeStatus";
                    break;

                case JJComRequestFunc.CRF_UnbindThirdAccount:
                    JJRouterManager.handleMessage(JJCallbackTypeConst.JJCallbackType_Moudle_UnbindThirdAccount,
                            errorCode, respData);
                    cmdType = "UnbindThirdAccount";
                    break;

                case JJComRequestFunc.CRF_AliZFBCertifyInit:
                    JJRouterManager.handleMessage(JJCallbackTypeConst.JJCallbackType_Moudle_AliZFBCertifyInit,
                            errorCode, respData);
                    // The report label here is AliZFBCertify, not the constant's full name; the
                    // statistic groups by this string.
                    cmdType = "AliZFBCertify";
                    break;
                case JJComRequestFunc.CRF_PurePay_PayOrder:
                    JJRouterManager.handleMessage(JJCallbackTypeConst.JJCallbackType_Moudle_PurePay_PayOrder,
                            errorCode, respData);
                    cmdType = "PurePayPayOrder";
                    break;

                case JJComRequestFunc.CRF_SendCodeByEmail:
                    JJRouterManager.handleMessage(JJCallbackTypeConst.JJCallbackType_Moudle_SendCodeByEmail,
                            errorCode, respData);
                    cmdType = "SendCodeByEmail";
                    break;

                case JJComRequestFunc.CRF_ModifyPwdByEmail:
                    JJRouterManager.handleMessage(JJCallbackTypeConst.JJCallbackType_Moudle_ModifyPwdByEmail,
                            errorCode, respData);
                    cmdType = "ModifyPwdByEmail";
                    break;

                case JJComRequestFunc.CRF_SetPwdOnline:
                    JJRouterManager.handleMessage(JJCallbackTypeConst.JJCallbackType_Moudle_SetPwdOnline,
                            errorCode, respData);
                    cmdType = "SetPwdOnline";
                    break;

                case JJComRequestFunc.CRF_QueryOverSeasStrategy:
                    JJRouterManager.handleMessage(JJCallbackTypeConst.JJCallbackType_Moudle_QueryOverSeasStrategy,
                            errorCode, respData);
                    cmdType = "QueryOverSeasStrategy";
                    break;

                case JJComRequestFunc.CRF_PopupShowResultReport:
                    JJRouterManager.handleMessage(JJCallbackTypeConst.JJCallbackType_Moudle_PopupShowResultReport,
                            errorCode, respData);
                    cmdType = "PopupShowResultReport";
                    break;
                case JJComRequestFunc.CRF_SafeMailIsExist:
                    JJRouterManager.handleMessage(JJCallbackTypeConst.JJCallbackType_Moudle_SafeMailIsExist,
                            errorCode, respData);
                    cmdType = "SafeMailIsExist";
                    break;
                case JJComRequestFunc.CRF_VerifyEmailCode:
                    JJRouterManager.handleMessage(JJCallbackTypeConst.JJCallbackType_Moudle_VerifyEmailCode,
                            errorCode, respData);
                    cmdType = "VerifyEmailCode";
                    break;
                case JJComRequestFunc.CRF_CalmStateUpdate:
                    JJRouterManager.handleMessage(JJCallbackTypeConst.JJCallbackType_Moudle_CalmStateUpdate,
                            errorCode, respData);
                    cmdType = "CalmStateUpdate";
                    break;

                case JJComRequestFunc.CRF_SetRealNameForMatchPlus:
                    // The MatchPlus real-name set and get results are delivered on the PurePay
                    // callback types.
                    JJRouterManager.handleMessage(JJCallbackTypeConst.JJCallbackType_Moudle_PurePay_SetRealName,
                            errorCode, respData);
                    cmdType = "SetRealNameForMatchPlus";
                    break;

                case JJComRequestFunc.CRF_GetRealNameForMatchPlus:
                    JJRouterManager.handleMessage(JJCallbackTypeConst.JJCallbackType_Moudle_PurePay_GetRealName,
                            errorCode, respData);
                    cmdType = "GetRealNameForMatchPlus";
                    break;

                case JJComRequestFunc.CRF_ModifyPwdByEmailOffline:
                    JJRouterManager.handleMessage(JJCallbackTypeConst.JJCallbackType_Moudle_ModifyPwdByEmailOffline,
                            errorCode, respData);
                    cmdType = "ModifyPwdByEmailOffline";
                    break;
                case 10036:
                    JJRouterManager.handleMessage(JJCallbackTypeConst.JJCallbackType_Moudle_QueryColUserInfoList,
                            errorCode, respData);
                    cmdType = "QueryColUserInfoList";
                    break;
                case 10037:
                    JJRouterManager.handleMessage(JJCallbackTypeConst.JJCallbackType_Moudle_ModifyColUserInfo,
                            errorCode, respData);
                    cmdType = "ModifyColUserInfo";
                    break;
                case JJComRequestFunc.CRF_QueryPersonalRecomGrow:
                    JJRouterManager.handleMessage(JJCallbackTypeConst.JJCallbackType_Moudle_QueryPersonalRecomGrow,
                            errorCode, respData);
                    cmdType = "QueryPersonalRecomGrow";
                    break;
                case JJComRequestFunc.CRF_ModifyPersonalRecomGrow:
                    JJRouterManager.handleMessage(JJCallbackTypeConst.JJCallbackType_Moudle_ModifyPersonalRecomGrow,
                            errorCode, respData);
                    cmdType = "ModifyPersonalRecomGrow";
                    break;
                case JJComRequestFunc.CRF_BindThirdAccount:
                    JJRouterManager.handleMessage(JJCallbackTypeConst.JJCallbackType_Moudle_BindThirdAccountOnly,
                            errorCode, respData);
                    cmdType = "BindThirdAccountOnly";
                    break;
                case JJComRequestFunc.CRF_QueryNoticeContent:
                    JJRouterManager.handleMessage(JJCallbackTypeConst.JJCallbackType_Moudle_QueryNoticeContent,
                            errorCode, respData);
                    cmdType = "QueryNoticeContent";
                    break;
                default:
                    // Unknown FuncIDs are logged and dropped; no router callback is invoked for
                    // them.
                    LogUtils.logE(TAG, "commonRequestEvent -- funcID is unknown! funcID=" + funcID);
                    break;
            }
        } catch (JSONException e) {
            e.printStackTrace();
            // A non-JSON payload is logged and nothing is forwarded; timing is still reported
            // below.
            LogUtils.logE(TAG, "commonRequestEvent -- data is not JsonObject!");
        }
        // The two-argument form passes cmdType as the extra info of the CommonRequest report.
        reportCastTime("CommonRequest", cmdType);

    }

    private void getSDKConfigUpdateEvent(int errorCode, String data) {
        calculateCastTime("GetSDKConfigUpdate");
        JJRouterManager.handleMessage(JJCallbackTypeConst.JJCallbackType_Moudle_GetSDKConfigUpdate, errorCode, data);
        reportCastTime("GetSDKConfigUpdate");
    }

    private void verifyCurrentSafeMobileEvent(int errorCode, String data) {
        calculateCastTime("VerifyCurrentSafeMobile");
        JJRouterManager.handleMessage(JJCallbackTypeConst.JJCallbackType_Moudle_VerifyCurrentSafeMobile,
                errorCode, data);
        reportCastTime("VerifyCurrentSafeMobile");
    }

    /**
     * Unwraps the AppBiz field of a response. Examples: {"AppBiz":"abc"} gives abc and
     * {"AppBiz":{"k":1}} gives {"k":1}. An empty respData, a missing AppBiz, an AppBiz of another
     * type such as a number or array, or respData that is not a JSON object all give an empty
     * string.
     */
    private String parseAppBizFromResp(String respData) {
        String strData = "";
        // Checked before parsing, so an empty response is logged apart from malformed JSON.
        if (StringUtils.isEmptyString(respData)) {
            LogUtils.logE(TAG, "parseAppBizFromResp -- respData is empty!");
            return strData;
        }
        try {
            JSONObject jo = new JSONObject(respData);
            // opt returns null when the key is absent, so the null branch covers a missing AppBiz.
            Object obData = jo.opt("AppBiz");
            if (null == obData) {
                LogUtils.logE(TAG, "parseAppBizFromResp -- AppBiz is null!");
            } else if (obData instanceof String) {
                strData = (String) obData;
            } else if (obData instanceof JSONObject) {
                strData = ((JSONObject) obData).toString();
            }

        } catch (JSONException e) {
            LogUtils.logE(TAG, "parseAppBizFromResp -- respData is not JsonObject!");
            e.printStackTrace();
        }
        return strData;
    }

    /**
     * 通用支付流程请求接口
     */
    private void commonPayRequestEvent(int errorCode, String data) {
        // Same envelope handling as commonRequestEvent, but timed under PayCommonRequest and with
        // only two recognised FuncIDs; any other FuncID or an unparseable payload forwards nothing
        // and is reported with an empty cmdType.
        calculateCastTime("PayCommonRequest");

        String cmdType = "";
        try {
            JSONObject jo = new JSONObject(data);
            int funcID = jo.optInt("FuncID");
            String respData = jo.optString("Resp");
            switch (funcID) {
                case JJComRequestFunc.CRF_Pay_PaySISyncCommonInfo:
                    JJRouterManager.handleMessage(JJCallbackTypeConst.JJCallbackType_Moudle_PaySISyncCommonInfo,
                            errorCode, respData);
                    cmdType = "PaySISyncCommonInfo";
                    break;
                case JJComRequestFunc.CRF_Pay_PayPOCommonProc:
                    JJRouterManager.handleMessage(JJCallbackTypeConst.JJCallbackType_Moudle_PayPOCommonProc,
                            errorCode, respData);
                    cmdType = "PayPOCommonProc";
                    break;

                default:
                    LogUtils.logE(TAG, "commonPayRequestEvent -- funcID is unknown! funcID=" + funcID);
                    break;
            }
        } catch (JSONException e) {
            e.printStackTrace();
            LogUtils.logE(TAG, "commonPayRequestEvent -- data is not JsonObject!");
        }
        reportCastTime("PayCommonRequest", cmdType);
    }

    /**
     * 推送通用事件（启动相关）
     */
    private void kernelAnalysisEvent(int funcType, int errorCode, String data) {
        // data arrives already as the statistic payload; every case except SDK close merges Wi-Fi
        // strength into it before sending.
        switch (funcType) {
            case KernelEvent.PROTOCOL_TYPE_DOT_SDK_OPEN:
                JJAnalysisHelper.event(context, "jjgamesdk_opensdk", JJAnalysisHelper.mergeWifiStrength(context, data));
                break;
            case KernelEvent.PROTOCOL_TYPE_DOT_SDK_CLOSE:
                // The close event is sent with the raw data, without the Wi-Fi merge.
                JJAnalysisHelper.event(context, "jjgamesdk_close_sdk", data);
                break;
            case KernelEvent.PROTOCOL_TYPE_DOT_SDK_TESTVELOCITY:
                JJAnalysisHelper.event(context, "jjgamesdk_testvelocity", JJAnalysisHelper.mergeWifiStrength(context, data));
                break;
            case KernelEvent.PROTOCOL_TYPE_DOT_SDK_SAS_OPEN:
                // The SAS-open type is recorded under the connect_addr event name and the
                // proxy-open type under connect_proxy.
                JJAnalysisHelper.event(context, "jjgamesdk_connect_addr", JJAnalysisHelper.mergeWifiStrength(context, data));
                break;
            case KernelEvent.PROTOCOL_TYPE_DOT_SDK_PROXY_OPEN:
                JJAnalysisHelper.event(context, "jjgamesdk_connect_proxy", JJAnalysisHelper.mergeWifiStrength(context, data));
                break;
            case KernelEvent.PROTOCOL_TYPE_DOT_SDK_LOGIN:
                // Login info is saved from the unmerged data before the event is sent with Wi-Fi
                // strength added.
                JJAnalysisHelper.saveLoginInfo(data);
                JJAnalysisHelper.event(context, "jjgamesdk_login", JJAnalysisHelper.mergeWifiStrength(context, data));
                break;
            default:
                break;
        }

    }

    /**
     * @param data
     * @description 功能描述：在结果中添加当前用户的登录方式
     */
    private String appendLoginType(String data) {
        // An empty result becomes an empty string; with no current user info the data is returned
        // unchanged.
        if (StringUtils.isEmptyString(data)) {
            return "";
        }
        int loginType;
        String userInfoJson = JJCoreManager.getInstance(context).getCurrentUserInfo();
        if (StringUtils.isEmptyString(userInfoJson)) {
            return data;
        }
        // LoginType defaults to 0 when the current user info lacks it.
        loginType = JSONUtils.getInt(userInfoJson, "LoginType", 0);
        try {
            // Example: data {"A":1} with a current user whose LoginType is 3 becomes
            // {"A":1,"LoginType":3}; a LoginType already in data is overwritten.
            JSONObject jsonObject = new JSONObject(data);
            jsonObject.put("LoginType", loginType);
            data = jsonObject.toString();

        } catch (JSONException e) {
            // On a parse failure data was never reassigned, so the original string is returned.
            e.printStackTrace();
        }

        return data;
    }

    /**
     * @param data
     * @description 在结果中添加当前用户的userid
     */
    private String appendUserID(String data) {
        if (StringUtils.isEmptyString(data)) {
            return "";
        }
        int userID;
        String userInfoJson = JJCoreManager.getInstance(context).getCurrentUserInfo();
        if (StringUtils.isEmptyString(userInfoJson)) {
            return data;
        }
        userID = JSONUtils.getInt(userInfoJson, "UserID", 0);
        try {
            JSONObject jsonObject = new JSONObject(data);
            jsonObject.put("UserID", userID);
            data = jsonObject.toString();

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return data;
    }

    //初始化SDK耗时统计开关
    private void initSDKCostTimeCollectConfig(String data) {
        // Reads the collection switch from the device-info response; a missing key gives the
        // default false, and that false is saved too, so a response without the key replaces an
        // earlier true.
        boolean isCollect = JSONUtils.getBoolean(data, "st_collect_interface_cost_time", false);
        LogUtils.logI(TAG, "initSDKCostTimeCollectConfig data:" + data + ", isCollect:" + isCollect);
        SDKCostTimeCollectUtils.getInstance(context).saveNeedCollect(isCollect);
    }

    /**
     * @param tag 登陆操作的tag
     * @param isAcc 未取到该tag的开始时间时，是否以SSOLogin作为统计标签
     * @description 功能描述：登陆耗时计算
     */
    private HashMap<String, Object> calculateCastTimeLogin(String tag, boolean isAcc) {
        // The end time is taken first, before any lookup, so lookups and fallbacks do not add to
        // the measured duration.
        long endTime = System.currentTimeMillis();
        HashMap<String, Object> resultMap = new HashMap<String, Object>();
        // Starts true and turns false only when the tag and all three fallback keys give no
        // positive start time.
        boolean isHaveStartTime = true;
        // Defaults to SSOLogin; the fallback branch keeps that default when isAcc is true, while a
        // direct hit or isAcc false uses tag.
        String methodTag = "SSOLogin";
        String extractMsg = tag;
        long startTime = SDKCostTimeCollectUtils.getInstance(context).getStartTime(tag);
        // A start time of 0 or below means none was recorded for tag.
        if (0 >= startTime) {
            if (!isAcc) {
                methodTag = tag;
            }
            //未获取到开始时间，尝试获取自动登录的开始时间
            startTime = SDKCostTimeCollectUtils.getInstance(context).getStartTime("AutoLogin");
            // The first fallback with a start time wins, and extInfo names both the original tag
            // and that fallback, e.g. GoogleAbroadLogin_AutoLogin.
            if (0 < startTime) {
                extractMsg = tag + "_AutoLogin";
            } else {
                //未获取到开始时间，尝试获取历史登录的开始时间
                startTime = SDKCostTimeCollectUtils.getInstance(context).getStartTime("HistoryLogin");
                if (0 < startTime) {
                    extractMsg = tag + "_HistoryLogin";
                } else {
                    //未获取到开始时间，尝试获取海外自动登录的开始时间
                    startTime = SDKCostTimeCollectUtils.getInstance(context).getStartTime("AbroadAutoLogin");
                    if (0 < startTime) {
                        extractMsg = tag + "_AbroadAutoLogin";
                    } else {
                        isHaveStartTime = false;
                    }
                }
            }

        } else {
            methodTag = tag;
        }
        if (isHaveStartTime) {
            // Only a found start time stores a duration; callers report only in that case, under
            // the same methodTag.
            SDKCostTimeCollectUtils.getInstance(context).putCalculateCostTime(methodTag, endTime - startTime);
        }
        // The map is always returned with methodTag, haveStartTime and extInfo all set, even when
        // nothing was stored.
        resultMap.put("methodTag", methodTag);
        resultMap.put("haveStartTime", isHaveStartTime);
        resultMap.put("extInfo", extractMsg);
        return resultMap;
    }

    /**
     * Wrapper that the non-login handlers call right before their router dispatch, with the tag
     * they later report.
     */
    private void calculateCastTime(String methodTag) {
        SDKCostTimeCollectUtils.getInstance(context).calculateCostTime(methodTag);
    }


    /**
     * Reports with an empty extra-info string; the two-argument form below passes a sub-command
     * label instead.
     */
    private void reportCastTime(String methodTag) {
        SDKCostTimeCollectUtils.getInstance(context).reportCostTime(methodTag, "");
    }

    private void reportCastTime(String methodTag, String retCmdTag) {
        SDKCostTimeCollectUtils.getInstance(context).reportCostTime(methodTag, retCmdTag);
    }

    /**
     * 注册消息结果事件
     */
    private void registerForMsgEvent(int errorCode, String data) {
        calculateCastTime("RegisterForMsg");
        JJRouterManager.handleMessage(JJCallbackTypeConst.JJCallbackType_Moudle_RegisterForMsg, errorCode, data);
        reportCastTime("RegisterForMsg");
    }

    /**
     * 上报收到推送消息情况事件
     */
    private void sendMsgReceiptEvent(int errorCode, String data) {
        // Message receipts and the two kinds of server push notice are forwarded untimed, with
        // data unchanged.
        JJRouterManager.handleMessage(JJCallbackTypeConst.JJCallbackType_Moudle_SendMsgReceipt, errorCode, data);
    }

    /**
     * 服务端推送消息通知事件
     */
    private void servicePushMsgEvent(int errorCode, String data) {
        JJRouterManager.handleMessage(JJCallbackTypeConst.JJCallbackType_Moudle_PushMsgCont, errorCode, data);
    }

    /**
     * 服务端推送SDK消息通知事件
     */
    private void servicePushSDKMsgEvent(int errorCode, String data) {
        JJRouterManager.handleMessage(JJCallbackTypeConst.JJCallbackType_Moudle_PushSDKDefineMsg, errorCode, data);
    }

    private void getAOSTokenEvent(int errorCode, String data) {
        // Both AOS token handlers time under GetOIDToken, so their costs land in the same
        // statistic entry.
        calculateCastTime("GetOIDToken");
        JJRouterManager.handleMessage(JJCallbackTypeConst.JJCallbackType_Moudle_GetOidReqToken, errorCode, data);
        reportCastTime("GetOIDToken");
    }

    private void getOtherAppAOSTokenEvent(int errorCode, String data) {
        calculateCastTime("GetOIDToken");
        JJRouterManager.handleMessage(JJCallbackTypeConst.JJCallbackType_Moudle_GetOtherAppOidReqToken,
                errorCode, data);
        reportCastTime("GetOIDToken");
    }

    private void bindThirdAccountEvent(int errorCode, String data) {
        // Third-account binding here is timed under BindThirdAccount, apart from the bind-only
        // path that arrives through commonRequestEvent with the label BindThirdAccountOnly.
        calculateCastTime("BindThirdAccount");
        JJRouterManager.handleMessage(JJCallbackTypeConst.JJCallbackType_Moudle_BindThirdAccount, errorCode, data);
        reportCastTime("BindThirdAccount");
    }
}
