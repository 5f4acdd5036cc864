package com.xiaomi.shop.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

/**
 * A scroll view that can leave its children's touches to them (setInterceptTouch(false)), e.g.
 * so that dragging over a rating bar sets the stars instead of scrolling.
 */
public class BaseScrollView extends ScrollView {
    private boolean mInterceptTouch = true;

    public BaseScrollView(Context context) {
        super(context);
    }

    public BaseScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setInterceptTouch(boolean interceptTouch) {
        mInterceptTouch = interceptTouch;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return mInterceptTouch && super.onInterceptTouchEvent(ev);
    }
}
