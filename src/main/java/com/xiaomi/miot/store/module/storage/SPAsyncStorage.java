/*
 * Stores values as strings in a private SharedPreferences file, fetched on each call. Writes use
 * apply, so they are queued to disk in the background. The JS callback therefore reports success
 * before the data is on disk.
 */
package com.xiaomi.miot.store.module.storage;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.annotation.NonNull;

import com.facebook.react.bridge.ReactApplicationContext;

import java.util.ArrayList;
import java.util.Collection;

/**
 * Storage in the preferences file "rn_sp_async_storage": small values kept across starts.
 */
public class SPAsyncStorage extends BaseAsyncStorage {
    static final String PREF_NAME = "rn_sp_async_storage";

    public SPAsyncStorage(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    private SharedPreferences prefs() {
        return getReactApplicationContext().getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    @NonNull
    @Override
    public String getName() {
        return "SPAsyncStorage";
    }

    @Override
    String get(String key) {
        // A missing key reads as null.
        return prefs().getString(key, null);
    }

    @Override
    void put(String key, String value) {
        // putString with a null value removes the key, as SharedPreferences defines it.
        prefs().edit().putString(key, value).apply();
    }

    @Override
    void remove(String key) {
        prefs().edit().remove(key).apply();
    }

    @Override
    void clearAll() {
        prefs().edit().clear().apply();
    }

    @Override
    Collection<String> keys() {
        // getAll returns every entry, including any non-string value, and only its keys are
        // copied.
        return new ArrayList<>(prefs().getAll().keySet());
    }
}
