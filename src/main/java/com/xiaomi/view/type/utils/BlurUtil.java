package com.xiaomi.view.type.utils;

import android.graphics.Bitmap;

/**
 * Blurs a picture for a background: it is shrunk to an eighth with filtering and drawn back up to
 * its size, which smooths away detail. As a Picasso transformation requires, the source is
 * recycled when a new bitmap is returned.
 */
public class BlurUtil {
    private static final int SCALE = 8;

    public static Bitmap doBlur(Bitmap source) {
        if (source == null) {
            return null;
        }
        int width = source.getWidth();
        int height = source.getHeight();
        Bitmap small = Bitmap.createScaledBitmap(source, Math.max(1, width / SCALE), Math.max(1, height / SCALE), true);
        Bitmap result = Bitmap.createScaledBitmap(small, width, height, true);
        if (small != result && small != source) {
            small.recycle();
        }
        if (result != source) {
            source.recycle();
        }
        return result;
    }
}
