/*
 * Wraps a React Native ReadableMap so callers get defaults for absent keys, and puts an empty map
 * in place of null so the wrapped field is never null. Typed getters check hasKey first and then
 * delegate, while key checks and iteration pass straight through.
 */
package com.xiaomi.miot.store.utils;

import androidx.annotation.NonNull;

import com.facebook.react.bridge.Dynamic;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.ReadableMapKeySetIterator;
import com.facebook.react.bridge.ReadableType;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class SafeReadableMap {

    private ReadableMap readableMap;

    public SafeReadableMap(ReadableMap readableMap) {
        // A null input becomes an EmptyReadableMap, so getOriginalMap never returns null.
        if (readableMap == null) {
            readableMap = new EmptyReadableMap();
        }
        this.readableMap = readableMap;
    }

    public ReadableMap getOriginalMap() {
        return this.readableMap;
    }

    public boolean hasKey(String key) {
        return this.readableMap.hasKey(key);
    }

    public boolean isNull(String key) {
        return this.readableMap.isNull(key);
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        // Only presence is checked: a key holding null or another type still goes to the wrapped
        // getter, so the default covers absent keys only.
        if (this.readableMap.hasKey(key)) {
            return this.readableMap.getBoolean(key);
        }
        return defaultValue;
    }

    /**
     * The one-argument getters default to false, 0 and, for strings, null.
     */
    public boolean getBoolean(String key) {
        return this.getBoolean(key, false);
    }

    public double getDouble(String key, double defaultValue) {
        if (this.readableMap.hasKey(key)) {
            return this.readableMap.getDouble(key);
        }
        return defaultValue;
    }

    public double getDouble(String key) {
        return this.getDouble(key, 0);
    }

    public int getInt(String key, int defaultValue) {
        if (this.readableMap.hasKey(key)) {
            return this.readableMap.getInt(key);
        }
        return defaultValue;
    }

    public int getInt(String key) {
        return this.getInt(key, 0);
    }

    public String getString(String key, String defaultValue) {
        if (this.readableMap.hasKey(key)) {
            return this.readableMap.getString(key);
        }
        return defaultValue;
    }

    public String getString(String key) {
        return this.getString(key, null);
    }

    /**
     * Arrays and maps have no default overload and return null when the key is absent.
     */
    public ReadableArray getArray(String key) {
        if (this.readableMap.hasKey(key)) {
            return this.readableMap.getArray(key);
        }
        return null;
    }

    public ReadableMap getMap(String key) {
        if (this.readableMap.hasKey(key)) {
            return this.readableMap.getMap(key);
        }
        return null;
    }

    public ReadableMapKeySetIterator keySetIterator() {
        return this.readableMap.keySetIterator();
    }

    /**
     * Used in place of a null map. hasKey is false for every key, so the wrapper's getters all
     * return their defaults, and the fixed values here are seen only by callers using
     * getOriginalMap directly.
     */
    private static class EmptyReadableMap implements ReadableMap {

        @Override
        public boolean hasKey(String s) {
            return false;
        }

        @Override
        public boolean isNull(String s) {
            // Every key reports null, consistent with hasKey reporting no key present.
            return true;
        }

        @Override
        public boolean getBoolean(String s) {
            return false;
        }

        @Override
        public double getDouble(String s) {
            return 0;
        }

        @Override
        public int getInt(String s) {
            return 0;
        }

        @Override
        public String getString(String s) {
            return null;
        }

        @Override
        public ReadableArray getArray(String s) {
            return null;
        }

        @Override
        public ReadableMap getMap(String s) {
            return null;
        }

        @Override
        public Dynamic getDynamic(String s) {
            return null;
        }

        @Override
        public ReadableType getType(String s) {
            return null;
        }

        @Override
        public ReadableMapKeySetIterator keySetIterator() {
            return null;
        }

        @NonNull
        @Override
        public HashMap<String, Object> toHashMap() {
            // Returns a new empty HashMap on each call, so callers may modify it.
            return new HashMap<>();
        }

        @NonNull
        @Override
        public Iterator<Map.Entry<String, Object>> getEntryIterator() {
            return null;
        }
    }
}
