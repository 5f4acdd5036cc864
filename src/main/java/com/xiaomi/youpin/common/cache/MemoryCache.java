/*
 * In-memory LRU cache with every public method synchronized. It is built on an access-ordered
 * LinkedHashMap whose removeEldestEntry drops the least recently used entry once the size exceeds
 * maxSize.
 */
package com.xiaomi.youpin.common.cache;

import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

/**
 * 内存 LRU 缓存，最多 maxSize 条（小于 0 不限）
 */
public class MemoryCache<V> implements ICache<V> {

    private final int mMaxSize;
    private final LinkedHashMap<String, V> mMap;

    public MemoryCache(int maxSize) {
        mMaxSize = maxSize;
        // The third argument, true, selects access order, so get moves a key to the newest end.
        // With maxSize 2: put a, put b, get a, then put c evicts b.
        mMap = new LinkedHashMap<String, V>(16, 0.75f, true) {
            @Override
            protected boolean removeEldestEntry(Map.Entry<String, V> eldest) {
                // Checked after each insertion. A negative maxSize never evicts, and maxSize 0
                // removes every entry right after it is put.
                return mMaxSize >= 0 && size() > mMaxSize;
            }
        };
    }

    @Override
    public synchronized Set<String> keys() {
        // Returns a copy so callers can iterate over the keys without holding the lock.
        return new HashSet<>(mMap.keySet());
    }

    @Override
    public synchronized V get(String key) {
        return mMap.get(key);
    }

    @Override
    public synchronized boolean has(String key) {
        return mMap.containsKey(key);
    }

    @Override
    public synchronized boolean put(String key, V value) {
        if (key == null || value == null) {
            return false;
        }
        mMap.put(key, value);
        return true;
    }

    @Override
    public synchronized boolean remove(String key) {
        return mMap.remove(key) != null;
    }

    @Override
    public synchronized void clear() {
        mMap.clear();
    }

    /**
     * Eviction already happens inside put, so there is nothing left to trim.
     */
    @Override
    public void trim() {
    }

    @Override
    public void commit() {
    }
}
