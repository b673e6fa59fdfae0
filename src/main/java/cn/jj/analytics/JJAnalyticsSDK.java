/*
 * A static entry point over one shared AnalyticsSdkImpl kept in a static field. init creates that
 * instance on its first call, and later calls can only change the channel. Most other methods
 * forward their arguments to the instance when it exists. Before init they log an error and do
 * nothing, and the getters return null, so tracking calls made before init are dropped. onPause
 * and onResume instead fall back to UMengManager page tracking when UMeng is enabled, while
 * enableUMeng, setOverSeasType and version work without init.
 */
package cn.jj.analytics;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import cn.jj.analytics.core.AnalyticsLog;
import cn.jj.analytics.core.UMengManager;
import cn.jj.analytics.core2.AnalyticsSdkImpl;

import java.util.Map;

public class JJAnalyticsSDK
{
	/**
	 * Null until the first init and never set back to null here. Only the synchronized init method
	 * assigns it, and the other methods read it without locking.
	 */
	private static AnalyticsSdkImpl instance = null;

	/**
	 * loadTime is forwarded unchanged; its unit is decided by trackGamePage.
	 */
	public static void enterGamePage(final int loadTime)
	{
		if (JJAnalyticsSDK.instance != null)
		{
			JJAnalyticsSDK.instance.trackGamePage(loadTime);
		}
		else
		{
			Log.e("JA.JJAnalyticsSDK", "enterGamePage failed, init function is not called before!!!");
		}
	}

	public static void enterLoginPage()
	{
		if (JJAnalyticsSDK.instance != null)
		{
			JJAnalyticsSDK.instance.trackLoginPage();
		}
		else
		{
			Log.e("JA.JJAnalyticsSDK", "enterLoginPage failed, init function is not called before!!!");
		}
	}

	/**
	 * The plain event overload always passes false as the flag, so it differs from the other track
	 * calls only in that argument.
	 */
	public static void event(Context context, final String eventId)
	{
		if (JJAnalyticsSDK.instance != null)
		{
			JJAnalyticsSDK.instance.trackEventWithFlag(context, eventId, false);
		}
		else
		{
			Log.e("JA.JJAnalyticsSDK", "event failed, init function is not called before!!!");
		}
	}

	public static void event(Context context, final String eventId, final Map<String, String> params)
	{
		if (JJAnalyticsSDK.instance != null)
		{
			JJAnalyticsSDK.instance.trackEventWithProps(context, eventId, params);
		}
		else
		{
			Log.e("JA.JJAnalyticsSDK", "event failed, init function is not called before!!!");
		}
	}

	public static void event(Context context, final String eventId, final String value)
	{
		if (JJAnalyticsSDK.instance != null)
		{
			JJAnalyticsSDK.instance.trackEventWithValue(context, eventId, value);
		}
		else
		{
			Log.e("JA.JJAnalyticsSDK", "event failed, init function is not called before!!!");
		}
	}

	/**
	 * Sends to trackEventFlagged, not trackEventWithProps, so the same eventId and params take a
	 * different path than the plain event overload with a map.
	 */
	public static void eventRealtimeUpload(Context context, final String eventId, final Map<String, String> params)
	{
		if (JJAnalyticsSDK.instance != null)
		{
			JJAnalyticsSDK.instance.trackEventFlagged(context, eventId, params);
		}
		else
		{
			Log.e("JA.JJAnalyticsSDK", "event failed, init function is not called before!!!");
		}
	}

	/**
	 * Returns the device id, or null before init, so callers must handle null.
	 */
	public static String getDeviceId()
	{
		if (JJAnalyticsSDK.instance != null)
		{
			return JJAnalyticsSDK.instance.getDeviceId();
		}
		else
		{
			Log.e("JA.JJAnalyticsSDK", "getDeviceId failed, init function is not called before!!!");
		}
		return null;
	}

	/**
	 * Returns the device info as a JSON string, or null before init.
	 */
	public static String getDeviceInfo()
	{
		if (JJAnalyticsSDK.instance != null)
		{
			return JJAnalyticsSDK.instance.getDeviceInfo();
		}
		else
		{
			Log.e("JA.JJAnalyticsSDK", "getDeviceInfo failed, init function is not called before!!!");
		}
		return null;
	}

	/**
	 * Returns true on every path, so callers cannot detect a rejected channel from the result.
	 * Only the first call uses context and gameId; later calls ignore both.
	 */
	public static synchronized boolean init(Context context, int gameId, String channel)
	{
		if (JJAnalyticsSDK.instance == null)
		{
			StringBuilder sb = new StringBuilder().append("init first, sharedInstance channel:");
			// Without this branch, a null channel would be appended as the text "null"; with it
			// the log reads "channel: is null".
			if (channel == null)
			{
				sb.append(" is null");
			}
			else
			{
				sb.append(channel);
			}
			Log.i("JA.JJAnalyticsSDK", sb.toString());
			// The instance is built once here, and every forwarding method below depends on it.
			JJAnalyticsSDK.instance = AnalyticsSdkImpl.getInstance(context, gameId, channel);
			return true;
		}

		Log.i("JA.JJAnalyticsSDK", "init again");
		// Worked cases on a repeat call: null logs "is null" and empty logs "is empty", with no
		// change in either case. "JJGameSDK_Analysis_Channel" logs the value and returns at once.
		// "abc" reaches setChannel("abc"), which updates the existing instance.
		if (TextUtils.isEmpty(channel) || channel.equals("JJGameSDK_Analysis_Channel"))
		{
			String message = null;
			if (channel == null)
			{
				message = "init again, invalid channel is null";
			}
			else if (channel.isEmpty())
			{
				message = "init again, invalid channel is empty";
			}
			else
			{
				Log.e("JA.JJAnalyticsSDK", "init again, invalid channel:" + channel);
				// The early return here stops the shared log call below from running with message
				// still null.
				return true;
			}
			Log.e("JA.JJAnalyticsSDK", message);
		}
		else
		{
			Log.i("JA.JJAnalyticsSDK", "init again, set channel:" + channel);
			setChannel(channel);
		}
		return true;
	}

	public static void makeSureDomestic()
	{
		if (JJAnalyticsSDK.instance != null)
		{
			JJAnalyticsSDK.instance.checkDomestic();
		}
		else
		{
			Log.e("JA.JJAnalyticsSDK", "judge failed, init function is not called before!!!");
		}     
	}

	public static void makeSureOverSeas()
	{
		if (JJAnalyticsSDK.instance != null)
		{
			JJAnalyticsSDK.instance.checkOverseas();
		}
		else
		{
			Log.e("JA.JJAnalyticsSDK", "judge failed, init function is not called before!!!");
		}
	}

	/**
	 * Checked in order: the instance first, then UMeng only when no instance exists, and otherwise
	 * an error log. With both present, only the instance is told of the pause.
	 */
	public static void onPause(Context context)
	{
		if (JJAnalyticsSDK.instance != null)
		{
			JJAnalyticsSDK.instance.trackPause(context);
		}
		else if (UMengManager.umEnabled)
		{
			UMengManager.pageEnd(context);
		}
		else
		{
			Log.e("JA.JJAnalyticsSDK", "onPause failed, init function is not called before!!!");
		}
	}

	/**
	 * Uses the same fallback order as onPause, so pauses and resumes reach the same backend.
	 */
	public static void onResume(Context context)
	{
		if (JJAnalyticsSDK.instance != null)
		{
			JJAnalyticsSDK.instance.trackResume(context);
		}
		else if (UMengManager.umEnabled)
		{
			UMengManager.pageStart(context);
		}
		else
		{
			Log.e("JA.JJAnalyticsSDK", "onResume failed, init function is not called before!!!");
		}
	}

	/**
	 * status and costTime are forwarded as given. onUpgradeStart is a separate call and is not
	 * checked here to have happened first.
	 */
	public static void onUpgradeEnd(int status, int costTime)
	{
		if (JJAnalyticsSDK.instance != null)
		{
			JJAnalyticsSDK.instance.trackUpgrade(status, costTime);
		}
		else
		{
			Log.e("JA.JJAnalyticsSDK", "onUpgradeEnd failed, init function is not called before!!!");
		}
	}

	public static void onUpgradeStart()
	{
		if (JJAnalyticsSDK.instance != null)
		{
			JJAnalyticsSDK.instance.trackUpgradeStart();
		}
		else
		{
			Log.e("JA.JJAnalyticsSDK", "onUpgradeStart failed, init function is not called before!!!");
		}
	}

	public static void openTestMode()
	{
		if (JJAnalyticsSDK.instance != null)
		{
			JJAnalyticsSDK.instance.enableTestMode();
		}
		else
		{
			Log.e("JA.JJAnalyticsSDK", "openTestMode failed, init function is not called before!!!");
		}
	}

	public static void setChannel(final String channel)
	{
		if (JJAnalyticsSDK.instance != null)
		{
			JJAnalyticsSDK.instance.setChannel(channel);
		}
		else
		{
			Log.e("JA.JJAnalyticsSDK", "setChannel failed, init function is not called before!!!");
		}
	}
	
	/**
	 * The enabled flag is passed straight to setMacAddrEnabled, with no inversion.
	 */
	public static void setEUGDPR(boolean enabled)
	{
		if (JJAnalyticsSDK.instance != null)
		{
			JJAnalyticsSDK.instance.setMacAddrEnabled(enabled);
		}
		else
		{
			Log.e("JA.JJAnalyticsSDK", "openTestMode failed, init function is not called before!!!");
		}
	}

	public static void setLogEnabled(boolean logEnabled)
	{
		if (JJAnalyticsSDK.instance != null)
		{
			JJAnalyticsSDK.instance.setLogEnabled(logEnabled);
		}
		else
		{
			Log.e("JA.JJAnalyticsSDK", "setLogEnabled failed, init function is not called before!!!");
		}
	}

	/**
	 * Only logs through AnalyticsLog; it reads and changes no state.
	 */
	public static synchronized void setOverSeasType()
	{
		AnalyticsLog.error("JA.JJAnalyticsSDK", "setOverSeasType is Deprecated");
	}

	/**
	 * period goes to setFlushInterval unchanged, and its unit is set by the instance.
	 */
	public static void setSendDataInterval(int period)
	{
		if (JJAnalyticsSDK.instance != null)
		{
			JJAnalyticsSDK.instance.setFlushInterval(period);
		}
		else
		{
			Log.e("JA.JJAnalyticsSDK", "setSendDataInterval failed, init function is not called before!!!");
		}
	}

	public static void setSendDataOnlyWifi(boolean only)
	{
		if (JJAnalyticsSDK.instance != null)
		{
			JJAnalyticsSDK.instance.setSendDataOnlyWifi(only);
		}
		else
		{
			Log.e("JA.JJAnalyticsSDK", "setSendDataOnlyWifi failed, init function is not called before!!!");
		}
	}

	/**
	 * Both values are forwarded as given, with no range check here.
	 */
	public static void setWriteLogCacheToFile(int interval, int maxCacheSize)
	{
		if (JJAnalyticsSDK.instance != null)
		{
			JJAnalyticsSDK.instance.setWriteLogCacheToFile(interval, maxCacheSize);
		}
		else
		{
			Log.e("JA.JJAnalyticsSDK", "setWriteLogCacheToFile failed, init function is not called before!!!");
		}
	}

	public static void uploadNetLatency(final String netLatency, final String host, final Map<String, String> params)
	{
		if (JJAnalyticsSDK.instance != null)
		{
			JJAnalyticsSDK.instance.trackNetLatency(netLatency, host, params);
		}
		else
		{
			Log.e("JA.JJAnalyticsSDK", "event failed, init function is not called before!!!");
		}
	}

	public static void userLogin(String userId) {
		if (JJAnalyticsSDK.instance != null)
			instance.trackLogin(userId);
		else
			Log.e("JA.JJAnalyticsSDK", "userLogin failed, init function is not called before!!!");
	}

	/**
	 * Uses the same guard as userLogin, so a logout before init is logged and ignored.
	 */
	public static void userLogout() {
		if (JJAnalyticsSDK.instance != null)
			instance.trackLogout();
		else
			Log.e("JA.JJAnalyticsSDK", "userLogout failed, init function is not called before!!!");
	}

	/**
	 * A fixed string that does not depend on init or the instance.
	 */
	public static String version()
	{
		return "1.9.0";
	}

	/**
	 * Calls UMengManager directly, so it can be used before or without init.
	 */
	public static synchronized void enableUMeng(final Context context, final String umengAppKey, final String channelId)
	{
		UMengManager.enableUMeng(context, umengAppKey, channelId);
	}
}
