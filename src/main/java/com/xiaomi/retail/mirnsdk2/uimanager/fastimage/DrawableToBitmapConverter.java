/*
 * Turns a drawable into a bitmap for Glide's transformations: a BitmapDrawable gives its own
 * bitmap, and any other drawable is painted into a bitmap taken from Glide's pool.
 */
package com.xiaomi.retail.mirnsdk2.uimanager.fastimage;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;

/**
 * Draws a drawable into a bitmap of the given size, taken from Glide's pool.
 */
class DrawableToBitmapConverter {

    static Bitmap convert(BitmapPool bitmapPool, Drawable drawable, int width, int height) {
        // An existing bitmap is returned as it is, whatever the width and height asked for.
        if (drawable instanceof BitmapDrawable && ((BitmapDrawable) drawable).getBitmap() != null) {
            return ((BitmapDrawable) drawable).getBitmap();
        }
        // The pool gives an ARGB_8888 bitmap of exactly width by height.
        Bitmap bitmap = bitmapPool.get(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, width, height);
        drawable.draw(canvas);
        // Detaches the bitmap from the canvas before it is returned.
        canvas.setBitmap(null);
        return bitmap;
    }
}
