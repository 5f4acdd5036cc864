/*
 * Scale is 1 − (1 − minScale) × min(1, |position|), so the default 0.85 at position 0.5 gives
 * 0.925 and any page at a distance of 1 or more gives 0.85.
 */
package com.dorleno.ypdbanner.transformer;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.viewpager2.widget.ViewPager2;

/**
 * 两侧页面缩小并向中间靠拢，中间页面原大
 */
public class MZScaleInTransformer implements ViewPager2.PageTransformer {
    private static final float DEFAULT_MIN_SCALE = 0.85f;
    private final float mMinScale;

    public MZScaleInTransformer() {
        this(DEFAULT_MIN_SCALE);
    }

    public MZScaleInTransformer(float minScale) {
        mMinScale = minScale;
    }

    @Override
    public void transformPage(@NonNull View page, float position) {
        float offset = Math.min(1f, Math.abs(position));
        float scale = 1f - (1f - mMinScale) * offset;
        page.setScaleX(scale);
        page.setScaleY(scale);
        page.setPivotY(page.getHeight() / 2f);
        // The pivot is the page's edge that faces the centre: the right edge for pages on the
        // left, the left edge for the others; at position 0 the scale is 1, so the pivot has no
        // effect.
        page.setPivotX(page.getWidth() * (position < 0 ? 1f : 0f));
    }
}
