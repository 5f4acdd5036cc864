package com.xiaomi.shop.imagecache;

import java.io.Closeable;
import java.io.File;

public class ImageCacheUtils {

    public static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (Exception e) {
            }
        }
    }

    /**
     * Bytes free for this app on the file system that holds the path.
     */
    public static long getUsableSpace(File path) {
        return path.getUsableSpace();
    }
}
