/*
 * Stand-in for UMeng's common SDK entry (com.umeng.commonsdk.UMConfigure), which is not served;
 * only what cn/jj/analytics/core/UMengManager.java uses. UMeng's servers can't be had here: each
 * call is logged (tag "UMeng") with what it was given, and nothing is sent.
 */
package com.umeng.commonsdk;

import android.content.Context;
import android.util.Log;

public class UMConfigure {
    public static final int DEVICE_TYPE_PHONE = 1;

    public static void preInit(Context context, String appkey, String channel) {
        Log.i("UMeng", "preInit appkey=" + appkey + " channel=" + channel);
    }

    public static void init(Context context, String appkey, String channel, int deviceType, String pushSecret) {
        Log.i("UMeng", "init appkey=" + appkey + " channel=" + channel + " deviceType=" + deviceType);
    }
}
