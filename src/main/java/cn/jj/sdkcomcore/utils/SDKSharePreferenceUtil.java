/*
 * Stores and reads string, int and boolean preferences in one fixed SharedPreferences file, by
 * forwarding each call to SharedPrefUtils with that file name added.
 */
package cn.jj.sdkcomcore.utils;

import android.content.Context;

import cn.jj.sdkcomtools.utils.SharedPrefUtils;

public class SDKSharePreferenceUtil {
	/**
	 * All six methods use this one file, which is separate from the files used by SDKsConfigMgr
	 * and UserDataImportUtils.
	 */
	private static final String SPFileName = "cn.jj.jjgamesdk.config"; //sp文件名称

	/**
	 * The boolean from SharedPrefUtils is returned unchanged, and the getters forward their
	 * defaults as given.
	 */
	public static boolean saveStringData(Context ctx, String name, String value) {
		return SharedPrefUtils.saveStringData(ctx, SPFileName, name, value);
	}

	public static String getStringData(Context ctx, String name, String defaultValue) {
		return SharedPrefUtils.getStringData(ctx, SPFileName, name, defaultValue);
	}

	public static boolean saveIntegerData(Context ctx, String name, int value) {
		return SharedPrefUtils.saveIntegerData(ctx, SPFileName, name, value);
	}

	public static int getIntegerData(Context ctx, String name, int defaultValue) {
		return SharedPrefUtils.getIntegerData(ctx, SPFileName, name, defaultValue);
	}

	public static boolean saveBooleanData(Context ctx, String name, boolean value) {
		return SharedPrefUtils.saveBooleanData(ctx, SPFileName, name, value);
	}

	public static boolean getBooleanData(Context ctx, String name, boolean defaultValue) {
		return SharedPrefUtils.getBooleanData(ctx, SPFileName, name, defaultValue);
	}

}
