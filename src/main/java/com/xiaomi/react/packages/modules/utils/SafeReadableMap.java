/*
 * Wraps a React Native ReadableMap so callers can read keys with defaults instead of checking for
 * absence themselves. The constructor replaces a null map with a private empty implementation, so
 * every method can call through without its own null check. Each typed getter asks hasKey first
 * and returns the caller's default, or false, 0 or null, when the key is absent. A key that is
 * present is read straight from the wrapped map, so that map's own type rules still apply.
 */
package com.xiaomi.react.packages.modules.utils;

import androidx.annotation.NonNull;

import com.facebook.react.bridge.Dynamic;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.ReadableMapKeySetIterator;
import com.facebook.react.bridge.ReadableType;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * 安全读取ReactMap数据
 */
public class SafeReadableMap {

    /**
     * Never null after construction: it holds either the caller's map or an EmptyReadableMap.
     */
    private ReadableMap readableMap;

    public SafeReadableMap(ReadableMap map) {
        readableMap = (map == null? new EmptyReadableMap(): map);
    }

    /**
     * When the wrapper was built from null, this returns the empty implementation rather than
     * null.
     */
    public ReadableMap getOriginalMap() {
        return readableMap;
    }

    public boolean hasKey(String key) {
        return readableMap.hasKey(key);
    }

    /**
     * For a wrapper built from null this is true for every key, even though hasKey is false for
     * all of them.
     */
    public boolean isNull(String key) {
        return readableMap.isNull(key);
    }

    public boolean getBoolean(String key, boolean defValue) {
        if (readableMap.hasKey(key)) {
            return readableMap.getBoolean(key);
        }

        return defValue;
    }

    public boolean getBoolean(String key) {
        return getBoolean(key, false);
    }

    public double getDouble(String key, double defValue) {
        if (readableMap.hasKey(key)) {
            return readableMap.getDouble(key);
        }

        return defValue;
    }

    public double getDouble(String key) {
        return getDouble(key, 0);
    }

    public int getInt(String key, int defValue) {
        if (readableMap.hasKey(key)) {
            return readableMap.getInt(key);
        }

        return defValue;
    }

    public int getInt(String key) {
        return getInt(key, 0);
    }

    /**
     * Only absence triggers defValue; a key that is present, even one holding null, is read from
     * the wrapped map.
     */
    public String getString(String key, String defValue) {
        if (readableMap.hasKey(key)) {
            return readableMap.getString(key);
        }

        return defValue;
    }

    public String getString(String key) {
        return getString(key, null);
    }

    /**
     * There is no default overload here: an absent key gives null, so callers must check the
     * result.
     */
    public ReadableArray getArray(String key) {
        if (readableMap.hasKey(key)) {
            return readableMap.getArray(key);
        }

        return null;
    }

    public ReadableMap getMap(String key) {
        if (readableMap.hasKey(key)) {
            return readableMap.getMap(key);
        }

        return null;
    }

    /**
     * Delegates with no hasKey-style guard, so for a wrapper built from null this returns the
     * EmptyReadableMap's null.
     */
    public ReadableMapKeySetIterator keySetIterator() {
        return readableMap.keySetIterator();
    }

    /**
     * Answers like a map with no keys: hasKey is false, each typed getter returns false, 0 or
     * null, and toHashMap returns a new empty HashMap.
     */
    private static class EmptyReadableMap implements ReadableMap {

        @Override
        public ReadableArray getArray(String key) {
            return null;
        }

        @Override
        public boolean getBoolean(String key) {
            return false;
        }

        @Override
        public double getDouble(String key) {
            return 0;
        }

        @Override
        public Dynamic getDynamic(String key) {
            return null;
        }

        @Override
        @NonNull
        public Iterator<Map.Entry<String, Object>> getEntryIterator() {
            return null;
        }

        @Override
        public int getInt(String key) {
            return 0;
        }

        @Override
        public ReadableMap getMap(String key) {
            return null;
        }

        @Override
        public String getString(String key) {
            return null;
        }

        @Override
        public ReadableType getType(String key) {
            return null;
        }

        @Override
        public boolean hasKey(String key) {
            return false;
        }

        @Override
        public boolean isNull(String key) {
            return true;
        }

        @Override
        public ReadableMapKeySetIterator keySetIterator() {
            return null;
        }

        @NonNull
        @Override
        public HashMap<String, Object> toHashMap() {
            return new HashMap<>();
        }
    }
}
