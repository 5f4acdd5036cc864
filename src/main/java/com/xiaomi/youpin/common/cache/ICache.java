/*
 * Key-value cache contract with string keys, implemented here by MemoryCache, FileCache, DBCache
 * and SharedPreferencesCache.
 */
package com.xiaomi.youpin.common.cache;

import java.util.Set;

/**
 * 键值缓存：put/remove 返回是否成功，trim 把缓存裁到上限，commit 把未落盘的改动写下去
 */
public interface ICache<V> {

    Set<String> keys();

    V get(String key);

    boolean has(String key);

    boolean put(String key, V value);

    boolean remove(String key);

    void clear();

    void trim();

    void commit();
}
