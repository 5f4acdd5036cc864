package com.xiaomi.shop.lib.video2.proxy;

import java.io.File;

/**
 * Receives progress per url, so one listener can follow several downloads.
 */
public interface CacheListener {
    /**
     * Reports back caching progress for particular url and its cache file.
     *
     * @param cacheFile        cache file.
     * @param url              url of downloading source.
     * @param percentsAvailable percentage of the source currently available in cache.
     */
    void onCacheAvailable(File cacheFile, String url, int percentsAvailable);
}
