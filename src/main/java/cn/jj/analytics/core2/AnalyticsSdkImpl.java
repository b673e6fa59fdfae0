/*
 * A process-wide front end for event tracking. The first getInstance call builds the single
 * instance: it creates the AnalyticsMessages tracker, queues a config request and a
 * device-parameter load, and starts Umeng if it was enabled beforehand. Each track method may
 * first mirror the event to Umeng, then builds a base event through SdkConfig.buildEvent, adds its
 * own fields and hands the event to the tracker, marked immediate or not. Every track method
 * dereferences SdkConfig.getInstance without a null check, so a SdkConfig must already exist for
 * the stored context's application. Settings such as the channel, logging, the flush interval and
 * Wi-Fi-only upload are forwarded to the tracker.
 */
package cn.jj.analytics.core2;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import cn.talmetec.utils.JsonUtils;
import cn.talmetec.utils.ToastUtils;
import cn.jj.analytics.core.AnalyticsLog;
import cn.jj.analytics.core.AnalyticsMessages;
import cn.jj.analytics.core.SdkConfig;
import cn.jj.analytics.core.UMengManager;

import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class AnalyticsSdkImpl {
    /**
     * Only the first call's context, appId and channel take effect; every later call returns the
     * stored instance and ignores its arguments.
     */
    public static AnalyticsSdkImpl getInstance(Context context, int appId,
                                               String channel) {
        if (null == instance) {
            instance = new AnalyticsSdkImpl(context, appId, channel);
        }
        return (instance);
    }

    AnalyticsSdkImpl(Context context, int appId, String channel) {
        this.context = context;
        Log.e("JA.JJAnalyticsSDKImpl", "--------------------------------------------------");
        Log.e("JA.JJAnalyticsSDKImpl", "JJAnalyticsSDK Version:" + "1.9.0");
        Log.e("JA.JJAnalyticsSDKImpl", "--------------------------------------------------");
        // The config request is queued before the device params load. Umeng starts only if
        // enableUMeng succeeded before this constructor ran.
        this.tracker = AnalyticsMessages.getInstance(this.context, appId, channel);
        // The config request is queued before the device-parameter load, so the tracker receives
        // them in that order.
        tracker.enqueueGetConfigMsg();
        tracker.enqueueLoadDeviceParams();
        if (UMengManager.umEnabled) {
            UMengManager.initUMeng(context);
        }
    }

    /**
     * 跟踪登录页事件
     */
    public void trackLoginPage() {
        if (UMengManager.umEnabled) {
            MobclickAgent.onEvent(context, EVENT_ENTER_LOGIN_PAGE);
        }
        // Login page, pause, resume, login, logout, game page and upgrade events are all enqueued
        // as immediate.
        final JSONObject json = SdkConfig.getInstance(this.context)
                .buildEvent(EVENT_ENTER_LOGIN_PAGE);
        tracker.enqueueEventMessage(json, true);
    }


    /**
     * 和{@link #trackResume(Context)}配对使用
     *
     * @param context 当前Activity
     */
    public void trackPause(Context context) {

        // The context argument is the Activity being paused and is used only for its class name;
        // SdkConfig is looked up through the stored context.
        if (UMengManager.umEnabled) {
            UMengManager.pageEnd(context);
        }

        String activity_name = "";
        if (context instanceof Activity) {
            activity_name = ((Activity) context).getComponentName().getClassName();
        }
        final JSONObject json = SdkConfig.getInstance(this.context)
                .buildEvent(EVENT_ON_PAUSE);
        try {
            // activity_name is added only when the context is an Activity, so events from other
            // contexts have no activity_name key.
            if (!activity_name.isEmpty()) {
                json.put("activity_name", activity_name);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        tracker.enqueueEventMessage(json, true);
    }


    /**
     * 跟踪拥有一个Value值关联到上面的事件
     *
     * @param eventId 事件标识
     * @param value   事件的值
     */
    public void trackEventWithValue(Context context, String eventId, String value) {

        // An empty eventId is dropped silently. An empty value falls back to a plain non-immediate
        // event with no event_value field.
        if (TextUtils.isEmpty(eventId)) {
            return;
        }

        if (TextUtils.isEmpty(value)) {
            trackEventWithFlag(context, eventId, false);
            return;
        }

        if (UMengManager.umEnabled) {
            MobclickAgent.onEvent(context, eventId, value);
        }
        final JSONObject json = SdkConfig.getInstance(this.context).buildEvent(eventId);
        try {
            json.put("event_value", value);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // false: value events are queued as non-immediate, unlike the fixed lifecycle events.
        tracker.enqueueEventMessage(json, false);
    }


    /**
     * 跟踪拥有多个属性值关联到上面的事件，不立即发送
     *
     * @param eventId 事件标识
     * @param maps    KEY-VALUE对象
     */
    public void trackEventWithProps(Context context, String eventId, Map<String, String> maps) {
        if (TextUtils.isEmpty(eventId)) {
            return;
        }

        // A null or empty map falls back to a plain non-immediate event, so no empty property set
        // is ever converted.
        if (maps == null || maps.isEmpty()) {
            trackEventWithFlag(context, eventId, false);
            return;
        }
        if (UMengManager.umEnabled) {
            MobclickAgent.onEvent(context, eventId, maps);
        }
        final JSONObject json = SdkConfig.getInstance(this.context).buildEvent(eventId);
        // The map is turned into JSON and combined with the base event through JsonUtils.putAll,
        // and the base event is what gets enqueued.
        final JSONObject props = JsonUtils.toJsonObject(maps);
        JsonUtils.putAll(props, json);
        tracker.enqueueEventMessage(json, false);
    }


    /**
     * The basic form, with no extra fields; the value and property variants call it when they have
     * nothing to add.
     */
    public void trackEventWithFlag(Context context, String event_id, boolean isImmediate) {

        if (TextUtils.isEmpty(event_id)) {
            return;
        }
        if (UMengManager.umEnabled) {
            MobclickAgent.onEvent(context, event_id);
        }
        final JSONObject json = SdkConfig.getInstance(this.context).buildEvent(event_id);
        tracker.enqueueEventMessage(json, isImmediate);
    }


    /**
     * 设置数据上报渠道标识
     *
     * @param channel 渠道信息
     */
    public void setChannel(String channel) {
        tracker.setChannel(channel);
    }

    /**
     * 网络时延信息上报
     *
     * @param netLatency  网络延迟时间
     * @param host        主机信息
     * @param map         网络参数信息
     */
    public void trackNetLatency(String netLatency, String host, Map<String, String> map) {

        // An empty latency is logged as an error and dropped. The host is stored as given, and
        // extra map entries are merged only when the map is non-empty.
        if (TextUtils.isEmpty(netLatency)) {
            AnalyticsLog.error(TAG, "netLatency is empty");
            return;
        }

        final JSONObject json = SdkConfig.getInstance(context)
                .buildEvent(EVENT_UPLOAD_NET_LATENCY);
        JsonUtils.putString("net_latency", netLatency, json);
        JsonUtils.putString("host", host, json);
        if (map != null && !map.isEmpty()) {
            final JSONObject options = JsonUtils.toJsonObject(map);
            JsonUtils.putAll(options, json);
        }

        // Unlike the other track methods, this one goes through tracker.addEvent rather than
        // enqueueEventMessage and is never sent to Umeng.
        tracker.addEvent(json);
    }


    /**
     * 设置是否采集MAC地址
     *
     * @param enabled 是否采集MAC地址
     */
    public void setMacAddrEnabled(boolean enabled) {
        // The MAC setting is passed through the tracker's queue rather than set directly on
        // SdkConfig.
        tracker.enqueueMacAddrEnabled(enabled);
    }

    /**
     * 跟踪游戏页面事件
     *
     * @param time_consume 页面加载耗时
     */
    public void trackGamePage(int time_consume) {
        if (UMengManager.umEnabled) {
            Map umEventMaps = new HashMap<String, String>();
            // Umeng gets load_time as a String, while the analytics event stores it as an int.
            umEventMaps.put("load_time", String.valueOf(time_consume));
            MobclickAgent.onEvent(context, EVENT_ENTER_GAME_PAGE, umEventMaps);
        }
        final JSONObject json = SdkConfig.getInstance(context)
                .buildEvent(EVENT_ENTER_GAME_PAGE);
        try {
            json.put("load_time", time_consume);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        tracker.enqueueEventMessage(json, true);
    }


    /**
     * 跟踪升级事件
     *
     * @param status       升级状态
     * @param time_consume 升级耗时
     */
    public void trackUpgrade(int status, int time_consume) {
        if (UMengManager.umEnabled) {
            Map map = new HashMap<String, String>();
            // Both values are sent to Umeng as strings and stored in the analytics event as ints.
            map.put("status", String.valueOf(status));
            map.put("cost_time", String.valueOf(time_consume));
            MobclickAgent.onEvent(context, EVENT_UPGRADE, map);
        }
        final JSONObject json = SdkConfig.getInstance(context)
                .buildEvent(EVENT_UPGRADE);

        try {
            json.put("status", status);
            json.put("cost_time", time_consume);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        tracker.enqueueEventMessage(json, true);
    }


    public String getDeviceId() {
        return tracker.getDeviceId();
    }


    /**
     * 和{@link #trackPause(Context)}配对使用
     *
     * @param context 当前Activity
     */
    public void trackResume(Context context) {

        if (UMengManager.umEnabled) {
            UMengManager.pageStart(context);
        }
        String activity_name = "";
        if (context instanceof Activity) {
            activity_name = ((Activity) context).getComponentName().getClassName();
        }
        final JSONObject json = SdkConfig.getInstance(this.context)
                .buildEvent(EVENT_ON_RESUME);

        try {
            if (!activity_name.isEmpty()) {
                json.put("activity_name", activity_name);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        tracker.enqueueEventMessage(json, true);
    }


    /**
     * 跟踪拥有多个属性值关联到上面的事件，立即发送
     *
     * @param eventId 事件标识
     * @param maps    KEY-VALUE对象
     */
    public void trackEventFlagged(Context context, String eventId, Map<String, String> maps) {
        if (TextUtils.isEmpty(eventId)) {
            return;
        }

        if (maps == null || maps.isEmpty()) {
            trackEventWithFlag(context, eventId, true);
            return;
        }
        if (UMengManager.umEnabled) {
            MobclickAgent.onEvent(context, eventId, maps);
        }
        final JSONObject json = SdkConfig.getInstance(this.context)
                .buildEvent(eventId);
        final JSONObject props = JsonUtils.toJsonObject(maps);
        JsonUtils.putAll(props, json);
        tracker.enqueueEventMessage(json, true);
    }


    /**
     * 登录状态回调(账号登录)
     *
     * @param sdk_uid 用户标识
     */
    public void trackLogin(String sdk_uid) {

        if (UMengManager.umEnabled) {
            // The user id is stored before the event is built, so the login event already carries
            // the new uid.
            MobclickAgent.onProfileSignIn(sdk_uid);
        }

        SdkConfig.getInstance(context).setUserId(sdk_uid);

        final JSONObject json = SdkConfig.getInstance(context)
                .buildEvent(EVENT_LOGIN);
        tracker.enqueueEventMessage(json, true);
    }


    /**
     * @param enabled 是否开启日志
     */
    public void setLogEnabled(boolean enabled) {
        tracker.setLogEnabled(enabled);
    }


    public void setFlushInterval(int interval) {
        tracker.setUploadInterval(interval);
    }

    public void setWriteLogCacheToFile(int interval, int maxCacheSize) {
        tracker.setWriteLogCacheToFile(interval, maxCacheSize);
    }


    /**
     * 获取设备信息
     *
     * @return 设备信息的JSON串
     */
    public String getDeviceInfo() {
        return tracker.getDeviceInfo();
    }

    /**
     * @param onlyWifi 是否仅wifi上传日志
     */
    public void setSendDataOnlyWifi(boolean onlyWifi) {
        tracker.setSendDataOnlyWifi(onlyWifi);
    }


    public void checkDomestic() {
        // A failed check only shows a toast and does not stop the caller; checkOverseas does the
        // same for the opposite mode.
        if (!SdkConfig.getInstance(this.context).isDomestic()) {
            String tip = "错误,makeSureDomestic发现JJAnalyticsSDK为海外环境,请检查";
            ToastUtils.showToast(this.context, tip);
            return;
        }
    }

    public void checkOverseas() {
        if (SdkConfig.getInstance(this.context).isDomestic()) {
            String tip = "错误,makeSureOverseas发现JJAnalyticsSDK为国内环境,请检查";
            ToastUtils.showToast(this.context, tip);
            return;
        }
    }

    /**
     * Sends the same event as trackUpgrade(0, 0).
     */
    public void trackUpgradeStart() {
        if (UMengManager.umEnabled) {
            Map map = new HashMap<String, String>();
            map.put("status", String.valueOf(0));
            map.put("cost_time", String.valueOf(0));
            MobclickAgent.onEvent(context, EVENT_UPGRADE, map);
        }
        final JSONObject json = SdkConfig.getInstance(context)
                .buildEvent(EVENT_UPGRADE);
        try {
            json.put("status", 0);
            json.put("cost_time", 0);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        tracker.enqueueEventMessage(json, true);
    }

    public void enableTestMode() {

        Log.e("JA.JJAnalyticsSDKImpl", "JJAnalyticsSDK Test Version:" + "1.9.0");
        // Switches test mode on, then queues another config request, the same one the constructor
        // queues.
        tracker.openTestMode();
        tracker.enqueueGetConfigMsg();
    }


    /**
     * 登出状态触发
     */
    public void trackLogout() {
        if (UMengManager.umEnabled) {
            MobclickAgent.onProfileSignOff();
        }

        // The uid is cleared before the event is built, so the logout event carries an empty uid.
        SdkConfig.getInstance(context).setUserId("");

        final JSONObject json = SdkConfig.getInstance(context)
                .buildEvent(EVENT_LOGOUT);
        tracker.enqueueEventMessage(json, true);
    }


    private final Context context;
    private final AnalyticsMessages tracker;
    /**
     * The single instance returned by getInstance.
     */
    private static AnalyticsSdkImpl instance = null;
    private static final String TAG = "JA.JJAnalyticsSDKImpl";

    /**
     * These names go into the operation field of each event and also serve as Umeng event ids
     * wherever the event is mirrored.
     */
    private static final String EVENT_UPLOAD_NET_LATENCY = "upload_net_latency";  //网络延迟事件
    private static final String EVENT_ON_PAUSE = "onpause"; // Activity 事件的统计
    private static final String EVENT_ON_RESUME = "onresume";// Activity 事件的统计
    private static final String EVENT_LOGIN = "login"; // 用户已经登录
    private static final String EVENT_LOGOUT = "logout"; // 用户已经退出登录
    private static final String EVENT_ENTER_LOGIN_PAGE = "enter_login_page"; // 进入登录页面
    private static final String EVENT_ENTER_GAME_PAGE = "enter_game_page"; // 进入游戏
    private static final String EVENT_UPGRADE = "upgrade"; //升级事件
}
