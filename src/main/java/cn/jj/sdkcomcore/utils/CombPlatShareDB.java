/*
 * Keeps shared user login records, per-app settings and order history in a local SQLite file, and
 * can encrypt every stored value. openDatabase creates the four tables and then calls
 * loadOrCreateDBBasic. On a new file, that method writes a db_info row holding the version, the
 * encrypt flag and a freshly generated key. On an existing file, it reads those back into the
 * fields, replacing whatever setBasicInfo set, so setBasicInfo only matters if it is called before
 * the first open. Every write passes its bound arguments through encodeData and every read passes
 * column values through decodeData. The where-clause lookups encode their argument first so that
 * it is compared with the stored form.
 */
package cn.jj.sdkcomcore.utils;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import cn.jj.sdkcomtools.utils.Base64;
import cn.jj.sdkcomtools.utils.Container.TableRow;
import cn.jj.sdkcomtools.utils.LogUtils;
import cn.jj.sdkcomtools.utils.SimpleCrypto;
import cn.jj.sdkcomtools.utils.StringUtils;
import cn.jj.sdkcomtools.utils.SystemUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CombPlatShareDB {
	static final String TAG = "CombPlatShareDB";

	// tables definition
	static final String CREATE_TAB_USER_CONF = "create table if not exists user_conf("
			+ "user_id text primary key, "
			+ "login_param text, "
			+ "acc_token text, "
			+ "ref_token text, "
			+ "acc_expires text, "
			+ "ref_expires text, "
			+ "reserve1 text, "
			+ "reserve2 text) ;";

	static final String CREATE_TAB_APP_CONF = "create table if not exists app_conf("
			+ "app_package text primary key, "
			+ "user_id text, "
			+ "pay_conf text, "
			+ "reserve1 text, "
			+ "reserve2 text) ;";

	static final String CREATE_TAB_ORDER_HISTORY = "create table if not exists order_history("
			+ "id integer primary key autoincrement, "
			+ "app_order text, " + "order_detail text, " + "jj_order text, "
			+ "order_time text, " + "status text, " + "user_id text, "
			+ "app_package text, "
			+ "reserve1 text, " + "reserve2 text) ;";

	static final String CREATE_TAB_DB_INFO = "create table if not exists db_info("
			+ "id text primary key, " + "info1 text, " + "info2 text, "
			+ "info3 text, " + "info4 text)";

	// insert/replace
	static final String INSERT_TAB_USER_CONF = "replace into user_conf(user_id, login_param, acc_token, ref_token, acc_expires, ref_expires) values (?,?,?,?,?,?) ;";
	static final String INSERT_TAB_APP_CONF = "replace into app_conf(app_package, user_id, pay_conf) values (?,?,?) ;";
	static final String INSERT_TAB_ORDER_HISTORY = "replace into order_history(app_order, order_detail, jj_order, order_time, status, user_id, app_package) values (?,?,?,?,?,?,?) ;";
	static final String INSERT_TAB_DB_INFO = "replace into db_info(id, info1, info2, info3, info4) values (?,?,?,?,?) ;";

	/**
	 * Id of the single db_info row. Through DBInfo.bindArgs its info1, info2 and info3 columns
	 * hold the version, the encrypt flag and the Base64 key.
	 */
	static final String DB_BASIC_ID = "1000";

	protected SQLiteDatabase database = null;
	protected int version = 0;// 初始化表格时使用的版本
	protected boolean encrypt = false;// 是否对重要信息加密存储
	/**
	 * Raw key bytes, either generated or Base64-decoded in loadOrCreateDBBasic, and used by every
	 * encodeData and decodeData call while encrypt is true.
	 */
	protected byte[] key = null; // 如果不加密，不需要该信息

	/**
	 * These limits are in seconds and are compared with the remaining lifetime of a token, not
	 * with an absolute time.
	 */
	static final int REFTOKEN_EXPIRED_TIME_FLOOR = 300; // 5分钟,单位秒
	static final int ACCTOKEN_EXPIRED_TIME_FLOOR = 60; // 1分钟
	static final int ACCTOKEN_EXPIRED_TIME_UPPER = 660; // 11分钟

	// database information base class
	public static class DBInfo {
		public String id;
		public String version; // 表版本
		public String encrypt; // 是否加密表中重要信息 "0"-未加密 "1"-加密
		public String key; // 加密密钥，未加密时无效
		public String reserve;

		public DBInfo() {
		}

		/**
		 * Returns -1 only when the row had no version; otherwise it returns whatever
		 * StringUtils.convertToInt makes of the text.
		 */
		public int getVersion() {
			if (version == null) {
				return -1;
			}
			return StringUtils.convertToInt(version);
		}

		public boolean isEncrypt() {
			return encrypt != null && encrypt.equals("1");
		}

		/**
		 * The order matches the INSERT_TAB_DB_INFO column list, so id, version, encrypt, key and
		 * reserve land in id, info1, info2, info3 and info4.
		 */
		public String[] bindArgs() {
			return new String[] { id, version, encrypt, key, reserve };
		}
	};

	public static class UserConf {
		public String user_id;
		public String login_param;
		public String acc_token;
		public String ref_token;
		public String acc_expires;
		public String ref_expires;

		public UserConf() {
		}

		/**
		 * acc_expires is an absolute time in seconds, so this is the time left and goes negative
		 * once it has passed. For example, acc_expires 1000 at now 700 gives 300.
		 */
		public int getUserValidTime() {
			return StringUtils.convertToInt(acc_expires)
					- SystemUtils.currentTimeSeconds();
		}

		/**
		 * The refresh token counts only if it is non-empty and strictly more than 300 s remain:
		 * 301 s left gives true, 300 s gives false.
		 */
		public boolean isRefTokenValid() {
			if (StringUtils.isEmptyString(ref_token))
				return false;
			return StringUtils.convertToInt(ref_expires)
					- SystemUtils.currentTimeSeconds() > REFTOKEN_EXPIRED_TIME_FLOOR;
		}

		/**
		 * True while more than 60 s of the access token remain.
		 */
		public boolean isNoExpire() {
			return getUserValidTime() > ACCTOKEN_EXPIRED_TIME_FLOOR;
		}

		/**
		 * True when under 660 s remain, so with, say, 200 s left, both this and isNoExpire are
		 * true.
		 */
		public boolean isAboutToExpire() {
			return getUserValidTime() < ACCTOKEN_EXPIRED_TIME_UPPER;
		}

		/**
		 * The order must match the column list of INSERT_TAB_USER_CONF.
		 */
		public String[] bindArgs() {
			return new String[] { user_id, login_param, acc_token, ref_token,
					acc_expires, ref_expires };
		}
	};

	public static class AppConf {
		public String app_package;
		public String user_id;// 该应用使用的用户
		public String pay_conf;

		public AppConf() {
		}

		public String[] bindArgs() {
			return new String[] { app_package, user_id, pay_conf };
		}
	};

	public static class OrderHistory {
		public String app_order;
		public String order_detail;
		public String jj_order;
		public String order_time;
		public String status;
		public String app_package;
		public String user_id;// 发生该记录时的用户，

		public OrderHistory() {
		}

		/**
		 * user_id comes before app_package here, matching INSERT_TAB_ORDER_HISTORY rather than the
		 * field order above.
		 */
		public String[] bindArgs() {
			return new String[] { app_order, order_detail, jj_order,
					order_time, status, user_id, app_package };
		}
	};

	/**
	 * These values are written to db_info only when openDatabase finds no such row; otherwise the
	 * stored ones replace them.
	 */
	public void setBasicInfo(int version, boolean encrypt) {
		this.version = version;
		this.encrypt = encrypt;
	}

	/**
	 * Returns false if opening or any create statement throws. Because the tables use "if not
	 * exists", reopening a file keeps its data.
	 */
	public boolean openDatabase(String fullPath) {
		boolean ret = true;
		try {
			database = SQLiteDatabase.openOrCreateDatabase(fullPath, null);
			database.execSQL(CREATE_TAB_USER_CONF);
			database.execSQL(CREATE_TAB_APP_CONF);
			database.execSQL(CREATE_TAB_ORDER_HISTORY);
			database.execSQL(CREATE_TAB_DB_INFO);

			loadOrCreateDBBasic();
		} catch (Exception e) {
			LogUtils.logE(LogUtils.autoTag(TAG),
					"open database exception:" + e.toString());
			ret = false;
		}
		return ret;
	}

	public void closeDatabase() {
		if (database != null) {
			database.close();
		}
	}

	protected void loadOrCreateDBBasic() {
		List<TableRow> rows = null;
		String strCond = StringUtils.format(
				"select * from db_info where id = \"%s\" ;", DB_BASIC_ID);
		// Only the three columns named here are copied into the row.
		rows = query(strCond, "info1", "info2", "info3");
		if (rows == null || rows.isEmpty()) {
			// 不存在该conf，插入
			DBInfo info = new DBInfo();
			info.id = DB_BASIC_ID;
			info.version = String.valueOf(version);
			info.reserve = "";
			if (encrypt) {
				// The key is made once and persisted as Base64, so values encrypted with it can be
				// decoded in later sessions only through this stored row.
				key = SimpleCrypto.generateKey();
				info.encrypt = "1";
				info.key = Base64.encode(key);
			} else {
				info.encrypt = "0";
				info.key = "";
			}
			// The insert result is ignored, so the in-memory version, flag and key stay set for
			// this session even if the row is not written.
			_execSQL(INSERT_TAB_DB_INFO, info.bindArgs());
		} else {
			// 已有该info，初始化内部变量
			TableRow row = rows.get(0);
			version = StringUtils.convertToInt(row.get("info1"));
			// The stored flag overrides the encrypt value from setBasicInfo, and the key is loaded
			// only when the flag is "1".
			encrypt = row.get("info2").equals("1") ? true : false;
			if (encrypt) {
				key = Base64.decode(row.get("info3"));
			}
		}
	}

	/**
	 * Returns false without touching the database when it is not open or the SQL is empty. It logs
	 * any exception and turns it into false.
	 */
	private boolean _execSQL(String sql, Object[] bindArgs) {
		if (database == null || StringUtils.isEmptyString(sql)) {
			return false;
		}
		boolean ret = true;
		try {
			if (bindArgs == null) {
				database.execSQL(sql);
			} else {
				database.execSQL(sql, bindArgs);
			}
		} catch (Exception e) {
			LogUtils.logE(LogUtils.autoTag(TAG), "execSQL encounter exception:"
					+ e.toString(), "sql:" + sql);
			ret = false;
		}
		return ret;
	}

	// 转义双引号，防止拼接进SQL的值破坏语句
	private static String escapeSql(String value) {
		// Doubling a quote keeps it inside a double-quoted literal: a"b becomes a""b.
		return value == null ? null : value.replace("\"", "\"\"");
	}

	public List<OrderHistory> queryOrderHistorys(String user_id,
			String app_package) {
		List<TableRow> rows = null;
		List<OrderHistory> uhs = null;
		String strCond = null;

		// Matches by user, by package, or by both. It returns null when both are empty, when the
		// query fails, or when no row matches.
		if (StringUtils.isEmptyString(app_package)) {
			if (StringUtils.isEmptyString(user_id)) {
				return null;
			}
			strCond = StringUtils
					.format("select * from order_history where user_id = \"%s\" ;",
							escapeSql(encodeData(user_id)));

		} else {
			if (StringUtils.isEmptyString(user_id)) {
				strCond = StringUtils.format(
						"select * from order_history where app_package = \"%s\" ;",
						escapeSql(encodeData(app_package)));
			} else {
				strCond = StringUtils.format(
						"select * from order_history where user_id = \"%s\" and app_package = \"%s\" ;",
						escapeSql(encodeData(user_id)), escapeSql(encodeData(app_package)));
			}
		}
		rows = query(strCond, "app_order", "order_detail", "jj_order",
				"order_time", "status", "user_id", "app_package");
		if (rows == null) {
			return null;
		}
		if (!rows.isEmpty()) {
			uhs = new ArrayList<OrderHistory>();
			for (TableRow row : rows) {
				OrderHistory uh = new OrderHistory();
				uh.app_order = decodeData(row.get("app_order"));
				uh.order_detail = decodeData(row.get("order_detail"));
				uh.jj_order = decodeData(row.get("jj_order"));
				uh.order_time = decodeData(row.get("order_time"));
				uh.app_package = decodeData(row.get("app_package"));
				uh.user_id = decodeData(row.get("user_id"));
				uh.status = decodeData(row.get("status"));
				uhs.add(uh);
			}
		}
		return uhs;
	}

	/**
	 * Matches by app_order, by jj_order, or by both, and returns only the first matching row, or
	 * null.
	 */
	public OrderHistory queryOrderHistory(String app_order, String jj_order) {
		List<TableRow> rows = null;
		OrderHistory uh = null;
		String strCond = null;

		if (StringUtils.isEmptyString(app_order)) {
			if (StringUtils.isEmptyString(jj_order)) {
				return null;
			}
			strCond = StringUtils.format(
					"select * from order_history where jj_order = \"%s\" ;",
					escapeSql(encodeData(jj_order)));

		} else {
			if (StringUtils.isEmptyString(jj_order)) {
				strCond = StringUtils.format(
						"select * from order_history where app_order = \"%s\" ;",
						escapeSql(encodeData(app_order)));
			} else {
				strCond = StringUtils
						.format("select * from order_history where app_order = \"%s\" and jj_order = \"%s\" ;",
								escapeSql(encodeData(app_order)), escapeSql(encodeData(jj_order)));
			}
		}
		rows = query(strCond, "app_order", "order_detail", "jj_order",
				"order_time", "status", "user_id", "app_package");
		if (rows == null) {
			return null;
		}
		if (!rows.isEmpty()) {
			TableRow row = rows.get(0);
			uh = new OrderHistory();
			uh.app_order = decodeData(row.get("app_order"));
			uh.order_detail = decodeData(row.get("order_detail"));
			uh.jj_order = decodeData(row.get("jj_order"));
			uh.order_time = decodeData(row.get("order_time"));
			uh.app_package = decodeData(row.get("app_package"));
			uh.user_id = decodeData(row.get("user_id"));
			uh.status = decodeData(row.get("status"));
		}

		return uh;
	}

	public Map<String, UserConf> queryAllUserConf() {
		List<TableRow> rows = null;
		Map<String, UserConf> uconf_data = null;

		String strCond = StringUtils.format("select * from user_conf ;");
		rows = query(strCond, "user_id", "login_param", "acc_token",
				"ref_token", "acc_expires", "ref_expires");
		if (rows == null) {
			return null;
		}
		if (rows != null && !rows.isEmpty()) {
			uconf_data = new HashMap<String, UserConf>();
			for (TableRow row : rows) {
				UserConf uc = new UserConf();
				uc.login_param = decodeData(row.get("login_param"));
				uc.acc_token = decodeData(row.get("acc_token"));
				uc.ref_token = decodeData(row.get("ref_token"));
				uc.user_id = decodeData(row.get("user_id"));
				uc.acc_expires = decodeData(row.get("acc_expires"));
				uc.ref_expires = decodeData(row.get("ref_expires"));

				// A row whose decoded user_id is "-1" is left out of the map.
				if (!uc.user_id.equals(String.valueOf(-1))) {
					uconf_data.put(uc.user_id, uc);
				}
			}
			LogUtils.logIII(LogUtils.autoTag(TAG),
					"uconf=" + uconf_data.toString());
		}

		return uconf_data;
	}

	public Map<String, AppConf> queryAllAppConf() {
		List<TableRow> rows = null;
		Map<String, AppConf> app_data = null;

		String strCond = StringUtils.format("select * from app_conf ;");
		rows = query(strCond, "app_package", "user_id", "pay_conf");
		if (rows == null) {
			return null;
		}
		if (rows != null && !rows.isEmpty()) {
			app_data = new HashMap<String, AppConf>();
			for (TableRow row : rows) {
				AppConf ac = new AppConf();
				ac.app_package = decodeData(row.get("app_package"));
				ac.pay_conf = decodeData(row.get("pay_conf"));
				ac.user_id = decodeData(row.get("user_id"));

				// Keyed by the decoded package; app_package is the table's primary key, so each
				// key appears once.
				app_data.put(ac.app_package, ac);
			}
			LogUtils.logIII(LogUtils.autoTag(TAG), "aconf=" + app_data.toString());
		}

		return app_data;
	}

	public Map<String, UserConf> queryCurrentUserConf(String app_package) {
		List<TableRow> rows = null;
		Map<String, UserConf> uconf_data = null;

		// The subquery takes the user_id that app_conf maps to this package. user_id is unique in
		// user_conf, so the map holds at most one entry.
		String strCond = StringUtils
				.format("select * from user_conf where user_id = (select user_id from app_conf where app_package = \"%s\") ;",
						escapeSql(encodeData(app_package)));
		rows = query(strCond, "user_id", "login_param", "acc_token",
				"ref_token", "acc_expires", "ref_expires");
		if (rows == null) {
			return null;
		}
		if (rows != null && !rows.isEmpty()) {
			uconf_data = new HashMap<String, UserConf>();
			for (TableRow row : rows) {
				UserConf uc = new UserConf();
				uc.login_param = decodeData(row.get("login_param"));
				uc.acc_token = decodeData(row.get("acc_token"));
				uc.ref_token = decodeData(row.get("ref_token"));
				uc.user_id = decodeData(row.get("user_id"));
				uc.acc_expires = decodeData(row.get("acc_expires"));
				uc.ref_expires = decodeData(row.get("ref_expires"));

				if (!uc.user_id.equals(String.valueOf(-1))) {
					uconf_data.put(uc.user_id, uc);
				}
			}
			LogUtils.logIII(LogUtils.autoTag(TAG),
					"uconf=" + uconf_data.toString());
		}

		return uconf_data;
	}

	/**
	 * Returns null when the database is not open, the SQL is empty, rawQuery throws or no row
	 * matches; otherwise it returns one TableRow per row. A column that cannot be read is logged
	 * and left out of that row.
	 */
	public List<TableRow> query(String sql, String... cols) {
		List<TableRow> results = null;
		if (database == null) {
			return null;
		}
		if (StringUtils.isEmptyString(sql)) {
			return null;
		}
		Cursor cur = null;
		try {
			cur = database.rawQuery(sql, null);
		} catch (Exception e) {
			LogUtils.logE(LogUtils.autoTag(TAG),
					"rawQuery database exception:" + e.toString());
		}
		if (cur == null) {
			return null;
		}
		if (cur.getCount() > 0) {
			results = new ArrayList<TableRow>();
			cur.moveToFirst();
			while (!cur.isAfterLast()) {
				TableRow row = new TableRow();
				for (String key : cols) {
					try {
						row.add(key,
								cur.getString(cur.getColumnIndex(key)));
					} catch (Exception e) {
						LogUtils.logE(LogUtils.autoTag(TAG),
								"do query exception:" + e.toString());
					}
				}
				results.add(row);
				cur.moveToNext();
			}
		}
		// Reached on every path once a cursor exists, because per-column failures are caught
		// inside the loop.
		cur.close();
		return results;
	}

	/**
	 * Keeps the rows with the newest num ids. For example, max id 120 and num 100 deletes ids up
	 * to 20 and leaves 21 to 120; gaps in ids leave fewer rows.
	 */
	public void shrinkOrderHistory(int num) {
		String cond = StringUtils.format(
				"delete from order_history where id <= (select max(id) - %d from order_history)",
				num);
		_execSQL(cond, null);
	}

	/**
	 * When encrypt is false the value passes through unchanged.
	 */
	public String decodeData(String value) {
		if (encrypt)
			return SimpleCrypto.decrypt(key, value);
		return value;
	}

	/**
	 * Without encryption the same array is returned; with it, a new array is filled.
	 */
	public String[] decodeData(String[] values) {
		if (encrypt) {
			String[] ret = new String[values.length];
			for (int i = 0; i < values.length; ++i) {
				ret[i] = SimpleCrypto.decrypt(key, values[i]);
			}
			return ret;
		}
		return values;
	}

	public String encodeData(String value) {
		if (encrypt) {
			return SimpleCrypto.encrypt(key, value);
		}
		return value;
	}

	public String[] encodeData(String[] values) {
		if (encrypt) {
			String[] ret = new String[values.length];
			for (int i = 0; i < values.length; ++i) {
				ret[i] = SimpleCrypto.encrypt(key, values[i]);
			}
			return ret;
		}
		return values;
	}

	/**
	 * REPLACE is keyed by app_package, so an existing entry for the package is overwritten whole.
	 */
	public void updateAppConf(AppConf ac) {
		_execSQL(INSERT_TAB_APP_CONF, encodeData(ac.bindArgs()));
	}

	public void updateOrderHistory(OrderHistory oh) {
		// The bound columns do not include the autoincrement id, so each call adds a new row.
		_execSQL(INSERT_TAB_ORDER_HISTORY, encodeData(oh.bindArgs()));
	}

	public void updateUserConf(UserConf uc) {
		// REPLACE deletes the old row for this user_id first, so reserve1 and reserve2, which are
		// not in the column list, come back null.
		_execSQL(INSERT_TAB_USER_CONF, encodeData(uc.bindArgs()));
	}
}
