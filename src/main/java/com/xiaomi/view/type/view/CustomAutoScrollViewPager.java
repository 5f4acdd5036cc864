package com.xiaomi.view.type.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.viewpager.widget.PagerAdapter;

import com.xiaomi.shop2.widget.special.AutoScrollViewPager;

/**
 * Auto-scrolling pager with its own interval that holds the next turn while the user is scrolling
 * or a page's entry animation runs; with cycle on it goes from the last page back to the first
 * (animated when border animation is on), with cycle off it stops at the last page.
 */
public class CustomAutoScrollViewPager extends AutoScrollViewPager {
    private long mInterval = 3000;
    private boolean mCycle = true;
    private boolean mBorderAnimation;
    private boolean mInScrolling;
    private boolean mInAnimation;
    private boolean mRunning;

    private final Runnable mTurnTask = new Runnable() {
        @Override
        public void run() {
            if (!mRunning) {
                return;
            }
            if (!mInScrolling && !mInAnimation) {
                turnPage();
            }
            postDelayed(this, mInterval);
        }
    };

    public CustomAutoScrollViewPager(Context context) {
        super(context);
    }

    public CustomAutoScrollViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setInterval(long interval) {
        mInterval = interval;
    }

    public void setCycle(boolean cycle) {
        mCycle = cycle;
    }

    public void setBorderAnimation(boolean borderAnimation) {
        mBorderAnimation = borderAnimation;
    }

    public void setInScrolling(boolean inScrolling) {
        mInScrolling = inScrolling;
    }

    public void setInAnimtaion(boolean inAnimation) {
        mInAnimation = inAnimation;
    }

    @Override
    public void startAutoScroll() {
        startAutoScroll((int) mInterval);
    }

    /** The first turn comes after delayTimeInMills, the next ones every interval. */
    public void startAutoScroll(int delayTimeInMills) {
        mRunning = true;
        removeCallbacks(mTurnTask);
        postDelayed(mTurnTask, delayTimeInMills);
    }

    @Override
    public void stopAutoScroll() {
        mRunning = false;
        removeCallbacks(mTurnTask);
        super.stopAutoScroll();
    }

    @Override
    public boolean isAutoScroll() {
        return mRunning;
    }

    private void turnPage() {
        PagerAdapter adapter = getAdapter();
        int count = adapter == null ? 0 : adapter.getCount();
        if (count <= 1) {
            return;
        }
        int next = getCurrentItem() + 1;
        if (next < count) {
            setCurrentItem(next, true);
        } else if (mCycle) {
            setCurrentItem(0, mBorderAnimation);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(mTurnTask);
        super.onDetachedFromWindow();
    }
}
