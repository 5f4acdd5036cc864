package com.xiaomi.shop.imagecache;

import android.content.Context;

import java.io.File;
import java.util.HashMap;

/**
 * One ImageCache per name, shared by every screen that asks for it. The disk part lives in the
 * app's cache directory under the name.
 */
public class ImageCacheManager {
    private static final long DISK_CACHE_SIZE = 50L * 1024 * 1024;

    private static final HashMap<String, ImageCache> sCaches = new HashMap<String, ImageCache>();

    public static synchronized ImageCache get(Context context, String name) {
        ImageCache cache = sCaches.get(name);
        if (cache == null) {
            Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
            DiskImageCache disk = DiskImageCache.openCache(app, new File(app.getCacheDir(), name), DISK_CACHE_SIZE);
            // an eighth of the heap holds decoded bitmaps
            cache = new ImageCache(disk, (int) Math.min(Integer.MAX_VALUE, Runtime.getRuntime().maxMemory() / 8));
            sCaches.put(name, cache);
        }
        return cache;
    }
}
