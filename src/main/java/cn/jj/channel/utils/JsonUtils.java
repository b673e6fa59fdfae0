/*
 * Static helpers that read values from org.json objects and arrays with a caller-supplied
 * fallback, and that write values while swallowing JSONException. Each getter starts from the
 * default and replaces it only when the lookup succeeds, so a missing key or a value of the wrong
 * type yields the default instead of an exception. The put overloads only print failures, so
 * callers get no signal that a write did not happen.
 */
package cn.jj.channel.utils;

import android.text.TextUtils;
import android.util.Log;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonUtils {
	private static final String TAG = "TK.JsonUtils";

	/**
	 * An absent key throws and is logged, and a present but empty string also keeps defaultValue:
	 * {"a":""} with default "x" returns "x". Only JSONException is caught, so mainJson must not be
	 * null.
	 */
	public static String getString(JSONObject mainJson, String key, String defaultValue) {
		String ret = defaultValue;
		try {
			String getValue = mainJson.getString(key);
			if (!TextUtils.isEmpty(getValue)) {
				ret = mainJson.getString(key);
			}
		} catch (JSONException e) {
			Log.e(TAG, "JSONException: " + e.getMessage());
		}
		
		return ret;
	}
	
	public static void put(JSONObject mainJson, String key, String value) {
		try {
			mainJson.put(key, value);
		} catch (JSONException e) {
			e.printStackTrace(); 
		}
	}

	public static void put(JSONObject mainJson, String key, long value)  {
		try {
			mainJson.put(key, value);
		} catch (JSONException e) {
			e.printStackTrace(); 
		}
	}

	public static void put(JSONObject mainJson, String key, boolean value) {
		try {
			mainJson.put(key, value);
		} catch (JSONException e) {
			e.printStackTrace(); 
		}
	}

	public static void put(JSONObject mainJson, String key, JSONObject value) {
		try {
			mainJson.put(key, value);
		} catch (JSONException e) {
			e.printStackTrace(); 
		}
	}

	public static void put(JSONObject mainJson, String key, JSONArray value) {
		try {
			mainJson.put(key, value);
		} catch (JSONException e) {
			e.printStackTrace(); 
		}
	}

	public static void put(JSONArray mainJsonArray, JSONObject value) {
		try {
			mainJsonArray.put(value);
		} catch (Exception e) {
			e.printStackTrace(); 
		}
	}
	
	/**
	 * Failures are silent here, unlike getString, which logs them.
	 */
	public static boolean getBoolean(JSONObject mainJson, String key, boolean defaultValue) {
		boolean ret = defaultValue;
		try {
			ret = mainJson.getBoolean(key);
		} catch (JSONException e) {
		}
		
		return ret;
	}
	
	public static int getInt(JSONObject mainJson, String key, int defaultValue) {
		int ret = defaultValue;
		try {
			ret = mainJson.getInt(key);
		} catch (JSONException e) {
		}
		
		return ret;
	}

	/**
	 * Catches any Exception, so a null mainJson also yields defaultValue here.
	 */
	public static JSONArray getJSONArray(JSONObject mainJson, String key, JSONArray defaultValue) {
		JSONArray ret = defaultValue;
		try {
			JSONArray tempArray = mainJson.getJSONArray(key);
			if (null != tempArray) {
				ret = tempArray;
			}
		} catch (Exception e) {
		}
		
		return ret;
	}

	public static JSONObject getJSONObject(JSONArray mainArray, int idx, JSONObject defaultValue) {
		JSONObject ret = defaultValue;
		try {
			ret = mainArray.getJSONObject(idx);
		} catch (JSONException e) {
		}
		
		return ret;
	}

	public static JSONObject getJSONObject(JSONObject mainJson, String key, JSONObject defaultValue) {
		JSONObject ret = defaultValue;
		try {
			ret = mainJson.getJSONObject(key);
		} catch (JSONException e) {
		}
		
		return ret;
	}

	/**
	 * Zero and negative values count as missing: {"t":-5} with default 30 returns 30, and so does
	 * {"t":0}.
	 */
	public static long getLong(JSONObject mainJson, String key, long defaultValue) {
		long ret = defaultValue;
		try {
			ret = mainJson.getLong(key);
			if (ret <= 0) {
				ret = defaultValue;
			}
		} catch (JSONException e) {
		}
		
		return ret;
	}
}
