/*
 * Builds rectangle and oval GradientDrawable backgrounds from colours, corner radii, sizes and
 * strokes. It also offers a helper that applies a drawable as a view background on old and new API
 * levels. Each factory call creates a new drawable, so one result can be changed without affecting
 * another. The string-colour variants parse with Color.parseColor and skip that colour when the
 * string is empty or cannot be parsed.
 */
package com.xiaomi.shop.home.view.type.utils;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;

public class DrawableUtils {
    /**
     * Only shape and intrinsic size are set, so the drawable has no fill or stroke.
     */
    public static Drawable getShapeDrawable(int mWidth, int mHeight) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(GradientDrawable.RECTANGLE);
        drawable.setSize(mWidth, mHeight);
        return drawable;
    }

    /**
     * GradientDrawable reads the radii as four x/y pairs in the order top-left, top-right,
     * bottom-right, bottom-left, so the array needs eight values.
     */
    public static Drawable getCornerDrawable(int mColor, float[] mResour) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(GradientDrawable.RECTANGLE);
        drawable.setColor(mColor);
        drawable.setCornerRadii(mResour);
        return drawable;
    }

    public static Drawable getOvalDrawable(int mColor) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(GradientDrawable.OVAL);
        drawable.setColor(mColor);
        return drawable;
    }

    public static Drawable getCornerDrawable(int mColor, float mResour) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(GradientDrawable.RECTANGLE);
        drawable.setColor(mColor);
        drawable.setCornerRadius(mResour);
        return drawable;
    }

    public static GradientDrawable getCornerDrawable(int mColor, float mResour, int mWidth, int mHeight) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(GradientDrawable.RECTANGLE);
        drawable.setColor(mColor);
        drawable.setCornerRadius(mResour);
        drawable.setSize(mWidth, mHeight);
        return drawable;
    }

    /**
     * An empty or invalid colour string still returns the rounded rectangle, just without a fill.
     */
    public static Drawable getCornerDrawable(String mColor, float resour) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(GradientDrawable.RECTANGLE);
        if (!TextUtils.isEmpty(mColor)) {
            try {
                drawable.setColor(Color.parseColor(mColor));
            } catch (Exception e) {
            }
        }
        drawable.setCornerRadius(resour);
        return drawable;
    }

    /**
     * A bgColor of 0 means no fill, so a fully transparent black fill cannot be requested this
     * way. The stroke is always applied.
     */
    public static Drawable getCornerStrokeDrawable(int strokewid, int strokecolor, int bgColor, float resour) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(GradientDrawable.RECTANGLE);
        drawable.setStroke(strokewid, strokecolor);
        if (bgColor != 0) {
            drawable.setColor(bgColor);
        }
        drawable.setCornerRadius(resour);
        return drawable;
    }

    /**
     * An invalid stroke colour drops the stroke but still applies the fill and the radius.
     */
    public static Drawable getCornerStrokeDrawable(int strokewid, String strokecolor, int bgColor, float resour) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(GradientDrawable.RECTANGLE);
        if (!TextUtils.isEmpty(strokecolor)) {
            try {
                drawable.setStroke(strokewid, Color.parseColor(strokecolor));
            } catch (Exception e) {

            }
        }
        if (bgColor != 0) {
            drawable.setColor(bgColor);
        }
        drawable.setCornerRadius(resour);
        return drawable;
    }

    /**
     * setBackground exists only from API 16, so older devices use the deprecated
     * setBackgroundDrawable, which does the same job.
     */
    public static void loadBgDrawable(View view, Drawable drawable) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) { // API 16
            view.setBackground(drawable);
        } else { // API 15
            view.setBackgroundDrawable(drawable);
        }
    }
}
