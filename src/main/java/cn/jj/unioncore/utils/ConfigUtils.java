package cn.jj.unioncore.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import cn.jj.sdkcomtools.utils.JSONUtils;
import cn.jj.sdkcomtools.utils.LogUtils;
import cn.jj.sdkcomtools.utils.SharedPrefUtils;
import cn.jj.sdkcomtools.utils.StringUtils;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Properties;

/**
 * The app's init configuration (assets/init.properties) and the channel's saved goods list.
 */
public class ConfigUtils {
    private static final String TAG = "ConfigUtils";
    private static final String SP_FILE = "cn.jj.channel.sp";
    private static final String SP_GOODS_LIST = "sp_partner_goods_list";

    /**
     * The init configuration as JSON, once ChannelMgrImpl or a welcome screen has read it.
     */
    public static String initJsonStr = "";

    /**
     * Reads an assets properties file and gives, as a JSON object, each key that starts with
     * prefix (without it) and its value: "initparam_landscape=1" with "initparam_" gives
     * {"landscape":"1"}. An unreadable file gives {}.
     */
    public static String getValueFromFile(Context context, String file, String prefix) {
        Map<String, String> values = new LinkedHashMap<String, String>();
        Properties props = new Properties();
        try (InputStream is = context.getAssets().open(file)) {
            props.load(new InputStreamReader(is, StandardCharsets.UTF_8));
        } catch (Exception e) {
            LogUtils.logE(TAG, "getValueFromFile", file, e.toString());
        }
        for (String key : props.stringPropertyNames()) {
            if (key.startsWith(prefix)) {
                values.put(key.substring(prefix.length()), props.getProperty(key).trim());
            }
        }
        return JSONUtils.createJSONString(values);
    }

    /**
     * Starts the game's activity named className. With passIntent the extras and data that
     * started activity are handed on to it.
     */
    public static void launchApp(Activity activity, String className, boolean passIntent) {
        if (StringUtils.isEmptyString(className)) {
            LogUtils.logE(TAG, "launchApp: no launcher activity configured");
            return;
        }
        Intent intent = new Intent();
        intent.setClassName(activity, className);
        Intent from = activity.getIntent();
        if (passIntent && from != null) {
            intent.setData(from.getData());
            if (from.getExtras() != null) {
                intent.putExtras(from.getExtras());
            }
        }
        activity.startActivity(intent);
    }

    /**
     * The configured orientation: "landscape" 0 or missing means landscape.
     */
    public static boolean getLandscape(Activity activity) {
        return JSONUtils.getInt(initJsonStr, "landscape", 0) == 0;
    }

    public static String getPartnerGoodsList(Context context) {
        return SharedPrefUtils.getStringData(context, SP_FILE, SP_GOODS_LIST, "");
    }

    public static void savePartnerGoodsList(Context context, String goodsList) {
        SharedPrefUtils.saveStringData(context, SP_FILE, SP_GOODS_LIST, goodsList);
    }
}
