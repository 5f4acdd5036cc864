/*
 * Shrinks and fades pager pages as they leave the centre, and shifts them back toward it by part
 * of the space the shrink frees.
 */
package com.dorleno.ypdbanner.transformer;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.viewpager2.widget.ViewPager2;

/**
 * 滑动时页面缩小（最小 minScale）并变淡（最淡 minAlpha）
 */
public class ZoomOutPageTransformer implements ViewPager2.PageTransformer {
    private static final float DEFAULT_MIN_SCALE = 0.85f;
    private static final float DEFAULT_MIN_ALPHA = 0.5f;
    private final float mMinScale;
    private final float mMinAlpha;

    public ZoomOutPageTransformer() {
        this(DEFAULT_MIN_SCALE, DEFAULT_MIN_ALPHA);
    }

    public ZoomOutPageTransformer(float minScale, float minAlpha) {
        mMinScale = minScale;
        mMinAlpha = minAlpha;
    }

    @Override
    public void transformPage(@NonNull View page, float position) {
        float offset = Math.min(1f, Math.abs(position));
        // Scale is 1 minus the distance but never below mMinScale: with 0.85, position 0.1 gives
        // 0.9 and position 0.5 gives 0.85.
        float scale = Math.max(mMinScale, 1f - offset);
        float vertMargin = page.getHeight() * (1f - scale) / 2f;
        float horzMargin = page.getWidth() * (1f - scale) / 2f;
        page.setTranslationX(position < 0 ? horzMargin - vertMargin / 2f : -horzMargin + vertMargin / 2f);
        page.setScaleX(scale);
        page.setScaleY(scale);
        // Alpha falls in a straight line from 1 at the centre to mMinAlpha at one page away: with
        // 0.5, position 0.5 gives 0.75.
        page.setAlpha(mMinAlpha + (1f - mMinAlpha) * (1f - offset));
    }
}
