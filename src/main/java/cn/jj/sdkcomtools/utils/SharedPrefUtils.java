/*
 * Reads and writes single typed values in private preference files named by the caller, fetching
 * the SharedPreferences object again on each call. Writes use commit, which blocks the calling
 * thread until the value is on disk; that is what makes the result available to return.
 */
package cn.jj.sdkcomtools.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * One value in a named preferences file. The save methods return whether the write landed.
 */
public class SharedPrefUtils {

    private static SharedPreferences prefs(Context context, String file) {
        // MODE_PRIVATE keeps the file readable only by this app.
        return context.getSharedPreferences(file, Context.MODE_PRIVATE);
    }

    public static boolean saveStringData(Context context, String file, String key, String value) {
        return prefs(context, file).edit().putString(key, value).commit();
    }

    public static boolean saveIntegerData(Context context, String file, String key, int value) {
        return prefs(context, file).edit().putInt(key, value).commit();
    }

    public static boolean saveBooleanData(Context context, String file, String key, boolean value) {
        return prefs(context, file).edit().putBoolean(key, value).commit();
    }

    public static String getStringData(Context context, String file, String key, String def) {
        return prefs(context, file).getString(key, def);
    }

    public static int getIntegerData(Context context, String file, String key, int def) {
        // SharedPreferences throws ClassCastException if the key holds a value of another type.
        return prefs(context, file).getInt(key, def);
    }

    public static boolean getBooleanData(Context context, String file, String key, boolean def) {
        return prefs(context, file).getBoolean(key, def);
    }
}
