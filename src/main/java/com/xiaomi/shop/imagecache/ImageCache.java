package com.xiaomi.shop.imagecache;

import android.graphics.Bitmap;
import android.support.v4.util.LruCache;

/**
 * A memory cache of decoded bitmaps, sized in bytes, in front of a disk cache of encoded images.
 * The disk part is absent when its directory could not be opened.
 */
public class ImageCache {
    private final LruCache<String, Bitmap> mMemoryCache;
    private final DiskImageCache mDiskCache;

    public ImageCache(DiskImageCache diskCache, int memCacheSize) {
        mDiskCache = diskCache;
        mMemoryCache = new LruCache<String, Bitmap>(Math.max(memCacheSize, 1)) {
            @Override
            protected int sizeOf(String key, Bitmap bitmap) {
                return bitmap.getByteCount();
            }
        };
    }

    public DiskLruCache getDiskLruCache() {
        return mDiskCache == null ? null : mDiskCache.getDiskLruCache();
    }

    public Bitmap getBitmapFromMemCache(String key) {
        return key == null ? null : mMemoryCache.get(key);
    }

    public void addBitmapToMemCache(String key, Bitmap bitmap) {
        if (key != null && bitmap != null) {
            mMemoryCache.put(key, bitmap);
        }
    }

    /**
     * Returns null when there is no disk cache or the key is not on disk.
     */
    public Bitmap getBitmapFromDiskCache(String key, int reqWidth, int reqHeight, Bitmap.Config config) {
        if (mDiskCache == null || key == null) {
            return null;
        }
        return mDiskCache.get(key, reqWidth, reqHeight, config);
    }

    public void addBitmapToDiskCache(String key, Bitmap bitmap) {
        if (mDiskCache != null && key != null && bitmap != null) {
            mDiskCache.put(key, bitmap);
        }
    }
}
