/*
 * Shrinks pager pages in a straight line with their distance from the centre, from full size at
 * position 0 down to mMinScale at one page away and beyond.
 */
package com.dorleno.ypdbanner.transformer;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.viewpager2.widget.ViewPager2;

/**
 * 中间的页面原大，两侧的页面缩小到 minScale
 */
public class ScaleTransformer implements ViewPager2.PageTransformer {
    private static final float DEFAULT_MIN_SCALE = 0.85f;
    private final float mMinScale;

    public ScaleTransformer() {
        this(DEFAULT_MIN_SCALE);
    }

    public ScaleTransformer(float minScale) {
        mMinScale = minScale;
    }

    @Override
    public void transformPage(@NonNull View page, float position) {
        float offset = Math.min(1f, Math.abs(position));
        // With the default 0.85, position -0.5 gives 1 - 0.15 × 0.5 = 0.925.
        float scale = 1f - (1f - mMinScale) * offset;
        page.setPivotY(page.getHeight() / 2f);
        // The pivot is the edge nearest the centre, so pages shrink toward the middle page.
        page.setPivotX(position < 0 ? page.getWidth() : 0f);
        page.setScaleX(scale);
        page.setScaleY(scale);
    }
}
