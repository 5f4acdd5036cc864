/*
 * Stores APM records in one SQLite table as their class name plus Gson JSON. insertData writes a
 * record and puts the new row id on it; queryNotUploadData rebuilds up to MAX_QUERY pending
 * records by class name; deleteDataById removes one row. The public methods synchronize on the
 * helper, so they do not interleave.
 */
package com.xiaomi.youpin.hawkeye.storage;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.google.gson.Gson;
import com.xiaomi.youpin.hawkeye.entity.BaseInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * APM 记录的 SQLite 存储：每条记录存类名与 json，上报成功后按 id 删除
 */
public class DBHelper extends SQLiteOpenHelper {

    private static final String DB_NAME = "hawkeye.db";
    private static final int DB_VERSION = 1;
    private static final String TABLE = "apm_record";
    /**
     * Cap on the rows one queryNotUploadData call returns.
     */
    private static final int MAX_QUERY = 100;

    private final Gson mGson = new Gson();

    public DBHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + TABLE + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, clazz TEXT NOT NULL, "
                + "json TEXT NOT NULL, is_upload INTEGER NOT NULL DEFAULT 0, created INTEGER NOT NULL)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Any version change drops all stored records instead of migrating them.
        db.execSQL("DROP TABLE IF EXISTS " + TABLE);
        onCreate(db);
    }

    public synchronized long insertData(BaseInfo info) {
        if (info == null) {
            return -1;
        }
        ContentValues values = new ContentValues();
        // The class name lets queryNotUploadData rebuild the right subclass; the JSON leaves out
        // the transient id and mTaskName.
        values.put("clazz", info.getClass().getName());
        values.put("json", mGson.toJson(info));
        values.put("is_upload", info.isUpload);
        values.put("created", System.currentTimeMillis());
        long id = getWritableDatabase().insert(TABLE, null, values);
        // insert returns -1 on failure, so info.id becomes -1; the long row id is narrowed to int.
        info.id = (int) id;
        return id;
    }

    public synchronized List<BaseInfo> queryNotUploadData() {
        List<BaseInfo> list = new ArrayList<>();
        // Oldest first by _id, at most MAX_QUERY (100) rows whose is_upload is 0.
        Cursor cursor = getReadableDatabase().query(TABLE, new String[]{"_id", "clazz", "json"},
                "is_upload = ?", new String[]{"0"}, null, null, "_id ASC", String.valueOf(MAX_QUERY));
        try {
            while (cursor.moveToNext()) {
                try {
                    Class<?> clazz = Class.forName(cursor.getString(1));
                    BaseInfo info = (BaseInfo) mGson.fromJson(cursor.getString(2), clazz);
                    // The id is taken from the row because the JSON does not contain it.
                    info.id = cursor.getInt(0);
                    list.add(info);
                } catch (Exception e) {
                    // A row whose class cannot be loaded, is not a BaseInfo, or whose JSON does
                    // not parse is deleted so later queries skip it; the monitor is re-entrant, so
                    // this call inside the synchronized query proceeds.
                    deleteDataById(cursor.getInt(0));
                }
            }
        } finally {
            cursor.close();
        }
        return list;
    }

    public synchronized boolean deleteDataById(int id) {
        // True only when a row was actually deleted.
        return getWritableDatabase().delete(TABLE, "_id = ?", new String[]{String.valueOf(id)}) > 0;
    }
}
