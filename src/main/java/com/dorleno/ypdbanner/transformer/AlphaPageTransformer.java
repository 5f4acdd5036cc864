/*
 * Alpha falls linearly from 1 at position 0 to minAlpha at a distance of 1, e.g. the default 0.5
 * at position 0.5 gives 0.75.
 */
package com.dorleno.ypdbanner.transformer;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.viewpager2.widget.ViewPager2;

/**
 * 离开中间的页面逐渐变淡，两侧最淡为 minAlpha
 */
public class AlphaPageTransformer implements ViewPager2.PageTransformer {
    private static final float DEFAULT_MIN_ALPHA = 0.5f;
    private final float mMinAlpha;

    public AlphaPageTransformer() {
        this(DEFAULT_MIN_ALPHA);
    }

    public AlphaPageTransformer(float minAlpha) {
        mMinAlpha = minAlpha;
    }

    @Override
    public void transformPage(@NonNull View page, float position) {
        // Clamping keeps pages farther than one page away at minAlpha instead of letting them go
        // lower.
        float offset = Math.min(1f, Math.abs(position));
        page.setAlpha(1f - (1f - mMinAlpha) * offset);
    }
}
