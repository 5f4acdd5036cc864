/*
 * ViewPager whose touch interception catches IllegalArgumentException and
 * ArrayIndexOutOfBoundsException from the base class and returns false, so the event goes on to
 * the child views instead of ending the app.
 */
package com.xiaomi.yp_ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

public class MiViewPager extends ViewPager {

    public MiViewPager(Context context) {
        super(context);
    }

    public MiViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        try {
            return super.onInterceptTouchEvent(ev);
        } catch (IllegalArgumentException | ArrayIndexOutOfBoundsException e) {
            // 忽略异常，不拦截事件
            return false;
        }
    }
}
