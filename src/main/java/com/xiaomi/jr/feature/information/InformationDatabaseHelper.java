/*
 * Keeps a per-day use counter for named pieces of information in one SQLite table. Each name gets
 * one row per day, keyed by that day's local midnight in milliseconds. insert raises today's count
 * for a name, or creates the row with count 1 and the given value. query sums the counts over a
 * window of days and returns the value of the newest row. A single shared instance is created
 * lazily from the application context.
 */
package com.xiaomi.jr.feature.information;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;

import com.xiaomi.jr.common.utils.MifiLog;
import com.xiaomi.jr.common.utils.Utils;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;

public class InformationDatabaseHelper extends SQLiteOpenHelper {

    private static final String DB_NAME = "info.db";
    private static final String INFO_TABLE_NAME = "info";
    private static final int DB_VERSION = 1;
    private static final String COLUMN_NAME = "name";
    private static final String COLUMN_VALUE = "value";
    private static final String COLUMN_COUNT = "count";
    private static final String COLUMN_TIMESTAMP = "timestamp";

    /**
     * volatile makes the double-checked locking in getInstance hand other threads a fully built
     * instance.
     */
    private static volatile InformationDatabaseHelper sInstance = null;

    public static InformationDatabaseHelper getInstance(Context context) {
        if (sInstance == null) {
            synchronized (InformationDatabaseHelper.class) {
                if (sInstance == null) {
                    // Uses the application context so the shared instance holds no Activity.
                    sInstance = new InformationDatabaseHelper(context.getApplicationContext());
                }
            }
        }
        return sInstance;
    }

    private InformationDatabaseHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {
        createTable(sqLiteDatabase);
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {
        // nothing to do
    }

    private void createTable(SQLiteDatabase db) {
        // Columns are name, value (may be null), count (uses that day) and timestamp (local
        // midnight of that day).
        String sql = String.format("create table if not exists %s (id integer primary key autoincrement, %s text not null, %s text, %s integer not null, %s integer not null)",
                INFO_TABLE_NAME, COLUMN_NAME, COLUMN_VALUE, COLUMN_COUNT, COLUMN_TIMESTAMP);
        db.execSQL(sql);
    }

    /**
     * Logs an opening failure and returns null, and callers treat null as nothing to read or
     * write.
     */
    private SQLiteDatabase getDataBase(boolean isWritable) {
        SQLiteDatabase db = null;
        try {
            if (isWritable) {
                db = getWritableDatabase();
            } else {
                db = getReadableDatabase();
            }
        } catch (SQLiteException e) {
            MifiLog.e("getDataBase throw exception", e);
        }
        return db;
    }

    public void insert(String name, String value) {
        Utils.ensureNotOnMainThread();
        SQLiteDatabase db = getDataBase(true);
        if (db == null) {
            return;
        }
        db.beginTransaction();
        try {
            // Zero means no row exists for this name today.
            long currentCount = queryInformationContentCount(name);
            if (currentCount != 0) {
                long nowTime = getNowTime();
                String where = String.format(Locale.getDefault(), "%s = ? and %s = %d", COLUMN_NAME, COLUMN_TIMESTAMP, nowTime);
                ContentValues updateValues = new ContentValues();
                updateValues.put(COLUMN_COUNT, currentCount + 1);
                // Only count changes, so the value stored by today's first insert for this name is
                // kept. For example, three inserts of gps in one day leave a single row with count
                // 3.
                db.update(INFO_TABLE_NAME, updateValues, where, new String[]{String.valueOf(name)});
            } else {
                ContentValues values = new ContentValues();
                values.put(COLUMN_NAME, name);
                values.put(COLUMN_VALUE, value);
                values.put(COLUMN_COUNT, 1);
                values.put(COLUMN_TIMESTAMP, getNowTime());
                db.insert(INFO_TABLE_NAME, null, values);
            }
            // Any exception skips this call, so endTransaction rolls the work back.
            db.setTransactionSuccessful();
        } catch (Exception e) {
            MifiLog.e("insert throw exception :" + e.getMessage());
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Returns the count of today's row for name, or 0 when there is no row or the database cannot
     * be opened. Only the first matching row is read.
     */
    private long queryInformationContentCount(String name) {
        long totalCount = 0;
        SQLiteDatabase db = getDataBase(false);
        if (db == null) {
            return totalCount;
        }
        long nowTime = getNowTime();
        Cursor cursor = db.query(INFO_TABLE_NAME, null, String.format(Locale.getDefault(), "%s = ? and %s = %d", COLUMN_NAME, COLUMN_TIMESTAMP, nowTime),
                new String[]{String.valueOf(name)}, null, null, null);
        if (cursor == null) {
            return totalCount;
        }
        try {
            if (cursor.moveToNext()) {
                long todayCount = cursor.getLong(cursor.getColumnIndex(COLUMN_COUNT));
                totalCount += todayCount;
            }
        } catch (Exception e) {
            MifiLog.e("query throw exception", e);
        } finally {
            cursor.close();
        }
        return totalCount;
    }

    public InformationContent query(String name, int days) {
        Utils.ensureNotOnMainThread();
        InformationContent content = new InformationContent();
        SQLiteDatabase db = getDataBase(false);
        if (db == null) {
            return content;
        }

        // For example, with days 7 the start is midnight seven days ago. The strict greater-than
        // in the query leaves that day out and keeps the last six days plus today, seven days in
        // all.
        long warningTime = getNowTime() - days * 24 * 60 * 60 * 1000L;

        Cursor cursor = db.query(INFO_TABLE_NAME, null, String.format(Locale.getDefault(), "%s = ? and %s > %d", COLUMN_NAME, COLUMN_TIMESTAMP, warningTime),
                new String[]{String.valueOf(name)}, null, null, "timestamp desc");
        if (cursor == null) {
            return content;
        }
        try {
            // Counts from every row in the window are summed. The rows are ordered newest first,
            // so moveToFirst then takes name and value from the most recent day. With no rows,
            // count stays 0 and name and value keep InformationContent's defaults.
            while (cursor.moveToNext()) {
                long eachCount = cursor.getLong(cursor.getColumnIndex(COLUMN_COUNT));
                content.count += eachCount;
            }
            if (cursor.moveToFirst()) {
                content.name = cursor.getString(cursor.getColumnIndex(COLUMN_NAME));
                content.value = cursor.getString(cursor.getColumnIndex(COLUMN_VALUE));
            }
        } catch (Exception e) {
            MifiLog.e("query throw exception", e);
        } finally {
            cursor.close();
        }
        return content;
    }

    /**
     * Any call during the same local day returns the same value, which serves as that day's key.
     */
    private long getNowTime() {
        GregorianCalendar nowCalendar = new GregorianCalendar();
        nowCalendar.setTime(new Date());
        nowCalendar.set(Calendar.HOUR_OF_DAY, 0);
        nowCalendar.set(Calendar.MINUTE, 0);
        nowCalendar.set(Calendar.SECOND, 0);
        nowCalendar.set(Calendar.MILLISECOND, 0);

        return nowCalendar.getTimeInMillis();
    }

}
