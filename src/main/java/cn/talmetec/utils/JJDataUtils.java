package cn.talmetec.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.telephony.TelephonyManager;

import cn.jj.sdkcomtools.utils.DeviceUtils;
import cn.jj.sdkcomtools.utils.PackageUtils;

import java.io.File;
import java.util.UUID;

/**
 * 统计数据工具: the data folder, the kept config and flags, and what the device tells about itself.
 */
public class JJDataUtils {
    private static final String PREFS = "cn.jj.analytics.data";
    private static final String KEY_APP_CONFIG = "app_config";
    private static final String KEY_FIRST_DAY = "first_day";
    private static final String KEY_DEVICE_ID = "device_id";

    public static String generateUuid() {
        return UUID.randomUUID().toString();
    }

    /**
     * The folder that holds the analytics files and nothing else, made when missing; "" if it
     * can't be made.
     */
    public static String getDataDirPath(Context context) {
        File dir = new File(context.getFilesDir(), "jjanalytics");
        if (!dir.isDirectory() && !dir.mkdirs()) {
            return "";
        }
        return dir.getAbsolutePath();
    }

    /**
     * Deletes every file in the data folder.
     */
    public static void clearDataPath(Context context) {
        String dir = getDataDirPath(context);
        for (String name : FileUtils.listFileNames(dir)) {
            FileUtils.deleteFile(dir + File.separator + name);
        }
    }

    public static boolean isNetworkConnected(Context context) {
        NetworkInfo info = activeNetwork(context);
        return info != null && info.isConnected();
    }

    /**
     * "WIFI" or "MOBILE" for those networks, another network's type name as Android gives it, ""
     * when not connected.
     */
    public static String getNetworkType(Context context) {
        NetworkInfo info = activeNetwork(context);
        if (info == null || !info.isConnected()) {
            return "";
        }
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return "WIFI";
        }
        if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
            return "MOBILE";
        }
        return info.getTypeName() == null ? "" : info.getTypeName();
    }

    private static NetworkInfo activeNetwork(Context context) {
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            return cm == null ? null : cm.getActiveNetworkInfo();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * The last config the server sent; "" before any.
     */
    public static String getAppConfig(Context context) {
        return prefs(context).getString(KEY_APP_CONFIG, "");
    }

    public static void setAppConfig(Context context, String config) {
        prefs(context).edit().putString(KEY_APP_CONFIG, config).apply();
    }

    /**
     * True until markNotFirstDay has been called on this install.
     */
    public static boolean isFirstDay(Context context) {
        return prefs(context).getBoolean(KEY_FIRST_DAY, true);
    }

    public static void markNotFirstDay(Context context) {
        prefs(context).edit().putBoolean(KEY_FIRST_DAY, false).apply();
    }

    /**
     * A random id made on first use and kept for this install.
     */
    public static synchronized String getDeviceId(Context context) {
        SharedPreferences prefs = prefs(context);
        String id = prefs.getString(KEY_DEVICE_ID, "");
        if (id.isEmpty()) {
            id = generateUuid();
            prefs.edit().putString(KEY_DEVICE_ID, id).apply();
        }
        return id;
    }

    /**
     * The Wi-Fi MAC address as the system gives it; "" when unknown.
     */
    public static String getMacAddress(Context context) {
        try {
            WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            WifiInfo info = wifi == null ? null : wifi.getConnectionInfo();
            String mac = info == null ? null : info.getMacAddress();
            return mac == null ? "" : mac;
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    public static String getCarrierName(Context context) {
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String name = tm == null ? null : tm.getNetworkOperatorName();
            return name == null ? "" : name;
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    public static String getImei(Context context) {
        return DeviceUtils.getIMEI(context);
    }

    /**
     * The application's meta-data "package_id"; 0 when it has none.
     */
    public static int getPackageId(Context context) {
        return metaDataInt(context, "package_id");
    }

    /**
     * The application's meta-data "promote_id"; 0 when it has none.
     */
    public static int getPromoteId(Context context) {
        return metaDataInt(context, "promote_id");
    }

    private static int metaDataInt(Context context, String key) {
        Bundle metaData = PackageUtils.getApplicationMetaData(context);
        return metaData == null ? 0 : metaData.getInt(key, 0);
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
