/*
 * Runs SQL from React Native callers against SQLite databases named by path, opening each through
 * one SQLiteOpenHelper cached per path. query, update and getDatabaseVersion, which upgrade calls
 * first, return early unless isInDatabaseDir finds the path inside the app's database directory.
 * query and update turn ":name" parameters into numbered placeholders with genSqlAndArgs. upgrade
 * takes the patch statements chosen by getSqlPatches, runs them in one transaction and then stores
 * the new version with setVersion.
 */
package com.xiaomi.react.packages.modules.database;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.ReadableMapKeySetIterator;
import com.facebook.react.bridge.ReadableType;
import com.facebook.react.bridge.WritableArray;
import com.facebook.react.bridge.WritableMap;
import com.xiaomi.shop2.ShopApp;
import com.xiaomi.shop2.util.FileUtil;
import com.xiaomi.shop2.util.Log;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

public class DatabaseHelper {
    private final static String TAG = "DatabaseHelper";

    /**
     * Keyed by the exact dbPath string, so two spellings of the same file get two helpers. This
     * class adds entries and never removes them.
     */
    static HashMap<String, SQLiteOpenHelper> sDbManager = new HashMap<>();

    /**
     * Returns true when the stored version already equals curVersion, without looking at the
     * patches. If a patch statement throws, the transaction is never marked successful, so
     * endTransaction rolls back the statements and the version change, and the exception reaches
     * the caller.
     */
    static boolean upgrade(String dbPath, int curVersion, ReadableArray patches) {
        int dbVersion = getDatabaseVersion(dbPath);
        if (dbVersion < 0) {
            return false;
        }

        if (dbVersion == curVersion) {
            return true;
        }

        ArrayList<String> sqlPatches = getSqlPatches(patches, dbVersion, curVersion);
        if (sqlPatches == null || sqlPatches.size() == 0) {
            return false;
        }

        SQLiteDatabase sqlDb = getDatabase(dbPath).getWritableDatabase();
        if (sqlDb != null) {
            sqlDb.beginTransaction();
            try {
                for (String genSql : sqlPatches) {
                    sqlDb.execSQL(genSql);
                }
                sqlDb.setVersion(curVersion);
                sqlDb.setTransactionSuccessful();
            } finally {
                sqlDb.endTransaction();
            }
            return true;
        }
        return false;
    }

    static String getFilePath(int baseDirType, int dirType, String dbName) {
        // Example: name "cart", base type 0 and dir type 1 give "rndb_cart_0_1".
        return "rndb_" + dbName + "_" + baseDirType + "_" + dirType;
    }

    static WritableArray query(String dbPath, String sql, ReadableMap paramiters) {
        // A rejected path, a failed statement and a query with no rows all return an empty array,
        // so callers cannot tell them apart.
        if (!isInDatabaseDir(dbPath)) {
            return Arguments.createArray();
        }
        ArrayList<String> sqlArgs = new ArrayList<>();
        sql = genSqlAndArgs(sql, paramiters, sqlArgs);

        WritableArray result = Arguments.createArray();

        SQLiteDatabase sqlDb = getDatabase(dbPath).getReadableDatabase();

        Cursor cursor = null;
        try {
            cursor = sqlDb.rawQuery(sql, sqlArgs.toArray(new String[0]));
            // Every column is read with getString, so numbers come back to the caller as text.
            cursor.moveToFirst();
            String[] columnNames = cursor.getColumnNames();
            do {
                WritableMap item = Arguments.createMap();
                for (int i = 0; i < columnNames.length; i++) {
                    item.putString(columnNames[i], cursor.getString(i));
                }
                result.pushMap(item);
            } while (cursor.moveToNext());
        } catch (Exception ex) {
            // The failure is logged with the SQL and swallowed, and any rows pushed before it stay
            // in the result.
            Log.e(TAG, "exe sql failed, sql=%s", sql);
        } finally {
            FileUtil.closeQuietly(cursor);
        }

        return result;
    }

    /**
     * Returns 1 when the statement runs without throwing and 0 for a rejected path or an
     * exception. It does not count affected rows.
     */
    static int update(String dbPath, String sql, ReadableMap paramiters, boolean hasTransaction) {
        if (!isInDatabaseDir(dbPath)) {
            return 0;
        }
        ArrayList<String> sqlArgs = new ArrayList<>();
        sql = genSqlAndArgs(sql, paramiters, sqlArgs);

        SQLiteDatabase sqlDb = getDatabase(dbPath).getWritableDatabase();

        if (hasTransaction) {
            sqlDb.beginTransaction();
            try {
                sqlDb.execSQL(sql, sqlArgs.toArray());
                sqlDb.setTransactionSuccessful();
            } catch (Exception ex) {
                Log.e(TAG, "update(use transaction) failed.sql=%s", sql, ex);
                // The finally block still runs endTransaction, which rolls back because the
                // transaction was never marked successful.
                return 0;
            } finally {
                sqlDb.endTransaction();
            }
        } else {
            try {
                sqlDb.execSQL(sql, sqlArgs.toArray());
            } catch (Exception ex) {
                Log.e(TAG, "update failed. sql=%s", sql, ex);
                return 0;
            }
        }
        return 1;
    }

    // Replaces each ":key" in the SQL with a numbered bind placeholder ("?1", "?2", ...) and collects the
    // matching argument values, so a value binds wherever and however often the SQL names it
    private static String genSqlAndArgs(String sql, ReadableMap paramiters, ArrayList<String> sqlArgs) {
        // A key whose type is not handled is logged, and its ":key" text is left in the SQL. With no
        // map the SQL is run as given, with no arguments.
        if (paramiters == null) {
            return sql;
        }
        ReadableMapKeySetIterator iterator = paramiters.keySetIterator();
        while (iterator.hasNextKey()) {
            String key = iterator.nextKey();
            ReadableType type = paramiters.getType(key);
            if (ReadableType.Boolean.equals(type)) {
                // Numbers follow the iterator's key order. Example: keys id then name turn "WHERE
                // a=:id AND b=:name" into "WHERE a=?1 AND b=?2" with args [id, name]. Every
                // occurrence of a key reuses its one number.
                sql = sql.replace(":" + key, "?" + (sqlArgs.size() + 1));
                sqlArgs.add(String.valueOf(paramiters.getBoolean(key)));
            } else if (ReadableType.Number.equals(type)) {
                sql = sql.replace(":" + key, "?" + (sqlArgs.size() + 1));
                // Whole numbers bind with no decimal part and others keep it: 3.0 gives "3", and
                // 2.5 gives "2.5".
                double num = paramiters.getDouble(key);
                long intNum = (long) num;
                double minus = num - intNum;
                if (minus == 0d) {
                    sqlArgs.add(String.valueOf(intNum));
                } else {
                    sqlArgs.add(String.valueOf(num));
                }
            } else if (ReadableType.String.equals(type)) {
                sql = sql.replace(":" + key, "?" + (sqlArgs.size() + 1));
                sqlArgs.add(paramiters.getString(key));
            } else {
                Log.e(TAG, "genQuerySqlAndArgs func get an invalid paramiters, which type=%s", type);
            }
        }
        return sql;
    }

    /**
     * A file that does not exist yet is created on open, and SQLiteOpenHelper stamps it with its
     * version 1, so a new database reports 1 rather than 0.
     */
    static int getDatabaseVersion(String dbPath) {
        if (!isInDatabaseDir(dbPath)) {
            return -1;
        }
        SQLiteDatabase sqlDb = getDatabase(dbPath).getReadableDatabase();
        return sqlDb.getVersion();
    }

    private static boolean isInDatabaseDir(String dbPath) {
        try {
            // Both sides are made canonical. A bare name such as "a.db" matches the file of the
            // same name directly in the database directory. A path that resolves anywhere else
            // fails the equality check, and one that getDatabasePath rejects throws; both give
            // false.
            File target = ShopApp.instance.getDatabasePath(dbPath).getCanonicalFile();
            File expected = ShopApp.instance.getDatabasePath(new File(dbPath).getName()).getCanonicalFile();
            return target.equals(expected);
        } catch (Exception e) {
            Log.e(TAG, "invalid db path, path=%s", dbPath);
            return false;
        }
    }

    /**
     * Entry i of patches holds the statements that take version i to i + 1, taken from dbVersion
     * up to curVersion. For example, 1→3 uses entries 1 and 2. Returns null when a version
     * exceeds patches.size() or the target is lower than the stored version.
     */
    private static ArrayList<String> getSqlPatches(ReadableArray patches, int dbVersion, int curVersion) {
        // realVersion is the number of patch entries, which is the highest version the patches can
        // reach.
        int realVersion = patches.size();
        if (dbVersion > realVersion || curVersion > realVersion || dbVersion > curVersion) {
            return null;
        }

        ArrayList<String> sqls = new ArrayList<>();
        for (int i = dbVersion; i < curVersion; i++) {
            ReadableArray upgradePatch = patches.getArray(i);
            for (int j = 0; j < upgradePatch.size(); j++) {
                sqls.add(upgradePatch.getString(j));
            }
        }
        return sqls;
    }

    private static SQLiteOpenHelper getDatabase(String dbPath) {
        SQLiteOpenHelper helper;
        if (!sDbManager.containsKey(dbPath)) {
            // dbPath is passed as the helper's name. Because version 1 is paired with empty
            // onCreate and onUpgrade, opening never changes the schema, and versions move only
            // through upgrade.
            helper = new SQLiteOpenHelper(ShopApp.instance, dbPath, null, 1) {

                @Override
                public void onCreate(SQLiteDatabase sqLiteDatabase) {
                }

                @Override
                public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {
                }
            };
            sDbManager.put(dbPath, helper);
        } else {
            helper = sDbManager.get(dbPath);
        }

        return helper;
    }

}
