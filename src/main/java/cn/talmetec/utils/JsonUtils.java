/*
 * Converts between string maps, JSONObject instances and JSON text with org.json, returning
 * fallbacks instead of throwing. A null object becomes an empty string, a null or empty map
 * becomes null, and a missing key or unparsable text yields the caller's default. mapToJsonStr
 * chains toJsonObject and toJsonString, and getStringFromJson parses text and then delegates to
 * getStringFromJsonObject. The static debug flag decides whether JSONExceptions are printed in
 * those paths; putString and putAll print them regardless.
 */
package cn.talmetec.utils;

import android.text.TextUtils;

import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * JSON 工具
 */
public class JsonUtils {

    // check console error
    public static boolean debug;

    public static String mapToJsonStr(Map<String, String> eventMap) {
        // A null or empty map becomes null in toJsonObject and so "" here, never "{}".
        return toJsonString(toJsonObject(eventMap));
    }

    public static String toJsonString(JSONObject jsonObject) {
        if (jsonObject == null) {
            return "";
        }
        return jsonObject.toString();
    }

    /**
     * A null object or a null or empty key returns defValue; a missing key throws JSONException
     * inside and also falls back to defValue.
     */
    public static String getStringFromJsonObject(JSONObject jsonObject, String key, String defValue) {
        String result = defValue;
        if (jsonObject != null) {
            if (isNullOrEmpty(key)) {
                return result;
            }
            try {
                result = jsonObject.getString(key);
            } catch (JSONException e) {
                if (debug) {
                    e.printStackTrace();
                }
            }
        }
        return result;
    }

    public static String getStringFromJson(String jSONObjStr, String key, String defValue) {
        if (isNullOrEmpty(jSONObjStr)) {
            return defValue;
        }
        String value = defValue;
        try {
            JSONObject jdata = new JSONObject(jSONObjStr);
            value = getStringFromJsonObject(jdata, key, defValue);
        } catch (JSONException e) {
            if (debug) {
                e.printStackTrace();
            }
        }
        return value;
    }

    public static JSONObject toJsonObject(Map<String, String> eventMap) {
        if (eventMap == null || eventMap.isEmpty()) {
            return null;
        }
        JSONObject jsonObject = new JSONObject();
        try {
            for (String key : eventMap.keySet()) {
                jsonObject.put(key, eventMap.get(key));
            }
        } catch (JSONException e) {
            if (debug) {
                e.printStackTrace();
            }
        }
        return jsonObject;
    }

    public static void putString(String key, String value, JSONObject jsonObject) {
        try {
            // Null and empty values are both stored as an empty string.
            jsonObject.put(key, TextUtils.isEmpty(value) ? "" : value);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public static void putAll(JSONObject fromJsonObject, JSONObject toJsonObject) {
        try {
            Iterator<String> jsonKeys = fromJsonObject.keys();
            while (jsonKeys.hasNext()) {
                String key = jsonKeys.next();
                // Keys already in toJsonObject are overwritten by the source values; an exception
                // stops the copy partway and keeps the keys copied so far.
                toJsonObject.put(key, fromJsonObject.get(key));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private static boolean isNullOrEmpty(String string) {
        return (string == null || string.equals(""));
    }
}
