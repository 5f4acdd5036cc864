/*
 * Pages at or left of the centre, and pages at or beyond 1, are reset to normal size and place; a
 * page between 0 and 1 stays where it is while it shrinks and fades.
 */
package com.dorleno.ypdbanner.transformer;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.viewpager2.widget.ViewPager2;

/**
 * 向左滑出的页面照常移动，向右滑出的页面原地缩小淡出（最小为 minScale）
 */
public class DepthPageTransformer implements ViewPager2.PageTransformer {
    private static final float DEFAULT_MIN_SCALE = 0.75f;
    private final float mMinScale;

    public DepthPageTransformer() {
        this(DEFAULT_MIN_SCALE);
    }

    public DepthPageTransformer(float minScale) {
        mMinScale = minScale;
    }

    @Override
    public void transformPage(@NonNull View page, float position) {
        if (position <= 0f || position >= 1f) {
            // Only pages beyond plus or minus 1 are hidden; a page at exactly 1 or -1 stays fully
            // opaque.
            page.setAlpha(position < -1f || position > 1f ? 0f : 1f);
            page.setTranslationX(0f);
            page.setScaleX(1f);
            page.setScaleY(1f);
        } else {
            page.setAlpha(1f - position);
            // This translation cancels the pager's own slide, so the page stays in place.
            page.setTranslationX(page.getWidth() * -position);
            // With the default 0.75 at position 0.5, scale is 0.75 + 0.25 × 0.5 = 0.875 and alpha
            // is 0.5.
            float scale = mMinScale + (1f - mMinScale) * (1f - position);
            page.setScaleX(scale);
            page.setScaleY(scale);
        }
    }
}
