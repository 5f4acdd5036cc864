package com.xiaomi.jr.common.utils;

import android.graphics.Bitmap;

/**
 * Crop and scale steps of bitmaps, under the name the app's helpers use for BitmapUtils.
 */
public class BitmapTransform extends BitmapUtils {

    /** Where to crop the source and how to scale it to fill width x height. */
    public static CropConfig getCropConfig(Bitmap source, int width, int height) {
        return buildCropConfig(source, width, height);
    }
}
