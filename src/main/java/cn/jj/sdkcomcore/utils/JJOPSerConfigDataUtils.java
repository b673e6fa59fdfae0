/*
 * Holds two server-sent settings in static fields, parsed from a JSON string: the one-key-login
 * switch, which defaults to true, and the privacy list URL, which defaults to empty. A key missing
 * from the config leaves its earlier value, and text that is not valid JSON changes nothing.
 */
package cn.jj.sdkcomcore.utils;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class JJOPSerConfigDataUtils {

    static final String KEY_ENALBE_ONEKEYLOGIN = "enable_onekey_login";
    static final String KEY_PRIVACYLISTURL = "privacy_list_url";

    static boolean oneKeyLoginConfig = true;
    static String privacyListUrl = "";

    /**
     * 设置服务器下发的配置
     */
    public static void setServerConfig(String configString) {
        if (TextUtils.isEmpty(configString)) {
            return;
        }
        try {
            JSONObject object = new JSONObject(configString);
            if (object.has(KEY_ENALBE_ONEKEYLOGIN)) {
                // A value that is neither a boolean nor a "true"/"false" string yields true.
                oneKeyLoginConfig = object.optBoolean(KEY_ENALBE_ONEKEYLOGIN, true);
            }

            if (object.has(KEY_PRIVACYLISTURL)) {
                // A JSON null or missing value yields an empty string.
                privacyListUrl = object.optString(KEY_PRIVACYLISTURL, "");
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取隐私列表地址
     */
    public static String getPrivacyListUrl() {
        return privacyListUrl;
    }

    /**
     * 是否支持一键登录配置开关
     */
    public static boolean isEnableOneKeyLogin() {
        return oneKeyLoginConfig;
    }

}
