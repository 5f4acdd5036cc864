/*
 * Pager for use inside a RecyclerView, whose touch handling is set by two flags. mIsInterceptTouch
 * makes every ACTION_DOWN ask ancestors not to intercept the rest of the gesture. mIsCanScroll
 * gates paging: when it is false, the pager neither intercepts nor pages, yet still consumes its
 * touch events. Exceptions from dispatch, interception, attach and measure are swallowed.
 */
package com.xiaomi.shop.home.view.type.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

import java.lang.reflect.Field;

/**
 * viewpager用于recyclerview的时候
 * 1.需要将父类中的mFirstLayout进行修改
 * 2.需要在onAttachedToWindow的时候强刷新
 */
public class HomeInRecyclerViewPager extends ViewPager {

    private boolean mIsInterceptTouch = true;
    private boolean mIsCanScroll = true;

    public HomeInRecyclerViewPager(Context context) {
        super(context);
    }

    public HomeInRecyclerViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        try {
            // Clear ViewPager's first-layout flag so the pages are populated again after re-attaching.
            Field field = ViewPager.class.getDeclaredField("mFirstLayout");
            field.setAccessible(true);
            field.set(this, false);

            // With no adapter, getAdapter() returns null and the exception is swallowed, so the
            // current item is not re-selected.
            getAdapter().notifyDataSetChanged();
            // Re-selecting the same index after the data-set notification lays the pages out again
            // at the page shown before detaching.
            setCurrentItem(getCurrentItem());
        } catch (Exception exception) {
        }
    }

    public boolean dispatchTouchEvent(MotionEvent ev) {
        try {
            if (ev.getAction() == MotionEvent.ACTION_DOWN) {
                if (mIsInterceptTouch) {
                    // Sent on every down, so a parent scroller cannot take over a horizontal swipe
                    // that starts on the pager.
                    requestDisallowInterceptTouchEvent(true);
                }
            }
            return super.dispatchTouchEvent(ev);
        } catch (Exception e) {
            // A failure during dispatch reports the event as unhandled.
            return false;
        }

    }


    public boolean onInterceptTouchEvent(MotionEvent ev) {
        boolean result = false;
        try {
            // Intercepts only when paging is enabled and ViewPager itself would intercept.
            if (mIsCanScroll && super.onInterceptTouchEvent(ev)) {
                result = true;
            }
        } catch (Exception e) {
        }
        return result;
    }

    public boolean onTouchEvent(MotionEvent ev) {
        if (mIsCanScroll) {
            return super.onTouchEvent(ev);
        } else {
            // Consuming the event while paging is off keeps it from falling through to parents
            // without moving the page.
            return true;
        }
    }

    public void setIsInterceptTouch(boolean isInterceptTouch) {
        mIsInterceptTouch = isInterceptTouch;
    }

    public void setCanScroll(boolean canScroll) {
        mIsCanScroll = canScroll;
        // Disabling scrolling also drops the disallow-intercept request; re-enabling it leaves
        // mIsInterceptTouch false until setIsInterceptTouch(true) is called.
        if (!canScroll) {
            mIsInterceptTouch = false;
        }
    }

    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        try {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        } catch (Exception e) {
        }
    }
}
