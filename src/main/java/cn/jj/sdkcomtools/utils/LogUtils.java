package cn.jj.sdkcomtools.utils;

import android.util.Log;

/**
 * Log lines made of several messages joined by a space. A null message prints as "null".
 */
public class LogUtils {

    public static void logE(String tag, String... msgs) {
        Log.e(tag, join(msgs));
    }

    public static void logI(String tag, String... msgs) {
        Log.i(tag, join(msgs));
    }

    public static void logIII(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    /**
     * The tag followed by the name of the method that asks for it.
     */
    public static String autoTag(String tag) {
        StackTraceElement[] trace = Thread.currentThread().getStackTrace();
        return trace.length > 3 ? tag + "." + trace[3].getMethodName() : tag;
    }

    private static String join(String... msgs) {
        if (msgs == null) {
            return "null";
        }
        StringBuilder sb = new StringBuilder();
        for (String msg : msgs) {
            if (sb.length() > 0) {
                sb.append(' ');
            }
            sb.append(msg);
        }
        return sb.toString();
    }
}
