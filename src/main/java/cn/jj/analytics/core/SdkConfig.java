/*
 * Keeps one configuration object per application context and supplies the shared parts of every
 * analytics event. createInstance is the only method that adds an instance to the static map, and
 * getInstance only looks one up, so getInstance returns null until createInstance has run for that
 * application. buildEvent stamps each event with the current session id, user id and time.
 * getDeviceParams builds a map of device and app facts once, caches it, and on later calls only
 * retries the ip and gaid entries; setChannel and setMacAddrEnabled patch the cached map in place
 * once it exists. The client IP is a static field, read and written under a read-write lock.
 */
package cn.jj.analytics.core;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.res.Resources;
import android.graphics.Point;
import android.os.Build;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.WindowManager;

import cn.talmetec.utils.DeviceUtils2;
import cn.talmetec.utils.GaidUtils;
import cn.talmetec.utils.JJDataUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.locks.ReentrantReadWriteLock;

import org.json.JSONObject;

public class SdkConfig {

    /**
     * The key is the application context, so an Activity, Service or Application context from the
     * same app all resolve to the same instance. A null context returns null, and so does an
     * application for which createInstance has not run yet.
     */
    public static SdkConfig getInstance(Context context) {
        if (null == context) {
            return null;
        }
        synchronized (instances) {
            Context appContext = context.getApplicationContext();
            return instances.get(appContext);
        }
    }

    /**
     * Only the first call for an application context builds an instance; later calls return that
     * instance and ignore their appId and channel arguments. The check and the insert sit under
     * one lock on the map, so two threads cannot both create an instance.
     */
    public static SdkConfig createInstance(Context context, int appId,
                                           String channel) {
        if (null == context) {
            return null;
        }
        synchronized (instances) {
            Context appContext = context.getApplicationContext();
            SdkConfig ret = instances.get(appContext);
            if (null == ret) {
                ret = new SdkConfig(appContext, appId, channel);
                instances.put(appContext, ret);
            }
            return ret;
        }
    }

    public int getAppId() {
        return this.appId;
    }

    /**
     * 构造通用部分的事件信息
     *
     * @param operation 操作事件的名称
     * @return 构造好的JSON信息
     */
    public JSONObject buildEvent(String operation) {
        // If put throws, the catch still returns the partly filled object, so callers always get a
        // non-null JSONObject.
        JSONObject json = new JSONObject();
        try {
            json.put("session_id", this.sessionId);
            json.put("uid", this.userId);
            // Dividing by 1000 drops the milliseconds, so 1,700,000,000,999 ms becomes ts
            // 1700000000 seconds.
            int ts = (int) (System.currentTimeMillis() / 1000);
            json.put("ts", ts);
            json.put("operation", operation);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return json;
    }

    public void setMacAddrEnabled(boolean enabled) {
        // Returning early when the flag is unchanged avoids reading the MAC address again.
        if (macAddrEnabled == enabled) {
            return;
        }
        macAddrEnabled = enabled;
        // Before getDeviceParams has built the cache there is nothing to update; the first build
        // reads the MAC itself when enabled. Disabling clears the cached MAC.
        if (cachedParams == null || cachedParams.isEmpty()) {
            return;
        }
        // Enabling reads the address now, and disabling writes "" rather than removing the key, so
        // mac_addr stays in the map either way.
        String mac = enabled ? JJDataUtils.getMacAddress(appContext) : "";
        cachedParams.put("mac_addr", mac);
    }

    /**
     * 获取客户端IP
     *
     * @return 将获取到的IP字段返回
     */
    public String getClientIp() {
        // The read lock lets many readers run at once and blocks only while setClientIp holds the
        // write lock. Each read is logged at info level whether or not logging is enabled.
        lock.readLock().lock();
        try {
            Log.i("JA.JJDataAPI", "mClientIP:" + clientIp);
            return clientIp;
        } finally {
            lock.readLock().unlock();
        }
    }

    /**
     * 设置渠道
     *
     * @param channel 新的渠道
     */
    public void setChannel(String channel) {
        // Null and empty both become "", so the field and the cached entries never hold null.
        this.channel = (TextUtils.isEmpty(channel) ? "" : channel);
        // 如果参数在计算过程中使用，将其更新
        if (cachedParams == null || cachedParams.isEmpty()) {
            return;
        }
        // The channel is stored under two keys, app_channel and channel, matching the two names
        // the first build writes.
        cachedParams.put("app_channel", this.channel);
        cachedParams.put("channel", this.channel);
    }


    /**
     * 设置是否输出日志
     *
     * @param enabled 是否输出日志
     */
    public void setLogEnabled(boolean enabled) {
        this.logEnabled = enabled;
    }

    /**
     * 获取设备信息参数
     *
     * @return 设备信息的map
     */
    public Map<String, String> getDeviceParams() {
        // Once the cache exists, only ip and gaid are read again, and only while they are absent
        // or empty. The IP starts as "" and changes only through setClientIp, so this lets a later
        // call pick it up. Every other entry keeps its first value.
        if (cachedParams != null && !cachedParams.isEmpty()) {
            if (!cachedParams.containsKey("ip") || TextUtils.isEmpty(cachedParams.get("ip"))) {
                cachedParams.put("ip", getClientIp());
            }

            if (!cachedParams.containsKey("gaid") || TextUtils.isEmpty(cachedParams.get("gaid"))) {
                cachedParams.put("gaid", GaidUtils.getGaid(appContext, isDomestic()));
            }
            return cachedParams; // 缓存中已经有数据
        }
        // First build: each value is written as a String, and every null is turned into "" further
        // down.
        Map<String, String> ret = new HashMap<>();
        ret.put("app_id", String.valueOf(appId));
        ret.put("app_channel", (channel == null ? "" : channel));
        ret.put("sdk_version", "1.9.0");
        ret.put("os_name", "Android");
        String osVersion = Build.VERSION.RELEASE;
        ret.put("os_version", (osVersion == null ? "UNKNOWN" : osVersion));
        // 填写设备制造商信息
        String manufacturer = Build.MANUFACTURER;
        ret.put("manufacturer", (manufacturer == null ? "UNKNOWN" : manufacturer));
        // 填写设备型号
        if (TextUtils.isEmpty(Build.MODEL)) {
            ret.put("model", "UNKNOWN");
        } else {
            ret.put("model", Build.MODEL.trim());
        }
        // If the package lookup throws, app_version is left out of the map rather than set to "".
        try {
            PackageInfo packageInfo = appContext.getPackageManager()
                    .getPackageInfo(appContext.getPackageName(), 0);
            ret.put("app_version", packageInfo.versionName);
        } catch (Exception e) {
            Log.i("JA.JJDataAPI", "Exception getting app version name", e);
        }
        // 填写屏幕宽高
        Resources resources = appContext.getResources();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        try {
            WindowManager windowManager = (WindowManager) appContext
                    .getSystemService(Context.WINDOW_SERVICE);
            // On API 17 and above, getRealSize gives the full display size. The longer side is
            // always stored as the height, so a landscape reading of x=2400, y=1080 gives
            // screen_height 2400 and screen_width 1080. Below API 17, or when windowManager is
            // null, no screen keys are written.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                Point point = new Point();
                if (windowManager != null) {
                    windowManager.getDefaultDisplay().getRealSize(point);
                    if (point.y > point.x) {
                        ret.put("screen_height", String.valueOf((point.y)));
                        ret.put("screen_width", String.valueOf(point.x));
                    } else {
                        ret.put("screen_height", String.valueOf(point.x));
                        ret.put("screen_width", String.valueOf(point.y));
                    }
                }
            }
        } catch (Exception e) {
            // DisplayMetrics is used only when the block above throws. It follows the same
            // longer-side-is-height rule, so 1080 by 2340 gives height 2340 and width 1080.
            int heightPixels;
            int widthPixels;
            heightPixels = metrics.heightPixels;
            widthPixels = metrics.widthPixels;
            if (heightPixels > widthPixels) {
                ret.put("screen_height", String.valueOf(heightPixels));
                ret.put("screen_width", String.valueOf(metrics.widthPixels));
            } else {
                ret.put("screen_height", String.valueOf(widthPixels));
                ret.put("screen_width", String.valueOf(metrics.heightPixels));
            }
        }
        // 填写 device id
        String device_id = JJDataUtils.getDeviceId(appContext);
        // device_id and device_uuid get the same value and are added only when the id is
        // non-empty; otherwise both keys are absent.
        if (!TextUtils.isEmpty(device_id)) {
            ret.put("device_id", device_id);
            ret.put("device_uuid", device_id);
        }
        // 填写 运营商
        String carrierName = null;
        // The carrier and the IMEI are read only in domestic mode. Outside it, both keys are
        // stored as "".
        if (isDomestic()) {
            carrierName = JJDataUtils.getCarrierName(appContext);
        }
        ret.put("carrier", (carrierName == null ? "" : carrierName));
        // 获取设备的IMEI
        String imei = null;
        if (isDomestic()) {
            imei = JJDataUtils.getImei(appContext);
        }
        ret.put("imei", imei == null ? "" : imei);
        // 获取MAC地址, "" while MAC collection is disabled
        String macAddr = macAddrEnabled ? JJDataUtils.getMacAddress(appContext) : "";
        ret.put("mac_addr", macAddr);
        // 获取该设备的包ID
        int packageId = JJDataUtils.getPackageId(appContext);
        ret.put("package_id", String.valueOf(packageId));
        // 获取该设备的推广ID
        int promoteId = JJDataUtils.getPromoteId(appContext);
        ret.put("promote_id", String.valueOf(promoteId));
        // 获取网络类型
        String network_type = JJDataUtils.getNetworkType(appContext);
        ret.put("network", network_type);
        // IP 信息
        ret.put("ip", getClientIp());

        // CPU 型号
        String cpu = DeviceUtils2.getBoardAndHardware();
        ret.put("cpu", cpu);
        //内存大小
        String ramTotal = DeviceUtils2.formatGigabytes(DeviceUtils2.getTotalMemory());
        ret.put("memory", ramTotal);
        //存储空间
        String romSize = DeviceUtils2.formatGigabytes(DeviceUtils2.getTotalStorage());
        ret.put("store", romSize);
        // sim卡地区信息
        ret.put("region_sim", DeviceUtils2.getSimCountry(appContext));
        // 国家代码例如CN代表中国
        ret.put("region_locale", DeviceUtils2.getCountryCode());
        // 设备语言
        ret.put("language_locale", DeviceUtils2.getLanguage());
        // 语言+国家代码，例如zh-CN
        ret.put("locale_info", DeviceUtils2.getLocaleString());
        //应用包名
        ret.put("package_name", DeviceUtils2.getPackageName(appContext));
        // "1" marks domestic mode and "0" marks overseas.
        String sdkType = isDomestic() ? "1" : "0";
        ret.put("sdk_type", sdkType);
        // cpu的核心数
        ret.put("cpu_core_num", DeviceUtils2.getCpuCount());
        //cpu最大主频
        ret.put("cpu_frequency", DeviceUtils2.getCpuMaxFreq());
        // android ID
        ret.put("android_id", DeviceUtils2.getAndroidId(appContext));
        //Gaid
        ret.put("gaid", GaidUtils.getGaid(appContext, isDomestic()));

        ret.put("cos_name", DeviceUtils2.getSerialNumber());
        // 硬件型号
        ret.put("cpu_model", DeviceUtils2.getHardware());
        //屏幕刷新帧率
        ret.put("screen_fps", DeviceUtils2.getRefreshRate(appContext));
        // appid and channel repeat app_id and app_channel under second names.
        ret.put("appid", String.valueOf(appId));
        ret.put("channel", (channel == null ? "" : channel));

        // Calling put on a key that already exists does not change the map's structure, so
        // replacing values during the keySet loop does not throw ConcurrentModificationException.
        // The loop must run before the copy, because ConcurrentHashMap rejects null values.
        for (String key : ret.keySet()) {
            if (ret.get(key) == null) {
                ret.put(key, "");
            }
        }
        // The live cache is returned, not a copy, so any change a caller makes to it shows up for
        // every later caller.
        cachedParams = new ConcurrentHashMap<>(ret);
        return cachedParams;
    }

    /**
     * 更新client ip
     *
     * @param ip 新的ip地址
     */
    public void setClientIp(String ip) {
        // A null or empty ip is ignored, which keeps the previous value.
        lock.writeLock().lock();
        try {
            if (!TextUtils.isEmpty(ip)) {
                clientIp = ip;
                Log.i("JA.JJDataAPI", "mClientIP:" + clientIp);
            }
        } finally {
            lock.writeLock().unlock();
        }
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public String getSessionId() {
        return sessionId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }


    public void setUserId(String userId) {
        this.userId = userId;
    }

    public boolean isEnabled() {
        return (this.enabled);
    }

    /**
     * All instances share the static clientIp, so building any instance resets it to "" for every
     * instance. New instances start enabled, with logging, test mode and MAC collection off, and
     * with no cache.
     */
    SdkConfig(Context appContext, int appId, String channel) {
        this.appContext = appContext;
        this.enabled = true;
        this.logEnabled = false;
        this.sessionId = "";
        this.uploadUrl = "";
        SdkConfig.clientIp = "";
        this.channel = channel;
        this.userId = "";
        this.appId = appId;
        this.cachedParams = null;
        this.testMode = false;
        this.macAddrEnabled = false;
    }

    public String getUploadUrl() {
        return uploadUrl;
    }

    public void setUploadUrl(String uploadUrl) {
        this.uploadUrl = uploadUrl;
    }

    public boolean isDomestic() {
        return domestic;
    }

    public boolean isLogEnabled() {
        return logEnabled;
    }

    public boolean isTestMode() {
        return testMode;
    }

    /**
     * No method here turns test mode off again.
     */
    public void openTestMode() {
        this.testMode = true;
    }

    private final Context appContext;
    /**
     * This stays null until the first getDeviceParams call, which is why the setters check for
     * both null and empty.
     */
    private ConcurrentHashMap<String, String> cachedParams; //缓存Key-Value信息
    private boolean testMode;
    private boolean macAddrEnabled;

    private boolean enabled;
    private boolean logEnabled;
    /**
     * domestic is static, so every instance reports the same value; it starts as true.
     */
    private static boolean domestic = true; // 国内版
    private String uploadUrl;
    private String sessionId; // 会话标识
    private String userId; // 用户标识
    /**
     * Static, so a single IP is shared by all instances.
     */
    private static String clientIp = ""; // 客户端IP
    private String channel; // 渠道ID
    private int appId; // 应用ID
    private ReentrantReadWriteLock lock = new ReentrantReadWriteLock();
    /**
     * Access to the map is synchronized on the map itself.
     */
    private final static Map<Context, SdkConfig> instances = new HashMap<>();
}
