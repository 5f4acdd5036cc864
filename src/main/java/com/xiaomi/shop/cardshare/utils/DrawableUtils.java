/*
 * Builds rounded-rectangle GradientDrawable backgrounds from int or string colors, with an
 * optional stroke, and sets them on a view through the setter its API level allows. String colors
 * go through Color.parseColor. A parse failure is only logged and leaves that fill or stroke
 * unset, while the corner radius is still applied.
 */
package com.xiaomi.shop.cardshare.utils;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;

/**
 * The class-wide suppression covers setBackground, which loadBgDrawable calls only after its own
 * API level check.
 */
@SuppressLint("NewApi")
public class DrawableUtils {

    /**
     * radii follows setCornerRadii: eight values, an x and y radius for each corner, starting
     * top-left and going clockwise.
     */
    public static Drawable getCornerDrawable(int bgColor,
                                             float[] radii) {
        GradientDrawable gd = new GradientDrawable();
        gd.setShape(GradientDrawable.RECTANGLE);
        gd.setColor(bgColor);
        gd.setCornerRadii(radii);
        return gd;
    }

    /**
     * @param bgColor 填充颜色
     * @param radius  圆角半径
     */
    public static Drawable getCornerDrawable(int bgColor,
                                             float radius) {
        GradientDrawable gd = new GradientDrawable();
        gd.setShape(GradientDrawable.RECTANGLE);
        gd.setColor(bgColor);
        gd.setCornerRadius(radius);
        return gd;
    }

    /**
     * A null or empty color string skips the fill instead of failing.
     */
    public static Drawable getCornerDrawable(String color, float
            radius) {
        GradientDrawable gd = new GradientDrawable();
        gd.setShape(GradientDrawable.RECTANGLE);
        if (!TextUtils.isEmpty(color)) {
            try {
                gd.setColor(Color.parseColor(color));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        gd.setCornerRadius(radius);
        return gd;
    }

    /**
     * @param strokeColor 描边颜色
     * @param bgColor     填充颜色，为0时不填充
     * @param radius      圆角半径
     */
    public static Drawable getCornerStrokeDrawable(int strokeWidth, int
            strokeColor, int bgColor, float radius) {
        // A bgColor of 0 skips setColor, so only the stroke is drawn. Since 0 is also fully
        // transparent, no visible fill color is lost.
        GradientDrawable gd = new GradientDrawable();
        gd.setShape(GradientDrawable.RECTANGLE);
        gd.setStroke(strokeWidth, strokeColor);
        if (bgColor != 0) {
            gd.setColor(bgColor);
        }
        gd.setCornerRadius(radius);
        return gd;
    }

    /**
     * Same as the int-stroke version, except that an empty or unparseable stroke color leaves the
     * drawable without a stroke.
     */
    public static Drawable getCornerStrokeDrawable(int strokeWidth, String
            strokeColor, int bgColor, float radius) {
        GradientDrawable gd = new GradientDrawable();
        gd.setShape(GradientDrawable.RECTANGLE);
        if (!TextUtils.isEmpty(strokeColor)) {
            try {
                gd.setStroke(strokeWidth, Color.parseColor(strokeColor));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (bgColor != 0) {
            gd.setColor(bgColor);
        }
        gd.setCornerRadius(radius);
        return gd;
    }

    /**
     * 设置view background
     */
    public static void loadBgDrawable(View view, Drawable drawable) {
        // setBackground exists from API 16 (JELLY_BEAN). Older devices fall back to the deprecated
        // setBackgroundDrawable, which does the same job.
        if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)) {
            view.setBackground(drawable);
        } else {
            view.setBackgroundDrawable(drawable);
        }
    }
}
