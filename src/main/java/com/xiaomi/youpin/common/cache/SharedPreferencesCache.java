/*
 * Stores strings in one named private SharedPreferences file. put, remove and clear use apply,
 * which updates memory at once and writes to disk in the background. commit runs a blocking commit
 * on a new editor. trim does nothing.
 */
package com.xiaomi.youpin.common.cache;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashSet;
import java.util.Set;

/**
 * 存在 SharedPreferences 里的字符串缓存；写入先 apply，commit 时同步落盘
 */
public class SharedPreferencesCache implements ICache<String> {

    private final SharedPreferences mPreferences;

    public SharedPreferencesCache(Context context, String name) {
        mPreferences = context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    @Override
    public Set<String> keys() {
        return new HashSet<>(mPreferences.getAll().keySet());
    }

    @Override
    public String get(String key) {
        // getString throws ClassCastException if the key holds a non-string value written by other
        // code to the same file.
        return mPreferences.getString(key, null);
    }

    @Override
    public boolean has(String key) {
        return mPreferences.contains(key);
    }

    @Override
    public boolean put(String key, String value) {
        if (key == null || value == null) {
            return false;
        }
        mPreferences.edit().putString(key, value).apply();
        return true;
    }

    @Override
    public boolean remove(String key) {
        // Existence is read before the asynchronous removal, so the return value tells whether the
        // key was present.
        boolean had = mPreferences.contains(key);
        mPreferences.edit().remove(key).apply();
        return had;
    }

    @Override
    public void clear() {
        mPreferences.edit().clear().apply();
    }

    @Override
    public void trim() {
    }

    @Override
    public void commit() {
        mPreferences.edit().commit();
    }
}
