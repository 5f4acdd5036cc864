/*
 * Posts one Runnable that turns a page and reposts itself every INTERVAL ms (3 s) while
 * mAutoScroll is set. startAutoScroll and stopAutoScroll set the flag and add or drop the pending
 * post. dispatchTouchEvent sees each touch before the pager does, so with stop-on-touch on it
 * pauses on a press and restarts on release. Detaching drops the post.
 */
package com.xiaomi.shop2.widget.special;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

/**
 * A ViewPager that turns to the next page every few seconds while auto scroll is on, wrapping
 * round at the end; a touch pauses it until the finger lifts (when stop-on-touch is set).
 */
public class AutoScrollViewPager extends ViewPager {
    private static final long INTERVAL = 3000;

    private boolean mAutoScroll;
    private boolean mStopScrollWhenTouch = true;
    private boolean mPausedByTouch;

    /**
     * Checks the flag before each turn, so a run after the flag is cleared neither turns a page
     * nor reposts.
     */
    private final Runnable mScrollTask = new Runnable() {
        @Override
        public void run() {
            if (mAutoScroll) {
                scrollOnce();
                postDelayed(this, INTERVAL);
            }
        }
    };

    public AutoScrollViewPager(Context context) {
        super(context);
    }

    public AutoScrollViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void startAutoScroll() {
        mAutoScroll = true;
        // Dropping the old post first keeps repeated calls from stacking tasks and resets the wait
        // to a full interval.
        removeCallbacks(mScrollTask);
        postDelayed(mScrollTask, INTERVAL);
    }

    public void stopAutoScroll() {
        mAutoScroll = false;
        removeCallbacks(mScrollTask);
    }

    public boolean isAutoScroll() {
        return mAutoScroll;
    }

    /** Turns one page on, back to the first after the last. */
    public void scrollOnce() {
        PagerAdapter adapter = getAdapter();
        int count = adapter == null ? 0 : adapter.getCount();
        // With no adapter or a single page there is nothing to turn to.
        if (count <= 1) {
            return;
        }
        int next = getCurrentItem() + 1;
        // Scrolls smoothly only when moving forward; past the last page it jumps to page 0 without
        // animation. With 3 pages on page 2, next is 3, so it jumps to 0.
        setCurrentItem(next >= count ? 0 : next, next < count);
    }

    public void setStopScrollWhenTouch(boolean stop) {
        mStopScrollWhenTouch = stop;
    }

    public void setStopScrollWhenTouched(boolean stop) {
        // The same as setStopScrollWhenTouch under a second name.
        setStopScrollWhenTouch(stop);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (mStopScrollWhenTouch) {
            int action = ev.getActionMasked();
            // Only a press that stops a running auto scroll marks it paused, so a release never
            // starts scrolling that was off before the press.
            if (action == MotionEvent.ACTION_DOWN && mAutoScroll) {
                mPausedByTouch = true;
                stopAutoScroll();
            } else if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) && mPausedByTouch) {
                mPausedByTouch = false;
                // The restart waits a whole interval after the finger lifts.
                startAutoScroll();
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Only the pending post is removed; mAutoScroll keeps its value, so isAutoScroll can still
        // report true.
        removeCallbacks(mScrollTask);
        super.onDetachedFromWindow();
    }
}
