/*
 * Supplies Fresco bitmap memory cache limits derived from one byte size.
 */
package com.dorleno.ypdimage.imgv2;

import com.facebook.common.internal.Supplier;
import com.facebook.imagepipeline.cache.MemoryCacheParams;

/**
 * 位图内存缓存参数：缓存总大小取 cacheSize（字节），单张不超过总大小的四分之一
 */
public class BitmapMemoryCacheParamsSupplier implements Supplier<MemoryCacheParams> {

    private static final int MAX_CACHE_ENTRIES = 256;

    private final int mCacheSize;

    public BitmapMemoryCacheParamsSupplier(int cacheSize) {
        mCacheSize = cacheSize;
    }

    @Override
    public MemoryCacheParams get() {
        // Arguments in order are total bytes, max entries, eviction queue bytes and entries, and
        // largest single entry; e.g. cacheSize 40 MB caps one bitmap at 10 MB and the cache at 256
        // bitmaps.
        return new MemoryCacheParams(mCacheSize, MAX_CACHE_ENTRIES, Integer.MAX_VALUE,
                Integer.MAX_VALUE, mCacheSize / 4);
    }
}
