package com.xiaomi.jr.utils;

/**
 * Web addresses of the images kept in the file store ("miuifile://" paths): the full image, or a
 * thumbnail of a given width.
 */
public class MiuiImageUtils {
    private static final String FILE_STORE_URL = "https://files.store.example/mfc/";

    public static String generateImageDownloadUrl(String path) {
        return FILE_STORE_URL + "download/" + path;
    }

    public static String generateImageThumbnailUrlByWidth(String path, int width) {
        return FILE_STORE_URL + "thumbnail/w" + width + "/" + path;
    }
}
