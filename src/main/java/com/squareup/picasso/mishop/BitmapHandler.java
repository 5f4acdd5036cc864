/*
 * Shrinks a bitmap whose pixel data exceeds a 90 MiB cap by halving both sides until an estimate
 * fits, and returns the input unchanged when it is null, already small enough, cannot be scaled,
 * or an exception occurs.
 */
package com.squareup.picasso.mishop;

import android.graphics.Bitmap;

import androidx.annotation.NonNull;

public class BitmapHandler {

    //单位为字节
    private static final int MAX_BITMAP_SIZE = 90 * 1024 * 1024;

    public static Bitmap handleBitmap(Bitmap bitmap) {
        try {
            if (bitmap != null) {
                int byteCount = bitmap.getByteCount();
                if (byteCount > MAX_BITMAP_SIZE) {
                    Bitmap scaledBitmap = scaleBitmap(bitmap);
                    return scaledBitmap != null ? scaledBitmap : bitmap;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    private static Bitmap scaleBitmap(@NonNull Bitmap bitmap) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int pixelCount = width * height;

        // Estimates 4 bytes per pixel whatever the bitmap's config; for example, 6000x4000 gives
        // 96,000,000 > 94,371,840, so one halving to 3000x2000 (24,000,000) is enough.
        while (4 * pixelCount > MAX_BITMAP_SIZE) {
            width /= 2;
            height /= 2;
            pixelCount = width * height;
        }

        // If halving drove a side to zero, the original bitmap is returned rather than asking for
        // an empty one.
        if (width > 0 && height > 0) {
            return Bitmap.createScaledBitmap(bitmap, width, height, false); // 缩放位图到合适大小
        } else {
            return bitmap;
        }
    }
}
