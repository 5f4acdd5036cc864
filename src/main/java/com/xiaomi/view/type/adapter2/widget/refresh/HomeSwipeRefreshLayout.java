/*
 * SwipeRefreshLayout that starts a pull only while a finger is down and the chosen child is at its
 * top, and that leaves horizontal drags to its children. The touch methods keep mIsTouch true from
 * ACTION_DOWN until ACTION_UP or ACTION_CANCEL. canChildScrollUp reads that flag together with the
 * child set by setScrollUpChild.
 */
package com.xiaomi.view.type.adapter2.widget.refresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import androidx.annotation.NonNull;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

/**
 * 首页下拉刷新框架
 */
public class HomeSwipeRefreshLayout extends SwipeRefreshLayout {
    private View mScrollUpChild;
    private boolean mIsTouch;
    private float mPrevX;
    private int mTouchSlop;

    public HomeSwipeRefreshLayout(@NonNull Context context) {
        this(context, null);
    }

    public HomeSwipeRefreshLayout(@NonNull Context context, AttributeSet attrs) {
        super(context, attrs);
        ViewConfiguration vc = ViewConfiguration.get(context);
        mTouchSlop = vc.getScaledTouchSlop();
    }

    public void setScrollUpChild(View view) {
        mScrollUpChild = view;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mIsTouch = true;
                mPrevX = ev.getX();
                break;

            case MotionEvent.ACTION_MOVE:
                // A sideways move past the touch slop is not intercepted, so horizontal drags
                // reach the children instead of starting a refresh.
                if (Math.abs(ev.getX() - mPrevX) > mTouchSlop) {
                    return false;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mIsTouch = false;
                break;
            default:
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // super sees the release while the finger still counts as down, so the pull can end.
        boolean handled = super.onTouchEvent(ev);
        switch (ev.getAction()) {
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mIsTouch = false;
                break;
            default:
        }
        return handled;
    }

    @Override
    public boolean canChildScrollUp() {
        if (mScrollUpChild != null) {
            // Returning true blocks a pull, so with no finger down the layout acts as if the child
            // could still scroll; without a child, the default check applies.
            return mScrollUpChild.canScrollVertically(-1) || !mIsTouch;
        }
        return super.canChildScrollUp();

    }


}
