/*
 * Applies a YPDToastStyle to a toast's views and positions the toast. updateStyle sizes the shape
 * view from dp values and gives it a GradientDrawable background and a rounded outline clip. When
 * a shadow is fully configured, it then replaces that background with a ShadowDrawable that also
 * enlarges the view by the shadow spread. After that it styles the message text and resizes the
 * icon. Colors go through getColor helpers that use white as the marker for a missing or
 * unparsable value, so a white style color is skipped just like a missing one. Every dp value is
 * truncated to an int before it is converted to pixels.
 */
package com.dorleno.toast.dialog;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Outline;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewOutlineProvider;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.dorleno.toast.YPDToastStyle;
import com.dorleno.toast.shadow.ShadowDrawable;
import com.dorleno.ypdbase.utils.DisplayUtils;

public class YPDToastStyleHelper {
    /**
     * Each of the three views is optional and is handled only when non-null. A style field that is
     * zero or negative leaves the current layout size, text size or color as it is.
     */
    public static void updateStyle(Context mContext, YPDToastStyle style, View rootView, View mShapeView, TextView mMessageView, ImageView mIcon) {
        if (mContext == null || style == null) return;
        if (mShapeView != null) {
            ViewGroup.LayoutParams mShapeLp = mShapeView.getLayoutParams();
            // Float dp sizes are truncated before conversion, e.g. 40.9 becomes 40 dp.
            if (style.width > 0) {
                mShapeLp.width = dp2px(mContext, (int) style.width);
            }

            if (style.height > 0) {
                mShapeLp.height = dp2px(mContext, (int) style.height);
            }
            mShapeView.setLayoutParams(mShapeLp);

            // A radius of zero means the background gets no rounded corners and the view gets no
            // outline clipping.
            float radius = 0;
            if (style.borderRadius > 0) {
                radius = dp2px(mContext, (int) style.borderRadius);
            }
            // Order matters: setBackground installs the plain background first, and setShadow,
            // when its conditions hold, replaces it and resizes the view, so the shadow version
            // wins.
            setBackground(mShapeView, mContext, style, radius);
            if (radius > 0) {
                setRound(mShapeView, radius);
            }
            setShadow(mContext, mShapeView, style);
        }

        if (mMessageView != null) {
            // setTextSize(float) treats the value as scaled pixels, so textSize does not pass
            // through dp2px.
            if (style.textSize > 0) {
                mMessageView.setTextSize(style.textSize);
            }
            // getColor returns Color.WHITE (-1) when the color can't be parsed
            if (getColor(style.textColor) != Color.WHITE) {
                mMessageView.setTextColor(getColor(style.textColor));
            }
        }

        if (mIcon != null) {
            ViewGroup.LayoutParams mIconLp = mIcon.getLayoutParams();
            if (style.iconWidth > 0) {
                mIconLp.width = dp2px(mContext, (int) style.iconWidth);
            }
            if (style.iconHeight > 0) {
                mIconLp.height = dp2px(mContext, (int) style.iconHeight);
            }
            mIcon.setLayoutParams(mIconLp);
        }

    }

    /**
     * Draws a shadow only when width, height, shadow color and shadow radius are all set;
     * otherwise the GradientDrawable from setBackground stays. Any exception is printed and
     * swallowed, which also leaves the earlier background in place.
     */
    private static void setShadow(Context mContext, View mShapeView, YPDToastStyle style) {
        if (mContext == null || mShapeView == null || style == null) return;

        try {
            if (style.width <= 0 || style.height <= 0 || style.shadow == null || TextUtils.isEmpty(style.shadow.color) || style.shadow.radius <= 0) {
                return;
            }

            double offsetWidth = 0.0;
            double offsetHeight = 0.0;
            // Without an offset the shadow sits directly under the shape.
            if (style.shadow.offset != null) {
                offsetWidth = style.shadow.offset.width;
                offsetHeight = style.shadow.offset.height;
            }
            // Every dimension is converted to pixels here. An unparsable fill, border or shadow
            // color falls back to the given default rather than to the white marker, e.g.
            // backgroundColor "bad" yields #B3000000.
            ShadowDrawable.setShadowDrawable(mShapeView,
                    getColor(style.backgroundColor, "#B3000000"),
                    dp2px(mContext, (int) style.width),
                    dp2px(mContext, (int) style.height),
                    dp2px(mContext, (int) style.borderRadius),
                    dp2px(mContext, (int) style.borderWidth),
                    getColor(style.borderColor, "#0f000000"),
                    getColor(style.shadow.color, "#0f000000"),
                    dp2px(mContext, (int) style.shadow.radius),
                    dp2px(mContext, (int) offsetWidth),
                    dp2px(mContext, (int) offsetHeight),
                    (float) style.shadow.opacity);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Centers the toast and shifts it by androidCenter, rounding each offset down: x 10.9 gives
     * 10, and -0.5 gives -1. Returns true only when the gravity was applied, and false when there
     * is no center or setGravity throws.
     */
    public static boolean setToastLocation(Toast toast, YPDToastStyle style) {
        if (toast == null || style == null || style.androidCenter == null) return false;
        try {
            toast.setGravity(Gravity.CENTER, (int) Math.floor(style.androidCenter.x), (int) Math.floor(style.androidCenter.y));
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }


    private static int dp2px(Context mContext, int dp) {
        return DisplayUtils.dp2px(mContext, dp);
    }

    /**
     * Tries the style color, then the fallback hex, and returns white only if both fail to parse.
     */
    private static int getColor(String color, String defaultHex) {
        int mColor = Color.WHITE;
        if (!TextUtils.isEmpty(color)) {
            try {
                return Color.parseColor(color);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        try {
            return Color.parseColor(defaultHex);
        } catch (Exception e) {
            e.printStackTrace();
            return mColor;
        }
    }

    /**
     * Returns white for an empty or unparsable value; callers compare the result against white to
     * decide whether a color was given.
     */
    private static int getColor(String color) {
        int mColor = Color.WHITE;
        if (!TextUtils.isEmpty(color)) {
            try {
                return Color.parseColor(color);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return mColor;
    }

    private static void setRound(View target, final float mRadius) {
        // Outline clipping needs API 21, so older devices keep square corners. The outline reads
        // the view's size each time it is queried, so it follows later resizes.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && target != null) {
            target.setOutlineProvider(new ViewOutlineProvider() {
                @Override
                public void getOutline(View view, Outline outline) {
                    outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), mRadius);
                }
            });
            target.setClipToOutline(true);
        }
    }

    private static void setBackground(View view, Context mContext, YPDToastStyle style, float radius) {
        if (view != null && mContext != null && style != null) {
            GradientDrawable mDrawable = new GradientDrawable();
            mDrawable.setShape(GradientDrawable.RECTANGLE);
            int borderWidth = dp2px(mContext, (int) style.borderWidth);
            int mStrokeColor = getColor(style.borderColor);
            // The border is drawn only when the converted width is at least 1 px and a non-white
            // border color parses; 0.5 dp truncates to 0 and draws none.
            if (borderWidth > 0 && mStrokeColor != Color.WHITE) {
                //描边
                mDrawable.setStroke(borderWidth, mStrokeColor);
            }
            //圆角
            if (radius > 0) {
                mDrawable.setCornerRadius(radius);
            }
            int mBackgroundColor = getColor(style.backgroundColor);
            // With no usable background color the drawable is left without a fill.
            if (mBackgroundColor != Color.WHITE) {
                mDrawable.setColor(mBackgroundColor);
            }
            view.setBackground(mDrawable);
        }
    }
}
