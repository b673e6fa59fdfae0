/*
 * Works out whether a Context's screen is portrait or landscape and returns a
 * Configuration.ORIENTATION_* value. It first treats the context's class as an activity in the
 * app's own package and maps the orientation the package manager reports for it. If that lookup
 * fails, or the declared value is not a fixed, reverse or sensor portrait/landscape mode, it falls
 * back to the orientation in the context's current resources configuration.
 */
package cn.jj.channel.utils;

import android.content.ComponentName;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.util.Log;

public class ScreenUtils {
	private static final String TAG = "JJTerms.OrientationUtils";
	
	public static int getOrientation(String tag, Context curContext) {
		// -1 means the orientation was not resolved from the declared activity orientation, and it
		// triggers the fallback below.
		int screenOrientation = -1;
		
		try {
			String curPackageName = curContext.getApplicationContext().getPackageName();
			PackageManager curPackageManager = curContext.getApplicationContext().getPackageManager();
			Log.i(tag, "className:" + curContext.getClass().getName());
			// This works only when curContext is itself an activity registered under the app
			// package; otherwise getActivityInfo throws, the exception is logged and the fallback
			// runs.
			ComponentName curComponentName = new ComponentName(curPackageName, curContext.getClass().getName());
			String curClassName = curComponentName.getClassName();
			Log.i(tag, "activity name: " + curClassName);
			ActivityInfo curActivityInfo = curPackageManager.getActivityInfo(curComponentName, 0);
			int activityScreenOrientation = curActivityInfo.screenOrientation;
			// For example, SCREEN_ORIENTATION_SENSOR_LANDSCAPE maps to ORIENTATION_LANDSCAPE,
			// while unspecified, sensor or user modes reach the inner default and leave -1.
			switch (activityScreenOrientation) {
			case ActivityInfo.SCREEN_ORIENTATION_PORTRAIT:
				screenOrientation = Configuration.ORIENTATION_PORTRAIT;
				break;
			case ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE:
				screenOrientation = Configuration.ORIENTATION_LANDSCAPE;
				break;
			default:
				switch (activityScreenOrientation) {
				case ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT:
				case ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT:
					screenOrientation = Configuration.ORIENTATION_PORTRAIT;
					break;
				case ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE:
				case ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE:
					screenOrientation = Configuration.ORIENTATION_LANDSCAPE;
					break;
				default:
					screenOrientation = -1;
					break;
				}
				break;
			}
			
			Log.d(tag, "get screenOrientation by packageManager: " + activityScreenOrientation);
		} catch (Exception e) {
			Log.i(tag, "getActivityInfo error:" + e.getMessage());
		}
	
		if (-1 == screenOrientation) {
			Log.i(tag, "use getConfiguration method to get orientation");
			Configuration curConfiguration = curContext.getResources().getConfiguration();
			// The fallback result is returned as it is, so it can be ORIENTATION_UNDEFINED (0)
			// rather than -1.
			screenOrientation = curConfiguration.orientation;
			switch (screenOrientation) {
			case Configuration.ORIENTATION_UNDEFINED:
				Log.i(tag, "ORIENTATION_PORTRAIT: 未指定");
				break;
			case Configuration.ORIENTATION_PORTRAIT:
				Log.i(tag, "ORIENTATION_PORTRAIT: 竖屏");
				break;
			case Configuration.ORIENTATION_LANDSCAPE:
				Log.i(tag, "ORIENTATION_PORTRAIT: 横屏");
				break;
			default:
				Log.i(tag, " 其他");
				break;
			}
		}
		
		return screenOrientation;
	}
}
