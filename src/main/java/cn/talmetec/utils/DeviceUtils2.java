package cn.talmetec.utils;

import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.view.WindowManager;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.Locale;

/**
 * 设备信息工具. Each String getter gives "" for what the device doesn't tell.
 */
public class DeviceUtils2 {

    /**
     * Total RAM in bytes, from /proc/meminfo; 0 when unknown.
     */
    public static long getTotalMemory() {
        String line = readLine("/proc/meminfo", "MemTotal:");
        if (line.isEmpty()) {
            return 0;
        }
        try {
            // "MemTotal:        3809036 kB"
            return Long.parseLong(line.replaceAll("\\D+", "")) * 1024;
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * Size of the data partition in bytes; 0 when unknown.
     */
    public static long getTotalStorage() {
        try {
            StatFs stat = new StatFs(Environment.getDataDirectory().getPath());
            return stat.getBlockCountLong() * stat.getBlockSizeLong();
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * Bytes in GB with two decimals: 3221225472 gives "3.00GB".
     */
    public static String formatGigabytes(long bytes) {
        return String.format(Locale.US, "%.2fGB", bytes / (1024.0 * 1024 * 1024));
    }

    public static String getBoardAndHardware() {
        return nonNull(Build.BOARD) + " " + nonNull(Build.HARDWARE);
    }

    public static String getSimCountry(Context context) {
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            return tm == null ? "" : nonNull(tm.getSimCountryIso()).toUpperCase(Locale.US);
        } catch (Exception e) {
            return "";
        }
    }

    public static String getCountryCode() {
        return Locale.getDefault().getCountry();
    }

    public static String getLanguage() {
        return Locale.getDefault().getLanguage();
    }

    /**
     * Language and country, such as "zh-CN"; the language alone without a country.
     */
    public static String getLocaleString() {
        String country = getCountryCode();
        return country.isEmpty() ? getLanguage() : getLanguage() + "-" + country;
    }

    public static String getPackageName(Context context) {
        return context.getPackageName();
    }

    public static String getCpuCount() {
        return String.valueOf(Runtime.getRuntime().availableProcessors());
    }

    /**
     * The first core's highest frequency in kHz, as the kernel gives it.
     */
    public static String getCpuMaxFreq() {
        return readLine("/sys/devices/system/cpu/cpu0/cpufreq/cpuinfo_max_freq", "").trim();
    }

    public static String getAndroidId(Context context) {
        try {
            return nonNull(Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID));
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * The hardware serial number; "" when the app may not read it.
     */
    public static String getSerialNumber() {
        try {
            return nonNull(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? Build.getSerial() : Build.SERIAL);
        } catch (Exception e) {
            return "";
        }
    }

    public static String getHardware() {
        return nonNull(Build.HARDWARE);
    }

    /**
     * The screen's refresh rate in frames a second, rounded: "60".
     */
    public static String getRefreshRate(Context context) {
        try {
            WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            return wm == null ? "" : String.valueOf(Math.round(wm.getDefaultDisplay().getRefreshRate()));
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * The first line of the file that starts with prefix; "" when there is none.
     */
    private static String readLine(String path, String prefix) {
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream(path), StandardCharsets.UTF_8))) {
            String line;
            while ((line = reader.readLine()) != null) {
                if (line.startsWith(prefix)) {
                    return line;
                }
            }
        } catch (IOException e) {
            // not readable on this device
        }
        return "";
    }

    private static String nonNull(String s) {
        return s == null ? "" : s;
    }
}
