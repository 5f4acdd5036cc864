/*
 * Glide transformation that stretches a bitmap to exactly the requested size, ignoring aspect
 * ratio.
 */
package com.dorleno.ypdimage.transformation;

import android.graphics.Bitmap;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

import java.nio.charset.Charset;
import java.security.MessageDigest;

/**
 * 拉伸到目标宽高（与 ImageView.ScaleType.FIT_XY 一致，不保持宽高比）
 */
public class FitXY extends BitmapTransformation {

    private static final String ID = "com.dorleno.ypdimage.transformation.FitXY";

    @Override
    protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
        // Returning the input when the size already matches avoids allocating a copy.
        if (toTransform.getWidth() == outWidth && toTransform.getHeight() == outHeight) {
            return toTransform;
        }
        return Bitmap.createScaledBitmap(toTransform, outWidth, outHeight, true);
    }

    @Override
    public boolean equals(Object o) {
        // Holds no state, so every FitXY is equal and shares one hash and cache key, letting Glide
        // reuse cached results.
        return o instanceof FitXY;
    }

    @Override
    public int hashCode() {
        return ID.hashCode();
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        // The constant ID alone identifies this transformation in Glide's disk cache key.
        messageDigest.update(ID.getBytes(Charset.forName("UTF-8")));
    }
}
