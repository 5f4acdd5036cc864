/*
 * Holds values in one static ConcurrentHashMap, so every module instance in the process sees the
 * same entries until the process ends. The map itself handles concurrent calls, so no method takes
 * a lock.
 */
package com.xiaomi.miot.store.module.storage;

import androidx.annotation.NonNull;

import com.facebook.react.bridge.ReactApplicationContext;

import java.util.ArrayList;
import java.util.Collection;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Storage kept in memory for the process: shared by every RN instance, gone when the app ends.
 */
public class MemoryAsyncStorage extends BaseAsyncStorage {
    private static final ConcurrentHashMap<String, String> sValues = new ConcurrentHashMap<>();

    public MemoryAsyncStorage(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @NonNull
    @Override
    public String getName() {
        return "MemoryAsyncStorage";
    }

    @Override
    String get(String key) {
        return sValues.get(key);
    }

    @Override
    void put(String key, String value) {
        // ConcurrentHashMap does not accept null values, so a null value removes the key instead.
        if (value == null) {
            sValues.remove(key);
        } else {
            sValues.put(key, value);
        }
    }

    @Override
    void remove(String key) {
        sValues.remove(key);
    }

    @Override
    void clearAll() {
        sValues.clear();
    }

    @Override
    Collection<String> keys() {
        // Returns a copy of the keys, so later writes do not change the list JS is given.
        return new ArrayList<>(sValues.keySet());
    }
}
