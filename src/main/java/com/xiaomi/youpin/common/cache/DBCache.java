/*
 * Stores strings in an SQLite table named "cache", with a text primary key k and a text value v.
 * Each operation gets the database from the SQLiteOpenHelper when it needs it. put replaces any
 * row with the same key. trim and commit do nothing, because every write goes straight to the
 * database and there is no size limit.
 */
package com.xiaomi.youpin.common.cache;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.HashSet;
import java.util.Set;

/**
 * 存在 SQLite（库名 name）里的字符串缓存
 */
public class DBCache implements ICache<String> {

    private static final String TABLE = "cache";

    private final SQLiteOpenHelper mHelper;

    public DBCache(Context context, String name) {
        // Schema version 1; onUpgrade is empty, so raising the version leaves the existing table
        // untouched.
        mHelper = new SQLiteOpenHelper(context, name, null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                db.execSQL("CREATE TABLE " + TABLE + " (k TEXT PRIMARY KEY, v TEXT)");
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
    }

    @Override
    public Set<String> keys() {
        Set<String> keys = new HashSet<>();
        // try-with-resources closes the cursor even if reading throws.
        try (Cursor c = mHelper.getReadableDatabase().query(TABLE, new String[]{"k"}, null, null, null, null, null)) {
            while (c.moveToNext()) {
                keys.add(c.getString(0));
            }
        }
        return keys;
    }

    @Override
    public String get(String key) {
        if (key == null) {
            return null;
        }
        try (Cursor c = mHelper.getReadableDatabase().query(TABLE, new String[]{"v"}, "k = ?", new String[]{key}, null, null, null)) {
            // k is the primary key, so at most one row can match.
            return c.moveToFirst() ? c.getString(0) : null;
        }
    }

    @Override
    public boolean has(String key) {
        // Relies on put never storing a null value, so a null from get means the key is absent.
        return get(key) != null;
    }

    @Override
    public boolean put(String key, String value) {
        if (key == null || value == null) {
            return false;
        }
        ContentValues values = new ContentValues();
        values.put("k", key);
        values.put("v", value);
        // CONFLICT_REPLACE turns a second put for the same key into an overwrite;
        // insertWithOnConflict returns -1 on failure, which gives false.
        return mHelper.getWritableDatabase().insertWithOnConflict(TABLE, null, values, SQLiteDatabase.CONFLICT_REPLACE) != -1;
    }

    @Override
    public boolean remove(String key) {
        // True only when a row was actually deleted; a null or missing key gives false.
        return key != null && mHelper.getWritableDatabase().delete(TABLE, "k = ?", new String[]{key}) > 0;
    }

    @Override
    public void clear() {
        mHelper.getWritableDatabase().delete(TABLE, null, null);
    }

    @Override
    public void trim() {
    }

    @Override
    public void commit() {
    }
}
