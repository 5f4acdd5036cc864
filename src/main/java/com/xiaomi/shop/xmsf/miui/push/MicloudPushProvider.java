/*
 * Read-only content provider that returns the stored watermark records as a three-column cursor.
 * For its one path, query reads every water_mark row from the stats table and splits each stats
 * value at the colon. It then maps the name to a type letter. Insert, update, delete and getType
 * do nothing and return null or zero.
 */
package com.xiaomi.shop.xmsf.miui.push;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.text.TextUtils;

import com.xiaomi.shop.db.DBContract;
import com.xiaomi.shop.util.LogUtil;

import java.util.ArrayList;
import java.util.List;

public class MicloudPushProvider extends ContentProvider {
    private static final String TAG = "MicloudPushProvider";
    private static final String WATERMARK_LIST_PATH = "watermark_list";
    private static final int WATERMARK_LIST = 1;
    private static final String NAME_COLUMNS = "name";
    private static final String VALUE_COLUMNS = "value";
    private static final String TYPE_COLUMNS = "type";
    /**
     * URIs are matched under this authority; any other authority or path yields a null cursor.
     */
    private static final String AUTHORITY = "com.xiaomi.shop.push";
    private static final String PROJECTION[] = {NAME_COLUMNS, VALUE_COLUMNS, TYPE_COLUMNS};

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection,
            String[] selectionArgs) {
        return 0;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection,
            String[] selectionArgs, String sortOrder) {
        // The matcher is rebuilt on every query. Any URI other than the watermark list falls to
        // default, and null is returned.
        UriMatcher uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
        uriMatcher.addURI(getAuthority(), WATERMARK_LIST_PATH, WATERMARK_LIST);
        LogUtil.d(TAG, "uri: " + uri);
        MatrixCursor cursor = null;
        switch (uriMatcher.match(uri)) {
            case WATERMARK_LIST:
                cursor = getWatermarkListCursor();
                break;
            default:
                LogUtil.e(TAG, "Unknown URI " + uri);
        }
        return cursor;
    }

    private MatrixCursor getWatermarkListCursor() {
        // The column order here fixes the order of the values in each addRow below.
        MatrixCursor cursor = new MatrixCursor(PROJECTION);
        List<Watermark> watermarkList = getWatermarkList(getContext());
        // With no rows, the cursor is returned empty, not null.
        if (watermarkList != null) {
            for (Watermark watermark : watermarkList) {
                cursor.addRow(new Object[]{watermark.mName, watermark.mValue, watermark.mType});
            }
        }
        return cursor;
    }

    private String getAuthority() {
        return AUTHORITY;
    }
    
    /**
     * Returns null, not an empty list, when the cursor is null or has no rows.
     */
    private List<Watermark> getWatermarkList(Context context) {
        List<Watermark> list = null;
        Cursor c = context.getContentResolver().query(DBContract.DataStats.CONTENT_URI, 
                new String[] {"stats"}, 
                "type='water_mark'", null, null);
        if (c != null) {
          try {
            while(c.moveToNext()) {
                if (list == null) {
                    list = new ArrayList<MicloudPushProvider.Watermark>();
                }
                // stored as "name:value"
                String[] data = c.getString(0).split(":");
                // Rows that do not split into exactly two parts are skipped, e.g. "n:5" gives name
                // n and value 5, while "n" or "a:b:c" is dropped. A non-numeric second part makes
                // Long.valueOf throw out of query.
                if (data != null && data.length == 2) {
                    list.add(new Watermark(data[0], Long.valueOf(data[1])));
                }
          }
        } finally {
            c.close();
            }
        }
        return list;
    }

    /**
     * One output row; the constructor derives mType from the name.
     */
    private static class Watermark {
        public String mName;
        public long mValue;
        public String mType;

        public Watermark(String name, long value) {
            mName = name;
            mValue = value;
            // The two user-push names get type "p" and every other name gets "s". These are the
            // same names the receiver routes to its shop handler.
            if (TextUtils.equals(mName, "miui.mishop.event_user_push")
            		|| TextUtils.equals(mName, "miui.mishop.test_event_user_push")) {
                mType = "p";
            } else {
                mType = "s";
            }
        }
    }
}
