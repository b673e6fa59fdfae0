/*
 * Sends analytics events through JJAnalyticsManager and adds timing and login context to them.
 * Static fields hold the login start time, the init start time and flag, and the last successful
 * login JSON. For the cost and identity fields of sendLoginRespEvent to describe the current
 * attempt, setLoginStartTime and saveLoginInfo must be called before it. While setIsInit(true) is
 * in effect, event adds an isInit marker and the elapsed time to each event.
 */
package cn.jj.sdkcomcore.utils;

import android.content.Context;

import cn.jj.sdkcomcore.JJAnalyticsManager;
import cn.jj.sdkcomtools.utils.DeviceUtils;
import cn.jj.sdkcomtools.utils.JSONUtils;
import cn.jj.sdkcomtools.utils.StringUtils;

import java.util.HashMap;
import java.util.Map;

public class JJAnalysisHelper {
	private final static String TAG = "event";
	private static String loginInfo = "";
	private static long mLoginStartTime;
	private static long mInitStartTime;
	private static Object mLock = new Object();
	private static boolean mIsInit = false;

	/**
	 *
	 * @param isInit
	 *            true：初始化阶段；false：初始化完成阶段
	 */
	public static void setIsInit(boolean isInit) {
		mIsInit = isInit;
		if (mIsInit) {
			// event measures its cost from this time; leaving init resets it to 0.
			mInitStartTime = System.currentTimeMillis();
		} else {
			mInitStartTime = 0;
		}
	}

	/**
	 * Adds an isInit field set to "true" to the caller's JSON.
	 */
	private static String mergeIsInit(String params) {
		return JSONUtils.mergeJSONString(
				JSONUtils.createJSONString("isInit", "true"), params);
	}

	public static String mergeWifiStrength(Context context, String params) {
		return JSONUtils.mergeJSONString(
				JSONUtils.createJSONString(
						"WifiStrength",
						String.valueOf(DeviceUtils.getWifiStrength(context))),
				params);
	}

	/**
	 * 登录回复 挂在页面event事件
	 * 
	 * @param errorcode
	 *            错误码，0为成功
	 * @param userinfo
	 *            登录成功时的用户信息,json格式
	 */
	public static void sendLoginRespEvent(Context ctx, int errorcode, String userinfo) {
		synchronized (mLock) {
			String eventName = "login response";
			Map<String, String> map = new HashMap<String, String>();
			map.put("Moment", eventName);
			map.put("errorCode", String.valueOf(errorcode));
			map.put("FuncName", JSONUtils.getString(loginInfo, "FuncName", ""));
			map.put("LoginType",
					JSONUtils.getString(loginInfo, "LoginType", ""));
			// On success, the identity comes from the reply's userinfo. On failure, it comes from
			// the saved login request, which also supplies LoginName.
			if (errorcode == 0) {
				map.put("UserID", JSONUtils.getString(userinfo, "UserID", ""));
				map.put("Nickname",
						JSONUtils.getString(userinfo, "Nickname", ""));
			} else {
				map.put("UserID", JSONUtils.getString(loginInfo, "UserID", ""));
				map.put("Nickname",
						JSONUtils.getString(loginInfo, "Nickname", ""));
				map.put("LoginName",
						JSONUtils.getString(loginInfo, "LoginName", ""));
			}

			String params = JSONUtils.createJSONString(map);
			// Milliseconds since setLoginStartTime. If that was never called, the start is 0 and
			// the cost equals the current epoch time.
			long costLong = System.currentTimeMillis() - mLoginStartTime;
			Map<String, String> eventMap = new HashMap<String, String>();
			eventMap.put("event_value", params);
			eventMap.put("jjgm_cost", String.valueOf(costLong));
			JJAnalyticsManager.JJAnalyticsEvent(ctx, "jjgamesdk_login", eventMap);
		}
	}

	/**
	 * 挂在页面event事件
	 * 
	 * @param event_name
	 *            事件名称
	 * @param params_json_string
	 *            该事件额外数据,json格式
	 */
	public static void event(Context ctx, String event_name,
							 String params_json_string) {
		synchronized (mLock) {
			// During init, the params are wrapped in a map with the cost; otherwise they are
			// passed on as given.
			if (mIsInit == true) {
				params_json_string = mergeIsInit(params_json_string);
				long costLong = System.currentTimeMillis() - mInitStartTime;
				Map<String, String> eventMap = new HashMap<String, String>();
				eventMap.put("event_value", params_json_string);
				eventMap.put("jjgm_cost", String.valueOf(costLong));
				JJAnalyticsManager.JJAnalyticsEvent(ctx, event_name, eventMap);
			} else {
				JJAnalyticsManager.JJAnalyticsEvent(ctx, event_name,
						params_json_string);
			}
		}
	}

	/**
	 * 提供外部调用记录登录开始时的毫秒数
	 */
	public static void setLoginStartTime() {
		synchronized (mLock) {
			mLoginStartTime = System.currentTimeMillis();
		}
	}

	public static void saveLoginInfo(String info) {
		if (StringUtils.isEmptyString(info)) {
			return;
		}
		// Only a JSON whose Result is 0 is kept. A missing Result defaults to 1, so it is ignored
		// and the earlier info stays.
		int result = JSONUtils.getInt(info, "Result", 1);
		if (result == 0) {
			loginInfo = info;
		}
	}
}
