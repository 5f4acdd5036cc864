/*
 * Puts an optional in-memory MemoryCache in front of a main ICache, which may be a file, database,
 * shared-preferences or memory store. Reads check memory first, then the main store, and copy what
 * the main store returns into memory. Writes and removals go to the main store first and are then
 * mirrored into memory. clear, trim and commit are forwarded to both layers. The static factories
 * pick the backing store and the memory capacity.
 */
package com.xiaomi.youpin.common.cache;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.util.Set;

/**
 * A string cache implementation, support cache in memory
 */
public class StringCache implements ICache<String> {
    ICache<String> mMainCache;
    /**
     * Null when the memory layer is disabled, so every use below is null-guarded.
     */
    MemoryCache<String> mMemoryCache;

    public static StringCache newMemoryStringCache(int maxSize) {
        return new StringCache(new MemoryCache<String>(maxSize), false, -1);
    }

    public static StringCache newFileStringCache(Context context, String name, int maxSize) {
        return newFileStringCache(context, name, maxSize, true);
    }

    /**
     * A name starting with "/" is used as an absolute path; any other name is placed under the
     * app's internal cache directory. The memory layer holds half of maxSize: 100 gives 50. A
     * negative maxSize gives 10.
     */
    public static StringCache newFileStringCache(Context context, String name, int maxSize, boolean useMemoryCache) {
        String path = name;
        if (!path.startsWith("/")) {
            path = new File(context.getCacheDir(), name).getAbsolutePath();
        }
        return new StringCache(new FileCache(path, maxSize), useMemoryCache, maxSize >= 0 ? maxSize / 2 : 10);
    }

    /**
     * Returns a bare FileCache with no memory layer. A relative name goes under the external cache
     * directory when storage is mounted and that directory exists, and otherwise under the
     * internal cache directory.
     */
    public static FileCache newFileExternalCache(Context context, String name, int maxSize) {

        String cacheDir = name;
        if (!cacheDir.startsWith("/")) {
            File externalCacheDir = context.getExternalCacheDir();
            if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()) && externalCacheDir != null) {
                cacheDir = externalCacheDir.getAbsolutePath();
            } else {
                cacheDir = context.getCacheDir().toString();
            }
            cacheDir = new File(cacheDir, name).getAbsolutePath();
        }

        return new FileCache(cacheDir, maxSize);
    }

    public static StringCache newDBStringCache(Context context, String name) {
        return new StringCache(new DBCache(context, name), true, 50);
    }

    public static StringCache newSharedPreferencesCache(Context context, String name) {
        return new StringCache(new SharedPreferencesCache(context, name), false, -1);
    }

    /**
     * The memory layer is switched off when the main cache is already a MemoryCache, so entries
     * are never held twice in memory.
     */
    public StringCache(ICache<String> mainCache, boolean useMemeryCache, int memoryCount) {
        mMainCache = mainCache;
        if (mMainCache instanceof MemoryCache) {
            useMemeryCache = false;
        }
        mMemoryCache = useMemeryCache ? new MemoryCache<String>(memoryCount) : null;
    }

    public Set<String> keys() {
        return mMainCache.keys();
    }

    public String get(String key) {
        String value = null;
        if (mMemoryCache != null) {
            value = mMemoryCache.get(key);
        }
        // A null from memory counts as a miss, so the main store is consulted and its result is
        // copied into memory for the next read.
        if (value == null) {
            value = mMainCache.get(key);
            if (mMemoryCache != null) {
                mMemoryCache.put(key, value);
            }
        }
        return value;
    }

    public boolean has(String key) {
        boolean exist = false;
        if (mMemoryCache != null) {
            exist = mMemoryCache.has(key);
        }
        // A hit found only in the main store is promoted into memory, so a following get skips the
        // main store.
        if (!exist) {
            String value = mMainCache.get(key);
            if (value != null) {
                exist = true;
                if (mMemoryCache != null) {
                    mMemoryCache.put(key, value);
                }
            }
        }
        return exist;
    }

    public boolean put(String key, String value) {
        boolean pf = mMainCache.put(key, value);
        // Memory mirrors only writes the main store accepted. On failure the key is dropped from
        // memory so an older cached value is not served.
        if (pf) {
            if (mMemoryCache != null) {
                mMemoryCache.put(key, value);
            }
        } else {
            if (mMemoryCache != null) {
                mMemoryCache.remove(key);
            }
        }
        return pf;
    }

    public boolean remove(String key) {
        // The memory entry is removed whatever the main store returns.
        boolean rm = mMainCache.remove(key);
        if (mMemoryCache != null) {
            mMemoryCache.remove(key);
        }
        return rm;
    }

    public void clear() {
        mMainCache.clear();
        if (mMemoryCache != null) {
            mMemoryCache.clear();
        }
    }

    public void trim() {
        mMainCache.trim();
        if (mMemoryCache != null) {
            // Memory is emptied entirely rather than trimmed, so it cannot keep entries that the
            // main trim discarded.
            mMemoryCache.clear();
        }
    }

    public void commit() {
        mMainCache.commit();
        if (mMemoryCache != null) {
            mMemoryCache.commit();
        }
    }
}
