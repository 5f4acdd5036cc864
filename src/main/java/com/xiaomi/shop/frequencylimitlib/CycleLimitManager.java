/*
 * Records, counts and purges timestamped rows per schedule key in one SQLite table, which gives a
 * count-based limit over a time window. A single shared instance owns a FrequencyLimitHelper. Each
 * method opens a database, runs one statement and closes it before returning. queryWithinLimit
 * compares the number of rows in [startTime, endTime] with a limit, insertData adds one row per
 * event, and deleteData drops rows older than a window start.
 */
package com.xiaomi.shop.frequencylimitlib;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

public class CycleLimitManager {
    private FrequencyLimitHelper mFlHelper;

    private static CycleLimitManager instance;

    private static final String TAG = "CycleLimitManager";

    private CycleLimitManager(Context context){
        mFlHelper = new FrequencyLimitHelper(context.getApplicationContext());

    }

    /**
     * The context is used only when the instance is first built, and only its application context
     * is kept. Later calls return the same instance and ignore their argument.
     */
    public static CycleLimitManager getInstance(Context context){
        if(instance == null){
            synchronized (CycleLimitManager.class) {
                if(instance == null)
                instance = new CycleLimitManager(context);
            }
        }
        return instance;
    }

    /**
     * Returns the new row id, or -1 when SQLite's insert fails. period goes into the
     * frequency_cycle column, frequencyCycle into frequency_limit, and frequencyTimeUnit is stored
     * as text.
     */
    public long insertData(String scheduleId, long currentTime, int period, String frequencyTimeUnit, int frequencyCycle){
        SQLiteDatabase db = mFlHelper.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(FrequencyLimitHelper.COLUMN_SCHEDULE_ID, scheduleId);
        values.put(FrequencyLimitHelper.COLUMN_TIMESTAMP, currentTime);
        values.put(FrequencyLimitHelper.COLUMN_FREQUENCY_CYCLE, period);

        values.put(FrequencyLimitHelper.COLUMN_FREQUENCY_TIMEUNIT, frequencyTimeUnit);

        values.put(FrequencyLimitHelper.COLUMN_FREQUENCY_LIMIT, frequencyCycle);
        long rowId = db.insert(FrequencyLimitHelper.TABLE, null, values);
        Log.e(TAG, "插入成功条目： " + rowId);
        db.close();
        return rowId;// 返回插入行的ID
    }

    public long deleteData(String scheduleId, long startTime) {
        SQLiteDatabase db = mFlHelper.getWritableDatabase();
        // The strict less-than keeps a row stamped exactly at startTime, so queryWithinLimit still
        // counts it, since its BETWEEN includes both ends.
        int rowsDeleted = db.delete(FrequencyLimitHelper.TABLE, FrequencyLimitHelper.COLUMN_SCHEDULE_ID +" = ? AND " + FrequencyLimitHelper.COLUMN_TIMESTAMP + " < ?" , new String[]{scheduleId,String.valueOf(startTime)});
        Log.e(TAG, "删除成功条目： " + rowsDeleted);
        db.close();
        return rowsDeleted;// 返回删除了多少行
    }



    public boolean queryWithinLimit(String scheduleId, long startTime, long endTime,int limitCount) {
        SQLiteDatabase db = mFlHelper.getReadableDatabase();
        Cursor cursor = null;
        // Starting at Integer.MAX_VALUE means a failed query or an empty cursor makes the method
        // return false for any int limit.
        int count = Integer.MAX_VALUE;
        try {
            // 查找数量
            cursor = db.rawQuery("SELECT COUNT(*) FROM " + FrequencyLimitHelper.TABLE + " WHERE " +
                    FrequencyLimitHelper.COLUMN_SCHEDULE_ID +  " = ? AND " + FrequencyLimitHelper.COLUMN_TIMESTAMP + " BETWEEN ? AND ?" , new String[] {scheduleId,String.valueOf(startTime),String.valueOf(endTime)});
            if (cursor != null && cursor.moveToFirst()) {
                count = cursor.getInt(0); // 获取查询的数量
            }
        } catch (Exception e) {
            e.printStackTrace();
        }finally {
            if (cursor != null)
                cursor.close();
            db.close();
        }
        Log.e(TAG,"current query count :" + count);
        // Example: with limitCount 3 and two rows in range, 2 < 3 gives true; a third row makes it
        // false.
        return count < limitCount;

    }

    public void deleteTable(){
        SQLiteDatabase db = mFlHelper.getReadableDatabase();
        mFlHelper.deleteTable(db);
    }


}
