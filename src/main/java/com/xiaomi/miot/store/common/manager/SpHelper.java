/*
 * Keeps one bundle error count in shared preferences, tied to a single stored version: reading a
 * different version yields 0, and writing for a new version first replaces the stored version.
 * Example: with A stored with count 3, getBundleErrorCount(B) is 0; setBundleErrorCount(B, 1) then
 * stores B and 1, after which A also reads 0.
 */
package com.xiaomi.miot.store.common.manager;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.xiaomi.miot.store.common.MiotStoreConstant;

public class SpHelper {

    public static int getBundleErrorCount(Context context, String version) {
        // Null or empty versions always read as 0 and are never written.
        if (TextUtils.isEmpty(version)) {
            return 0;
        }
        SharedPreferences sharedPreferences = context.getSharedPreferences(MiotStoreConstant.SHARE_PREFERENCES_NAME, Context.MODE_PRIVATE);
        String lastRNVersion = sharedPreferences.getString(MiotStoreConstant.SHARE_PREFERENCES_LAST_RN_VERSION, "");
        if (!TextUtils.equals(version, lastRNVersion)) {
            return 0;
        }
        return sharedPreferences.getInt(MiotStoreConstant.SHARE_PREFERENCES_LAST_RN_VERSION_ERROR_COUNT, 0);
    }

    public static void setBundleErrorCount(Context context, String version, int count) {
        if (TextUtils.isEmpty(version)) {
            return;
        }
        SharedPreferences sharedPreferences = context.getSharedPreferences(MiotStoreConstant.SHARE_PREFERENCES_NAME, Context.MODE_PRIVATE);
        String lastRNVersion = sharedPreferences.getString(MiotStoreConstant.SHARE_PREFERENCES_LAST_RN_VERSION, "");
        if (!TextUtils.equals(version, lastRNVersion)) {
            // The version and the count are written by two separate apply() calls, each of which
            // reaches disk asynchronously.
            sharedPreferences.edit().putString(MiotStoreConstant.SHARE_PREFERENCES_LAST_RN_VERSION, version).apply();
        }
        sharedPreferences.edit().putInt(MiotStoreConstant.SHARE_PREFERENCES_LAST_RN_VERSION_ERROR_COUNT, count).apply();
    }

}
