/*
 * Keeps service tokens keyed by sid in the content provider table named in DBContract, so they
 * outlive the process. add replaces any row for a sid and delete removes it. getAll parses every
 * stored token into an ExtendedAuthToken, and get returns the raw row for one sid. All access goes
 * through the Context's ContentResolver, so the provider registered for the authority does the
 * storage.
 */
package com.xiaomi.shop2.cache;

import android.content.ContentProviderOperation;
import android.content.ContentValues;
import android.content.Context;
import android.content.OperationApplicationException;
import android.database.Cursor;
import android.os.RemoteException;
import android.text.TextUtils;

import com.xiaomi.shop2.account.lib.ExtendedAuthToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 缓存一些全局变量， 用来避免程序退出后丢失。
 *
 */
public class ServiceTokenCache {
    private Context mContext;
    
    public ServiceTokenCache(Context context) {
        mContext = context;
    }
    
    public void add(String sid, String token) {
        ContentValues cv = new ContentValues();
        cv.put(DBContract.ServiceTokenCacheColumns.SID, sid);
        cv.put(DBContract.ServiceTokenCacheColumns.TOKEN, token);
        ArrayList<ContentProviderOperation> operations = new ArrayList<ContentProviderOperation>();

        // The delete runs before the insert in the same batch, so repeated adds for one sid leave
        // a single row. Errors are printed and dropped, and the caller gets no sign of failure.
        ContentProviderOperation.Builder builder = ContentProviderOperation.newDelete(
                DBContract.ServiceTokenCacheColumns.CONTENT_URI);
        builder.withSelection(DBContract.ServiceTokenCacheColumns.SID + "=?", new String[]{sid});
        operations.add(builder.build());

        builder = ContentProviderOperation.newInsert(
                DBContract.ServiceTokenCacheColumns.CONTENT_URI);
        builder.withValues(cv);
        operations.add(builder.build());

        try {
            mContext.getContentResolver().applyBatch(DBContract.AUTHORITY, operations);
        } catch (RemoteException e) {
            e.printStackTrace();
        } catch (OperationApplicationException e) {
            e.printStackTrace();
        }
    }

    /**
     * Deleting a sid that has no row changes nothing.
     */
    public void delete(String sid) {
        mContext.getContentResolver().delete(
                DBContract.ServiceTokenCacheColumns.CONTENT_URI,
                DBContract.ServiceTokenCacheColumns.SID + " = ?",
                new String[]{sid});
    }

    /**
     * These positions are read from queries with a null projection, so they depend on the column
     * order of the provider's table.
     */
    public static final int COLUMNS_SID = 0;
    public static final int COLUMNS_TOKEN = 1;
    /**
     * Returns null rather than an empty map when the table is empty or every token is empty. Rows
     * with an empty token are skipped, and a repeated sid keeps its last parsed token.
     */
    public Map<String, ExtendedAuthToken> getAll() {
        Map<String, ExtendedAuthToken> ret = null;
        Cursor cursor = mContext.getContentResolver().query(
                DBContract.ServiceTokenCacheColumns.CONTENT_URI,
                null,
                null,
                null,
                null
        );
        if (cursor != null) {
            try {
                if (cursor.moveToFirst()) {
                    do {
                        String sid = cursor.getString(COLUMNS_SID);
                        String token = cursor.getString(COLUMNS_TOKEN);
                        if (!TextUtils.isEmpty(token)) {
                            if (ret == null) {
                                ret = new HashMap<String, ExtendedAuthToken>();
                            }
                            ret.put(sid, ExtendedAuthToken.parse(token));
                        }
                    } while(cursor.moveToNext());
                }
            } finally {
                cursor.close();
            }
        }
        return ret;
    }
    
    /**
     * Returns only the first matching row, with the token left unparsed, or null when no row has
     * this sid.
     */
    public ServiceTokenCacheItem get(String sid) {
        ServiceTokenCacheItem ret = null;
        Cursor cursor = mContext.getContentResolver().query(
                DBContract.ServiceTokenCacheColumns.CONTENT_URI,
                null,
                DBContract.ServiceTokenCacheColumns.SID + "=?",
                new String[] {sid},
                null
        );
        if (cursor != null) {
            try {
                if (cursor.moveToFirst()) {
                    ret = new ServiceTokenCacheItem();
                    ret.sid = cursor.getString(COLUMNS_SID);
                    ret.token = cursor.getString(COLUMNS_TOKEN);
                }
            } finally {
                cursor.close();
            }
        }
        return ret;
    }
    
    public final class ServiceTokenCacheItem {
        public String sid;
        public String token;
    }
}
