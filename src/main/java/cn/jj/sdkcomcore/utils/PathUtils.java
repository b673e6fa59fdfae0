package cn.jj.sdkcomcore.utils;

import android.content.Context;
import android.os.Environment;

/**
 * Every path sits under external storage, not app-private storage, and is rebuilt from the static
 * fields on each call.
 */
public class PathUtils {

	static public final String BUNDLE_NAME_FULL = "cn.jj.combplatlib";
	static public final String LOG_NAME_PRE = "combplatsrv";
	static public final String DB_NAME = "combplatlib";
	static public final String SPC_NAME = ".spccofig";
	static public final String LOGS = "logs";
	static public final String CONF = "conf";

	private static String bundle_name_full = BUNDLE_NAME_FULL;
	private static String db_name = DB_NAME;
	private static String log_name_pre = LOG_NAME_PRE;

	/**
	 * 获取配置文件路径
	 * 
	 * @param ctx
	 * @return
	 */
	public static String getConfPath(Context ctx) {
		return getCustomPath(ctx, CONF);
	}

	/**
	 * 根据名称获取自定义路径
	 * @param ctx
	 * @param name
	 * @return
	 */
	public static String getCustomPath(Context ctx, String name) {
		return getWorkingPath(ctx) + "/" + name;
	}

	/**
	 * 获取数据库文件路径
	 * 
	 * @param ctx
	 * @return
	 */
	public static String getDatabasePath(Context ctx) {
		// Example with defaults: <sdcard>/cn.jj.combplatlib/conf/combplatlib.
		return getConfPath(ctx) + "/" + db_name;
	}

	/**
	 * 获取日志路径
	 * 
	 * @param ctx
	 * @return
	 */
	public static String getLogPath(Context ctx) {
		// This is a file name prefix inside the logs directory, not a directory.
		return getLogsPath(ctx) + "/" + log_name_pre;
	}

	/**
	 * 获取日志目录
	 * 
	 * @param ctx
	 * @return
	 */
	public static String getLogsPath(Context ctx) {
		return getCustomPath(ctx, LOGS);
	}

	/**
	 * 获取根路径
	 * 
	 * @return
	 */
	public static String getRootPath() {
		return Environment.getRootDirectory().toString();
	}

	/**
	 * 获取SD卡的路径
	 * 
	 * @return
	 */
	public static String getSDCardPath() {
		return Environment.getExternalStorageDirectory().toString();
	}

	/**
	 * 获取SPC配置路径
	 * 
	 * @param ctx
	 * @return
	 */
	public static String getSPCPath(Context ctx) {
		return getConfPath(ctx) + "/" + SPC_NAME;
	}

	/**
	 * 获取工作路径
	 * 
	 * @param ctx
	 * @return
	 */
	public static String getWorkingPath(Context ctx) {
		return getSDCardPath() + "/" + bundle_name_full;
	}

	/**
	 * 判断SD卡是否存在
	 * 
	 * @return
	 */
	public static boolean isSDCardExist() {
		// Only MEDIA_MOUNTED counts; read-only or other states report no card.
		return Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED);
	}

	/**
	 * 设置Bundle路径
	 * 
	 * @param value
	 */
	public static void setBundlePath(String value) {
		// The setters change shared static state, so paths built afterwards move; files written at
		// earlier paths stay where they were.
		bundle_name_full = value;
	}

	/**
	 * 设置数据库名称
	 * 
	 * @param value
	 */
	public static void setDBName(String value) {
		db_name = value;
	}

	/**
	 * 设置日志名称
	 * 
	 * @param value
	 */
	public static void setLogName(String value) {
		log_name_pre = value;
	}
}
