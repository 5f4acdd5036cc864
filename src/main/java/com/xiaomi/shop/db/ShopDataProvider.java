/*
 * Serves the one DataStats table through a content provider. Every operation first checks that the
 * URI's last path segment is the table name and then runs the matching SQLite call; the three
 * write methods then notify observers of that URI.
 */
package com.xiaomi.shop.db;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

/** Keeps the legacy screens' DataStats records (DBContract) in the app's database. */
public class ShopDataProvider extends ContentProvider {
    private static final String DB_NAME = "shop_legacy.db";
    private SQLiteOpenHelper mHelper;

    @Override
    public boolean onCreate() {
        // Database version 1 with an empty onUpgrade; the table is created only when the database
        // file is first made.
        mHelper = new SQLiteOpenHelper(getContext(), DB_NAME, null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                db.execSQL("CREATE TABLE " + DBContract.DataStats.TABLE + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, "
                        + DBContract.DataStats.TYPE + " TEXT, " + DBContract.DataStats.STATS + " TEXT)");
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
        return true;
    }

    /**
     * Only the last segment is compared, so any URI ending in the table name passes and anything
     * else, such as one with a row id appended, throws IllegalArgumentException.
     */
    private static String table(Uri uri) {
        if (!DBContract.DataStats.TABLE.equals(uri.getLastPathSegment())) {
            throw new IllegalArgumentException("unknown uri " + uri);
        }
        return DBContract.DataStats.TABLE;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        Cursor c = mHelper.getReadableDatabase().query(table(uri), projection, selection, selectionArgs, null, null, sortOrder);
        // Registering the URI lets cursor observers hear the notifyChange calls that insert,
        // update and delete make.
        c.setNotificationUri(getContext().getContentResolver(), uri);
        return c;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        long id = mHelper.getWritableDatabase().insert(table(uri), null, values);
        getContext().getContentResolver().notifyChange(uri, null);
        // SQLite's insert returns -1 on failure, which becomes a null result; otherwise the row id
        // is appended, as in .../data_stats/7.
        return id < 0 ? null : Uri.withAppendedPath(uri, String.valueOf(id));
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        int n = mHelper.getWritableDatabase().update(table(uri), values, selection, selectionArgs);
        getContext().getContentResolver().notifyChange(uri, null);
        return n;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        int n = mHelper.getWritableDatabase().delete(table(uri), selection, selectionArgs);
        getContext().getContentResolver().notifyChange(uri, null);
        return n;
    }

    @Override
    public String getType(Uri uri) {
        return "vnd.android.cursor.dir/" + table(uri);
    }
}
