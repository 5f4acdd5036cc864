/*
 * A Scroller that ignores the duration its callers pass and always uses mDuration, which is 100 ms
 * until setDuration changes it. HomeBanner installs it in its pager with its own scroll time.
 */
package com.xiaomi.shop.home.view.type.view.banner;

import android.content.Context;
import android.view.animation.Interpolator;
import android.widget.Scroller;

public class HomeBannerScroller extends Scroller {
    private int mDuration = 100;

    HomeBannerScroller(Context context) {
        super(context);
    }

    public HomeBannerScroller(Context context, Interpolator interpolator) {
        super(context, interpolator);
    }

    public HomeBannerScroller(Context context, Interpolator interpolator, boolean flywheel) {
        super(context, interpolator, flywheel);
    }

    /**
     * Both startScroll variants substitute mDuration, so durations computed by ViewPager have no
     * effect.
     */
    @Override
    public void startScroll(int startX, int startY, int dx, int dy, int duration) {
        super.startScroll(startX, startY, dx, dy, mDuration);
    }

    @Override
    public void startScroll(int startX, int startY, int dx, int dy) {
        super.startScroll(startX, startY, dx, dy, mDuration);
    }

    public void setDuration(int duration) {
        mDuration = duration;
    }
}
