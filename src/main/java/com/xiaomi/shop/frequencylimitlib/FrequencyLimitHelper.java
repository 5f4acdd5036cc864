/*
 * Defines the SQLite schema for the frequency-limit records and opens the database file through
 * SQLiteOpenHelper. The table is created only when the file is first made. onUpgrade is empty, so
 * raising the version leaves the existing table as it is.
 */
package com.xiaomi.shop.frequencylimitlib;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class FrequencyLimitHelper extends SQLiteOpenHelper {

    private static final String DATABASE_NAME = "frequencyLimit.db";//数据库文件名
    private static final int DATABASE_VERSION = 1;//数据库版本
    public static final String TABLE = "hunerLimit"; //表名
    public static final String COLUMN_ID = "id";//id，唯一标识
    public static final String COLUMN_SCHEDULE_ID = "schedule_id";
    public static final String COLUMN_TIMESTAMP = "timestamp";
    public static final String COLUMN_FREQUENCY_CYCLE = "frequency_cycle";
    public static final String COLUMN_FREQUENCY_TIMEUNIT = "frequency_timeunit";
    public static final String COLUMN_FREQUENCY_LIMIT = "frequency_limit";
    public FrequencyLimitHelper(Context context) {
        /**
         * 参数一：上下文的引用
         * 参数二：数据库名
         * 参数三：游标工厂，这里设置为空
         * 参数四：数据库的版本号，更新数据库调用
         */
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        CheckManager.checkNotNull(context);
    }

    /**
     * id autoincrements per row. schedule_id and frequency_timeunit are NOT NULL, so an insert
     * with a null key or unit fails, while timestamp, cycle and limit may be null.
     */
    private static final String CREATE_SQL = "CREATE TABLE " + TABLE + " (" + COLUMN_ID + " INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, " + COLUMN_SCHEDULE_ID + " TEXT NOT NULL, " + COLUMN_FREQUENCY_TIMEUNIT + " TEXT NOT NULL, " + COLUMN_TIMESTAMP + " INTEGER, " + COLUMN_FREQUENCY_CYCLE + " INTEGER, " + COLUMN_FREQUENCY_LIMIT + " INTEGER)";

    @Override
    public void onCreate(SQLiteDatabase db) {
        /**
         * 用来创建数据库中的表
         * 只在创建数据库时调用，检查db对象不为空后执行建表操作
         */
        CheckManager.checkNotNull(db);
        db.execSQL(CREATE_SQL);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * A null where clause removes every row but keeps the table, so later inserts need no
     * re-creation.
     */
    public void deleteTable(SQLiteDatabase db) {
        // 判断数据库对象是否为空
        if (db != null) {
            // 删除所有记录数据
            db.delete(TABLE, null, null);
        }
    }
}
