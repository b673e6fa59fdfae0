/*
 * Forwards analytics initialization, test mode and event calls to JJAnalyticsSDK behind one static
 * switch. Each method returns at once after disableJJAnalytics has run, and nothing in this class
 * sets the switch back, so disabling applies to every later call in the process.
 */
package cn.jj.sdkcomcore;

import android.content.Context;

import cn.jj.analytics.JJAnalyticsSDK;

import java.util.Map;

/**
 * Analytics集成，方便统一管理是否接入
 */
public class JJAnalyticsManager {
    /**
     * Starts true, so calls are forwarded by default until disableJJAnalytics sets it false.
     */
    private static boolean enable = true;

    /**
     * 统计SDK初始化调用
     * @param context
     * @param gameId
     * @param channelId
     */
    public static void JJAnalyticsInit(Context context, int gameId, String channelId) {
        // If analytics is disabled before this call, JJAnalyticsSDK.init is never reached, and
        // every event method also returns early.
        if (!enable) {
            return;
        }
        JJAnalyticsSDK.init(context, gameId, channelId);
    }

    /**
     * Analytics测试模式
     */
    public static void JJAnalyticsOpenTestMode() {
        if (!enable) {
            return;
        }
        JJAnalyticsSDK.openTestMode();
    }

    /**
     * Analytics事件埋点
     * @param context
     * @param eventName
     */
    public static void JJAnalyticsEvent(Context context, String eventName) {
        if (!enable) {
            return;
        }
        JJAnalyticsSDK.event(context, eventName);
    }

    /**
     * Analytics事件埋点
     * @param context
     * @param eventName
     * @param eventLabel
     */
    public static void JJAnalyticsEvent(Context context, String eventName, String eventLabel) {
        if (!enable) {
            return;
        }
        JJAnalyticsSDK.event(context, eventName, eventLabel);
    }

    /**
     * Analytics事件埋点
     * @param context
     * @param eventName
     * @param hashMap
     */
    public static void JJAnalyticsEvent(Context context, String eventName, Map<String, String> hashMap) {
        if (!enable) {
            return;
        }
        JJAnalyticsSDK.event(context, eventName, hashMap);
    }

    /**
     * Analytics实时上报事件埋点
     * @param context
     * @param eventName
     * @param hashMap
     */
    public static void JJAnalyticsEventRealtimeUpload(Context context, String eventName, Map<String, String> hashMap) {
        // Same guard as the other event methods; only the JJAnalyticsSDK entry point differs.
        if (!enable) {
            return;
        }
        JJAnalyticsSDK.eventRealtimeUpload(context, eventName, hashMap);
    }

    /**
     * One-way switch: it affects calls made after it, not calls already forwarded.
     */
    public static void disableJJAnalytics() {
        enable = false;
    }
}
