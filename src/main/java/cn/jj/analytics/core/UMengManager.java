/*
 * Thin wrapper around the Umeng SDK, driven by static state. enableUMeng pre-initializes Umeng
 * and, only on success, stores the app key and channel and sets umEnabled. initUMeng then
 * completes initialization with the stored key and channel, so it must come after a successful
 * enableUMeng. Page start and end are reported manually and only while umEnabled is true.
 */
package cn.jj.analytics.core;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;

public class UMengManager {

    /**
     * Uses the key stored by enableUMeng; an empty key means enableUMeng has not succeeded, so it
     * only logs an error.
     */
    public static void initUMeng(Context context) { // 专用于初始化统计SDK
        if (TextUtils.isEmpty(umAppKey)) {
            Log.e("JA.UMMgr", "initUMeng failed with umAppKey empty");
            return;
        }
        try {
            UMConfigure.init(context, umAppKey, umChannel, UMConfigure.DEVICE_TYPE_PHONE, "");
            Log.i("JA.UMMgr", "initUMeng success");
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("JA.UMMgr", "initUMeng failed with exception");
        }
    }

    /**
     * The key is saved and umEnabled set only after preInit returns without throwing; a failure
     * leaves umEnabled false.
     */
    public static void enableUMeng(Context context, String umengKey, String channel) {
        if (TextUtils.isEmpty(umengKey)) {
            Log.e("JA.UMMgr", "enableUMeng failed with umAppkey empty");
            return;
        } else {
            Log.i("JA.UMMgr", "enableUMeng");
        }
        try {
            UMConfigure.preInit(context, umengKey, channel);
            umEnabled = true;
            umAppKey = umengKey;
            umChannel = channel;
            Log.i("JA.UMMgr", "enableUMeng success");
            // Manual mode means page views reach Umeng only through pageStart and pageEnd.
            MobclickAgent.setPageCollectionMode(MobclickAgent.PageMode.MANUAL);
        } catch (Exception e) {
            e.printStackTrace();
            umEnabled = false;
            Log.e("JA.UMMgr", "enableUMeng failed with exception");
        }

    }

    public static void pageEnd(Context context) {
        if (umEnabled) {
            // A context that is not an Activity is reported with an empty page name.
            String className = context instanceof Activity ? ((Activity) context).getComponentName().getClassName() : "";
            MobclickAgent.onPageEnd(className);
        }
    }

    public static void pageStart(Context context) {
        if (umEnabled) {
            String className = context instanceof Activity ? ((Activity) context).getComponentName().getClassName() : "";
            MobclickAgent.onPageStart(className);
        }
    }


    public static boolean umEnabled = false;
    static String umAppKey = "";
    static String umChannel = "";
}
