/*
 * Rotation is −maxRotate × position with position clamped to −1…1, around the top centre; with the
 * default 15, position 0.5 gives −7.5 degrees, i.e. counter-clockwise.
 */
package com.dorleno.ypdbanner.transformer;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.viewpager2.widget.ViewPager2;

/**
 * 滑动时页面以顶边中点为轴旋转，最大 maxRotate 度
 */
public class RotateUpPageTransformer implements ViewPager2.PageTransformer {
    private static final float DEFAULT_MAX_ROTATE = 15f;
    private final float mMaxRotate;

    public RotateUpPageTransformer() {
        this(DEFAULT_MAX_ROTATE);
    }

    public RotateUpPageTransformer(float maxRotate) {
        mMaxRotate = maxRotate;
    }

    @Override
    public void transformPage(@NonNull View page, float position) {
        float offset = Math.max(-1f, Math.min(1f, position));
        page.setPivotX(page.getWidth() / 2f);
        page.setPivotY(0f);
        // The sign is the opposite of the bottom-pivot version, so pages on each side tilt the
        // other way.
        page.setRotation(-mMaxRotate * offset);
    }
}
