/*
 * Writes a bitmap into the shared Pictures collection through MediaStore and tells the media
 * scanner about a file Uri. The save returns the new content Uri as a string, or null on any
 * failure; it removes the half-made row so no empty entry is left.
 */
package com.xiaomi.yp_pic_pick.utils;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.OutputStream;

/**
 * 系统相册：保存图片、通知相册收录新文件
 */
public class GalleryUtils {

    /**
     * 把图片以 JPEG 存入系统相册
     *
     * @return 相册里新图片的 uri；写不进去（如没有存储权限）时为 null
     */
    public static String saveBitmapToGallery(Context context, Bitmap bitmap) {
        if (context == null || bitmap == null) {
            return null;
        }
        ContentResolver resolver = context.getContentResolver();
        ContentValues values = new ContentValues();
        // The millisecond timestamp gives each save its own name.
        values.put(MediaStore.Images.Media.DISPLAY_NAME, "youpin_" + System.currentTimeMillis() + ".jpg");
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
        // RELATIVE_PATH is a MediaStore column added in Android 10 (API 29) that puts the file
        // under Pictures.
        values.put(MediaStore.Images.Media.RELATIVE_PATH, Environment.DIRECTORY_PICTURES);
        Uri uri = null;
        try {
            // insert returns null when the provider cannot create the row.
            uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            if (uri == null) {
                return null;
            }
            try (OutputStream out = resolver.openOutputStream(uri)) {
                // Quality 100. A missing stream or a failed compress deletes the row just
                // inserted.
                if (out == null || !bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out)) {
                    resolver.delete(uri, null, null);
                    return null;
                }
            }
            return uri.toString();
        } catch (Exception e) {
            if (uri != null) {
                try {
                    resolver.delete(uri, null, null);
                } catch (Exception ignored) {
                }
            }
            return null;
        }
    }

    /**
     * 让相册收录刚拍下的文件
     */
    public static void galleryAddPic(Context context, Uri fileUri) {
        if (context == null || fileUri == null) {
            return;
        }
        // ACTION_MEDIA_SCANNER_SCAN_FILE asks the media scanner to index the file at this Uri.
        Intent scan = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        scan.setData(fileUri);
        context.sendBroadcast(scan);
    }
}
