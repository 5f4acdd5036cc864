/*
 * Glide transformation that redraws a bitmap through a BitmapShader, clipped to a rounded
 * rectangle with one radius per corner, or to a circle when all four radii are zero. The radii are
 * mutable fields, and key() folds them into equals, hashCode and the disk cache key, so changing a
 * radius changes cache identity.
 */
package com.dorleno.ypdimage.transformation;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Shader;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

import java.nio.charset.Charset;
import java.security.MessageDigest;

/**
 * 四个角各自的圆角半径（像素）；四角都为 0 时裁成圆形
 */
public class RoundedCornerTransformation extends BitmapTransformation {

    private static final String ID = "com.dorleno.ypdimage.transformation.RoundedCornerTransformation";

    private int radiusTopLeft;
    private int radiusTopRight;
    private int radiusBottomLeft;
    private int radiusBottomRight;

    public int getRadiusTopLeft() {
        return radiusTopLeft;
    }

    public void setRadiusTopLeft(int radiusTopLeft) {
        this.radiusTopLeft = radiusTopLeft;
    }

    public int getRadiusTopRight() {
        return radiusTopRight;
    }

    public void setRadiusTopRight(int radiusTopRight) {
        this.radiusTopRight = radiusTopRight;
    }

    public int getRadiusBottomLeft() {
        return radiusBottomLeft;
    }

    public void setRadiusBottomLeft(int radiusBottomLeft) {
        this.radiusBottomLeft = radiusBottomLeft;
    }

    public int getRadiusBottomRight() {
        return radiusBottomRight;
    }

    public void setRadiusBottomRight(int radiusBottomRight) {
        this.radiusBottomRight = radiusBottomRight;
    }

    @Override
    protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
        int w = toTransform.getWidth();
        int h = toTransform.getHeight();
        // The output keeps the source's width and height and ignores outWidth and outHeight.
        Bitmap result = pool.get(w, h, Bitmap.Config.ARGB_8888);
        // Alpha is needed so pixels outside the drawn shape stay transparent.
        result.setHasAlpha(true);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // CLAMP tiling with the shader at the origin maps source pixels one to one onto the
        // canvas.
        paint.setShader(new BitmapShader(toTransform, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        Canvas canvas = new Canvas(result);
        RectF rect = new RectF(0, 0, w, h);
        if (radiusTopLeft == 0 && radiusTopRight == 0 && radiusBottomLeft == 0 && radiusBottomRight == 0) {
            // The circle uses the shorter side; e.g. a 200x100 bitmap gives radius 50 centred at
            // (100, 50), leaving the left and right strips transparent.
            float r = Math.min(w, h) / 2f;
            canvas.drawCircle(w / 2f, h / 2f, r, paint);
        } else {
            Path path = new Path();
            // Android takes eight values, x then y radius per corner, clockwise from top-left, so
            // bottom-right comes before bottom-left.
            path.addRoundRect(rect, new float[]{radiusTopLeft, radiusTopLeft, radiusTopRight, radiusTopRight,
                    radiusBottomRight, radiusBottomRight, radiusBottomLeft, radiusBottomLeft}, Path.Direction.CW);
            canvas.drawPath(path, paint);
        }
        return result;
    }

    private String key() {
        // Radii 8, 8, 0, 0 append 8,8,0,0 right after ID, so equal radii give equal keys.
        return ID + radiusTopLeft + "," + radiusTopRight + "," + radiusBottomLeft + "," + radiusBottomRight;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof RoundedCornerTransformation && key().equals(((RoundedCornerTransformation) o).key());
    }

    @Override
    public int hashCode() {
        return key().hashCode();
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        // Using key() here keeps differently rounded results apart in the disk cache.
        messageDigest.update(key().getBytes(Charset.forName("UTF-8")));
    }
}
