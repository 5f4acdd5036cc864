/*
 * Builds the rounded bitmap as a mask, the opaque round rectangle plus squares over the corners
 * kept sharp, then draws the source through it so the source shows only where the mask is.
 */
package com.xiaomi.shop.cardshare.utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;

/**
 * 圆角处理: rounds the corners named by the flags (1 top left, 2 top right, 4 bottom left,
 * 8 bottom right; 15 all four) with radius roundPx, into a new bitmap.
 */
public class BitmapFilter {
    public static final int CORNER_TOP_LEFT = 1;
    public static final int CORNER_TOP_RIGHT = 1 << 1;
    public static final int CORNER_BOTTOM_LEFT = 1 << 2;
    public static final int CORNER_BOTTOM_RIGHT = 1 << 3;

    public static Bitmap filter(Bitmap source, int roundPx, int corners) {
        int w = source.getWidth();
        int h = source.getHeight();
        Bitmap output = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        canvas.drawRoundRect(new RectF(0, 0, w, h), roundPx, roundPx, paint);
        // square off the corners that stay sharp
        int half = Math.min(roundPx, Math.min(w, h) / 2);
        // A square of side half fills each corner whose bit is clear, so corners 3 squares off
        // both bottom corners; half is roundPx capped at half the shorter side, so with w 200, h
        // 100 and roundPx 80 it is 50 and the squares never overlap.
        if ((corners & CORNER_TOP_LEFT) == 0) {
            canvas.drawRect(0, 0, half, half, paint);
        }
        if ((corners & CORNER_TOP_RIGHT) == 0) {
            canvas.drawRect(w - half, 0, w, half, paint);
        }
        if ((corners & CORNER_BOTTOM_LEFT) == 0) {
            canvas.drawRect(0, h - half, half, h, paint);
        }
        if ((corners & CORNER_BOTTOM_RIGHT) == 0) {
            canvas.drawRect(w - half, h - half, w, h, paint);
        }
        // SRC_IN keeps source pixels only over the painted mask and drops the rest.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(source, new Rect(0, 0, w, h), new Rect(0, 0, w, h), paint);
        return output;
    }
}
