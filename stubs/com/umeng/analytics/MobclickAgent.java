/*
 * Stand-in for UMeng's analytics agent (com.umeng.analytics.MobclickAgent), which is not served;
 * only what cn/jj/analytics/core/UMengManager.java and cn/jj/analytics/core2/AnalyticsSdkImpl.java
 * use. UMeng's servers can't be had here: each call is logged (tag "UMeng") with what it was
 * given, and nothing is sent.
 */
package com.umeng.analytics;

import android.content.Context;
import android.util.Log;

import java.util.Map;

public class MobclickAgent {
    public enum PageMode {
        MANUAL
    }

    public static void setPageCollectionMode(PageMode mode) {
        Log.i("UMeng", "setPageCollectionMode " + mode);
    }

    public static void onPageStart(String page) {
        Log.i("UMeng", "onPageStart " + page);
    }

    public static void onPageEnd(String page) {
        Log.i("UMeng", "onPageEnd " + page);
    }

    public static void onEvent(Context context, String eventId) {
        Log.i("UMeng", "onEvent " + eventId);
    }

    public static void onEvent(Context context, String eventId, String label) {
        Log.i("UMeng", "onEvent " + eventId + " " + label);
    }

    public static void onEvent(Context context, String eventId, Map<String, String> map) {
        Log.i("UMeng", "onEvent " + eventId + " " + map);
    }

    public static void onProfileSignIn(String userId) {
        Log.i("UMeng", "onProfileSignIn " + userId);
    }

    public static void onProfileSignOff() {
        Log.i("UMeng", "onProfileSignOff");
    }
}
