/*
 * Wraps one SQLite database for table rows that supply their own insert statement and bind values.
 * The constructor opens a writable database at once, which runs the given creation statements the
 * first time the file is created. Writes go through _execSql or a transaction, and reads return
 * rows as TableRow field lists. Failures are logged and reported as false or null rather than
 * thrown, except during creation.
 */
package cn.jj.sdkcomtools.utils;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import cn.jj.sdkcomtools.utils.Container.TableRow;
import cn.jj.sdkcomtools.utils.Interface.ITableRow;

import java.util.ArrayList;
import java.util.List;

public class DatabaseHelper {

    public SQLiteDatabase database;
    public SQLiteOpenHelperStub sqliteHelper;
    public static final String TAG = "DatabaseHelper";
    public DatabaseHelper(Context context, String dbName,
                          int version, List<String> sqls) {
        sqliteHelper = new SQLiteOpenHelperStub(context,
                dbName, version, sqls);
        // Opening here means the database exists, or the constructor has thrown, before any other
        // method can be called.
        database = sqliteHelper.getWritableDatabase();
    }

    /**
     * Returns false for a missing database, an empty statement or any SQL exception; a null
     * bindArgs selects the execSQL overload without bind values.
     */
    private boolean _execSql(String sql, Object[] bindArgs) {
        if (database == null || StringUtils.isEmptyString(sql)) {
            return false;
        }
        try {
            if (bindArgs == null) {
                database.execSQL(sql);
            } else {
                database.execSQL(sql, bindArgs);
            }
        } catch (Exception e) {
            LogUtils.logE(LogUtils.autoTag(TAG),
                    "execSQL encounter exception:" + e.toString(),
                    "sql:" + sql);
            return false;
        }
        return true;
    }

    public boolean addData(ITableRow row) {
        return _execSql(row.insertSql(), row.fields());
    }

    public void updateData(String sql, Object[] bindArgs) {
        // The success flag is discarded, so callers cannot tell that an update failed.
        _execSql(sql, bindArgs);
    }

    public void close() {
        sqliteHelper.close();
    }

    public List<TableRow> queryData(String sql, String... fields) {
        if (database == null) {
            return null;
        }
        Cursor result = null;
        try {
            result = database.rawQuery(sql, null);
        } catch (Exception e) {
            LogUtils.logE(LogUtils.autoTag(TAG),
                    "rawQuery encounter exception:" + e.toString(),
                    "sql:" + sql);
        }
        if (result == null) {
            return null;
        }
        List<TableRow> values = null;
        // A query with no rows returns null rather than an empty list, the same as a failed query.
        if (result.getCount() > 0) {
            values = new ArrayList<TableRow>();
            for (result.moveToFirst(); !result.isAfterLast(); result.moveToNext()) {
                TableRow row = new TableRow();
                for (String field : fields) {
                    int index = result.getColumnIndex(field);
                    // A requested field that is absent from the result set is added with a null
                    // value, so every requested field gets an entry in each row.
                    row.add(field, index < 0 ? null : result.getString(index));
                }
                values.add(row);
            }
        }
        result.close();
        return values;
    }

    public boolean addData(List<? extends ITableRow> rows) {
        if (database == null) {
            return false;
        }
        boolean ret = false;
        try {
            // All rows commit together: if any insert throws, setTransactionSuccessful is skipped
            // and endTransaction in finally rolls every insert back. An empty list commits nothing
            // and returns true.
            database.beginTransaction();
            for (ITableRow item : rows) {
                database.execSQL(item.insertSql(), item.fields());
            }
            database.setTransactionSuccessful();
            ret = true;
        } catch (Exception e) {
            LogUtils.logE(LogUtils.autoTag(TAG),
                    "add data encounter exception:" + e.toString());
        }
        finally {
            database.endTransaction();
        }
        return ret;
    }

    public static class SQLiteOpenHelperStub extends SQLiteOpenHelper {
        public List<String> sqls;

        public SQLiteOpenHelperStub(Context context, String name,
                                    int version, List<String> sqls) {
            super(context, name, null, version);
            this.sqls = sqls;
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            // A null list creates an empty database. Rethrowing makes a failed creation statement
            // propagate out of getWritableDatabase in the constructor.
            if (sqls != null) {
                try {
                    for (String sql : sqls) {
                        db.execSQL(sql);
                    }
                } catch (Exception e) {
                    LogUtils.logE(LogUtils.autoTag(TAG),
                            "init database encounter exception:" + e.toString());
                    throw e;
                }
            }
        }

        /**
         * Raising the version runs no migration, so existing tables stay as they are.
         */
        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }
}
