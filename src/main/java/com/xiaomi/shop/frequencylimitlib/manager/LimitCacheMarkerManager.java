/*
 * Uses an empty file in the app cache directory as a flag. isCacheCleared reports true whenever
 * the file is absent, including before createCacheMarkerFile has ever run, and creating the file
 * turns it false.
 */
package com.xiaomi.shop.frequencylimitlib.manager;

import android.content.Context;

import java.io.File;
import java.io.IOException;

/**选择一个应用特定的目录来管理此标记文件。*/
public class LimitCacheMarkerManager {

    private static final String CACHE_MARKER_FILE = "limit_cache_marker";

    // 检查指定上下文中应用程序的缓存是否已被清除。
    public static boolean isCacheCleared(Context context) {
        File cacheDir = context.getCacheDir();
        // 如果cacheDir下存在标记文件，则未清除缓存
        return !new File(cacheDir, CACHE_MARKER_FILE).exists();
    }

    public static void createCacheMarkerFile(Context context){
        File cacheDir = context.getCacheDir();
        File cacheMarkerFile = new File(cacheDir, CACHE_MARKER_FILE);
        if (!cacheMarkerFile.exists()) {
            try {
                cacheMarkerFile.createNewFile();
            } catch (IOException e) {
                // A failed create is only printed, so isCacheCleared keeps returning true.
                e.printStackTrace();
            }
        }
    }
}
