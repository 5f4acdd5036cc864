package com.xiaomi.shop.widget.vpi;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * One dot a page under a support-library pager, the current one filled: shop2's indicator, bound
 * to the legacy screens' pagers. A real count set for a looping pager counts that many dots.
 */
public class CirclePageIndicator extends com.xiaomi.shop2.widget.CirclePageIndicator
        implements ViewPager.OnPageChangeListener {
    private ViewPager mSupportPager;

    public CirclePageIndicator(Context context) {
        this(context, null);
    }

    public CirclePageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setViewPager(ViewPager pager) {
        mSupportPager = pager;
        pager.setOnPageChangeListener(this);
        onPageSelected(pager.getCurrentItem());
    }

    @Override
    public void setRealCount(int count) {
        super.setRealCount(count);
        setNeedRealPostion();
    }

    @Override
    protected int getPageCount() {
        return mSupportPager == null || mSupportPager.getAdapter() == null ? 0 : mSupportPager.getAdapter().getCount();
    }
}
