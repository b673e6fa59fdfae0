/*
 * Reads device details: the Wi-Fi signal level and MAC address from the current connection info,
 * and the IMEI only when READ_PHONE_STATE is granted. Both Wi-Fi readers go through one helper
 * that turns any failure to reach the Wi-Fi service into null, so they fall back to 0 instead of
 * throwing.
 */
package cn.jj.sdkcomtools.utils;

import android.Manifest;
import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;

import cn.jj.sdkcomtools.utils.permission.PermissionUtils;

public class DeviceUtils {
    private static final String TAG = "DeviceUtils";

    /**
     * Returns null when there is no Wi-Fi service or it cannot be reached; the error is logged.
     */
    private static WifiInfo wifiInfo(Context context) {
        try {
            WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            return wifi == null ? null : wifi.getConnectionInfo();
        } catch (Exception e) {
            LogUtils.logE(TAG, "wifiInfo", e.toString());
            return null;
        }
    }

    /**
     * The Wi-Fi signal level from 0 (none) to 4; 0 without Wi-Fi.
     */
    public static int getWifiStrength(Context context) {
        WifiInfo info = wifiInfo(context);
        // calculateSignalLevel with 5 levels maps the RSSI onto 0 through 4.
        return info == null ? 0 : WifiManager.calculateSignalLevel(info.getRssi(), 5);
    }

    /**
     * The Wi-Fi MAC address as a number ("02:00:00:00:00:01" gives 0x020000000001); 0 when unknown.
     */
    public static long getMacAddressToLong(Context context) {
        WifiInfo info = wifiInfo(context);
        String mac = info == null ? null : info.getMacAddress();
        if (StringUtils.isEmptyString(mac)) {
            return 0;
        }
        try {
            // Removing the colons leaves 12 hex digits, which fit easily in a long; text that is
            // not hex gives 0.
            return Long.parseLong(mac.replace(":", ""), 16);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * "" when the phone state may not be read.
     */
    public static String getIMEI(Context context) {
        // Checked first so getDeviceId is never called without the permission.
        if (!PermissionUtils.checkHasPermission(context, Manifest.permission.READ_PHONE_STATE)) {
            return "";
        }
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String imei = tm == null ? null : tm.getDeviceId();
            return imei == null ? "" : imei;
        } catch (Exception e) {
            LogUtils.logE(TAG, "getIMEI", e.toString());
            return "";
        }
    }
}
