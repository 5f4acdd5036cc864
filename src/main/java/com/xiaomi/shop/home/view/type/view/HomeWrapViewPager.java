/*
 * Sizes the pager's height to its tallest child. After the normal ViewPager measure, each current
 * child is measured again with the pager's width spec and an unspecified height. The largest
 * result becomes the height, and the measured width is kept. With no children the height is 0.
 * While mIsInterceptTouch is true, which is the default, every down asks ancestors not to
 * intercept the gesture.
 */
package com.xiaomi.shop.home.view.type.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

/**
 * Viewpager + 静态label的时候，wrap viewpager的高度
 */
public class HomeWrapViewPager extends ViewPager {
    private boolean mIsInterceptTouch = true;

    public HomeWrapViewPager(Context context) {
        super(context);
    }

    public HomeWrapViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int height = 0;

        for (int i = 0; i < getChildCount(); i++) {
            final View child = getChildAt(i);
            // An unspecified height lets each child report its full natural height; children of
            // 200, 340 and 280 px give 340.
            child.measure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            int h = child.getMeasuredHeight();
            if (h > height) {
                height = h;
            }
        }

        // Only children attached to the pager at measure time count, so pages not yet created do
        // not affect the height.
        setMeasuredDimension(getMeasuredWidth(), height);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            if(mIsInterceptTouch) {
                requestDisallowInterceptTouchEvent(true);
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    public void setIsInterceptTouch(boolean isInterceptTouch) {
        mIsInterceptTouch = isInterceptTouch;
    }
}
