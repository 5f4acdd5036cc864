/*
 * Subclasses only implement the three-argument transform(bitmap, width, height), and Glide's
 * pooled call forwards to it without passing on the BitmapPool. The disk cache key is built from
 * the concrete class name.
 */
package com.xiaomi.shop.glide;

import android.graphics.Bitmap;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

import java.security.MessageDigest;

public abstract class BitmapGlideTransform extends BitmapTransformation{

    @Override
    public Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
        return transform(toTransform,outWidth,outHeight);
    }

    public abstract Bitmap transform(@NonNull Bitmap toTransform, int width, int height);

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        // Only the class name is hashed, so two instances of one subclass with different settings
        // produce the same cache key.
        messageDigest.update(getClass().getName().getBytes(CHARSET));
    }

}
