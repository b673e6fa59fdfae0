/*
 * Wraps org.json so callers never handle JSONException. parse turns empty or malformed text into
 * null, and value turns a null object, null key, missing key or JSON null into null; each typed
 * reader then maps null to its default. The String overloads parse the text on every call, so
 * reading several keys is cheaper through the JSONObject overloads of getString and getInt.
 * Builders drop null keys and give "{}" when given nothing.
 */
package cn.jj.sdkcomtools.utils;

import cn.jj.sdkcomtools.utils.Container.StringPair;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads and builds flat JSON objects. Readers answer the default for bad JSON, a null object or a
 * missing key.
 */
public class JSONUtils {

    private static JSONObject parse(String json) {
        if (StringUtils.isEmptyString(json)) {
            return null;
        }
        try {
            // Text that is not an object, such as "[1]", also throws here and gives null.
            return new JSONObject(json);
        } catch (JSONException e) {
            return null;
        }
    }

    private static Object value(JSONObject obj, String key) {
        if (obj == null || key == null) {
            return null;
        }
        Object value = obj.opt(key);
        // JSONObject.NULL stands for an explicit null such as {"a":null}; it is treated as missing
        // so readers return their default rather than "null".
        return value == JSONObject.NULL ? null : value;
    }

    public static String getString(String json, String key, String def) {
        return getString(parse(json), key, def);
    }

    /**
     * Numbers and objects come back as their text.
     */
    public static String getString(JSONObject obj, String key, String def) {
        Object value = value(obj, key);
        // {"n":12} gives "12", and {"o":{"x":1}} gives the nested object's JSON text.
        return value == null ? def : value.toString();
    }

    public static int getInt(String json, String key, int def) {
        return getInt(parse(json), key, def);
    }

    /**
     * Numeric text counts as a number: {"ORI":"1"} gives 1.
     */
    public static int getInt(JSONObject obj, String key, int def) {
        Object value = value(obj, key);
        if (value instanceof Number) {
            // Fractions are truncated toward zero, so 2.9 gives 2.
            return ((Number) value).intValue();
        }
        if (value instanceof String) {
            try {
                // Trimmed, so " 7 " gives 7, while "1.5" is not an int and gives def.
                return Integer.parseInt(((String) value).trim());
            } catch (NumberFormatException e) {
                return def;
            }
        }
        return def;
    }

    /**
     * true/false, or the text "true"/"false" in any case.
     */
    public static boolean getBoolean(String json, String key, boolean def) {
        // Has no JSONObject overload; any other type, such as {"on":1}, gives def.
        Object value = value(parse(json), key);
        if (value instanceof Boolean) {
            return (Boolean) value;
        }
        if (value instanceof String) {
            String text = (String) value;
            if ("true".equalsIgnoreCase(text)) {
                return true;
            }
            if ("false".equalsIgnoreCase(text)) {
                return false;
            }
        }
        return def;
    }

    public static String createJSONString(String key, String value) {
        // org.json's put drops a key whose value is null, so a null value yields "{}".
        return createJSONString(new StringPair(key, value));
    }

    public static String createJSONString(Map<String, String> map) {
        JSONObject obj = new JSONObject();
        if (map != null) {
            for (Map.Entry<String, String> entry : map.entrySet()) {
                put(obj, entry.getKey(), entry.getValue());
            }
        }
        return obj.toString();
    }

    public static String createJSONString(StringPair... pairs) {
        JSONObject obj = new JSONObject();
        if (pairs != null) {
            for (StringPair pair : pairs) {
                // A repeated key keeps the last pair's value.
                put(obj, pair.first, pair.second);
            }
        }
        return obj.toString();
    }

    /**
     * The keys of both objects; where both hold a key, the second one's value wins. Bad or empty
     * JSON counts as {}.
     */
    public static String mergeJSONString(String first, String second) {
        JSONObject result = new JSONObject();
        // first is copied before second, so second overwrites shared keys.
        for (String json : new String[]{first, second}) {
            JSONObject obj = parse(json);
            if (obj == null) {
                continue;
            }
            Iterator<String> keys = obj.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                try {
                    // opt copies values as they are, so nested objects and explicit JSON nulls
                    // carry over.
                    result.put(key, obj.opt(key));
                } catch (JSONException e) {
                    LogUtils.logE("JSONUtils", "mergeJSONString", e.toString());
                }
            }
        }
        return result.toString();
    }

    /**
     * Each key with its value as text, in the object's order; empty for bad JSON.
     */
    public static Map<String, String> parseKeyAndValueToMap(String json) {
        Map<String, String> map = new LinkedHashMap<String, String>();
        JSONObject obj = parse(json);
        if (obj == null) {
            return map;
        }
        Iterator<String> keys = obj.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            // An explicit JSON null becomes "" here because that is the default passed.
            map.put(key, getString(obj, key, ""));
        }
        return map;
    }

    private static void put(JSONObject obj, String key, String value) {
        // Null keys are dropped silently.
        if (key == null) {
            return;
        }
        try {
            obj.put(key, value);
        } catch (JSONException e) {
            LogUtils.logE("JSONUtils", "put", e.toString());
        }
    }
}
