/*
 * Turns each pager page about a vertical axis by an angle in proportion to its distance from the
 * centre.
 */
package com.dorleno.ypdbanner.transformer;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.viewpager2.widget.ViewPager2;

/**
 * 滑动时页面绕竖直中线转动，最大 maxRotate 度
 */
public class RotateYTransformer implements ViewPager2.PageTransformer {
    private static final float DEFAULT_MAX_ROTATE = 35f;
    private final float mMaxRotate;

    public RotateYTransformer() {
        this(DEFAULT_MAX_ROTATE);
    }

    public RotateYTransformer(float maxRotate) {
        mMaxRotate = maxRotate;
    }

    @Override
    public void transformPage(@NonNull View page, float position) {
        // Clamped to one page either side: with 35, position -0.5 gives -17.5 degrees and position
        // 3 gives 35.
        float offset = Math.max(-1f, Math.min(1f, position));
        // Pages left of centre pivot on their right edge and the others on their left edge, so the
        // edge nearest the centre stays put.
        page.setPivotX(position < 0 ? page.getWidth() : 0f);
        page.setPivotY(page.getHeight() / 2f);
        page.setRotationY(mMaxRotate * offset);
    }
}
