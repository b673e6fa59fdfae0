package cn.jj.analytics.core;

import android.util.Log;

public class AnalyticsLog {
    public static void setConfig(SdkConfig sdkConfig) {
        config = sdkConfig;
    }

    /**
     * Logs only when the SdkConfig passed to setConfig has logging enabled. Before setConfig runs,
     * config is null, so the check throws and the catch prints the stack trace instead.
     */
    public static void info(String tag, String msg) {
        try {
            if (config.isLogEnabled()) {
                Log.i(tag, msg);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Error logs go out whether or not logging is enabled.
     */
    public static void error(String tag, String msg) {
        try {
            Log.e(tag, msg);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void debug(String tag, String msg) {
        try {
            if (config.isLogEnabled()) {
                Log.i(tag, msg);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    private static SdkConfig config;
}
