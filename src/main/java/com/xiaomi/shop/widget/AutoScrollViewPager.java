/*
 * Moves a ViewPager forward one page at a time with a main-thread task that reposts itself while
 * auto scroll is on. A finger down stops the task and the end of that gesture restarts it.
 * Detaching from the window cancels any pending step.
 */
package com.xiaomi.shop.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/** A pager that moves to its next page every few seconds, and stops while it is touched. */
public class AutoScrollViewPager extends ViewPager {
    public static final int DEFAULT_INTERVAL = 4000;

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private int mInterval = DEFAULT_INTERVAL;
    private boolean mAutoScroll;
    private boolean mStopScrollWhenTouch = true;
    /**
     * Set only when a touch stopped scrolling, so lifting the finger restarts only a pager that
     * was running before the touch.
     */
    private boolean mStoppedByTouch;

    private final Runnable mScrollTask = new Runnable() {
        @Override
        public void run() {
            if (mAutoScroll && getAdapter() != null && getAdapter().getCount() > 1) {
                // Wraps from the last page to the first: with 5 pages, item 4 goes to 0. With one
                // page or no adapter nothing moves, but the task keeps checking again.
                setCurrentItem((getCurrentItem() + 1) % getAdapter().getCount(), true);
            }
            if (mAutoScroll) {
                mHandler.postDelayed(this, mInterval);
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
        startAutoScroll(mInterval);
    }

    public void startAutoScroll(int interval) {
        mInterval = interval;
        mAutoScroll = true;
        // Removing first leaves a single pending task even when start is called twice.
        mHandler.removeCallbacks(mScrollTask);
        mHandler.postDelayed(mScrollTask, mInterval);
    }

    public void stopAutoScroll() {
        mAutoScroll = false;
        mHandler.removeCallbacks(mScrollTask);
    }

    public void setStopScrollWhenTouch(boolean stop) {
        mStopScrollWhenTouch = stop;
    }

    public void setStopScrollWhenTouched(boolean stop) {
        setStopScrollWhenTouch(stop);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (mStopScrollWhenTouch) {
            if (ev.getActionMasked() == MotionEvent.ACTION_DOWN && mAutoScroll) {
                mStoppedByTouch = true;
                stopAutoScroll();
            } else if ((ev.getActionMasked() == MotionEvent.ACTION_UP
                    || ev.getActionMasked() == MotionEvent.ACTION_CANCEL) && mStoppedByTouch) {
                mStoppedByTouch = false;
                // Restarts with the interval used last.
                startAutoScroll();
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Only the pending step is dropped and mAutoScroll stays true. Scrolling resumes on the
        // next startAutoScroll call, or at the end of a touch gesture when touch stopping is on.
        mHandler.removeCallbacks(mScrollTask);
        super.onDetachedFromWindow();
    }
}
