package com.xiaomi.jr.widget;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * The list inside PullToRefreshRecyclerView. While its data loads it takes no touches, so no item
 * is tapped or scrolled while the items change under it.
 */
public class RefreshableRecyclerView extends RecyclerView {
    private boolean mLoading;

    public RefreshableRecyclerView(Context context) {
        this(context, null);
    }

    public RefreshableRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setLoading(boolean loading) {
        mLoading = loading;
    }

    public boolean isLoading() {
        return mLoading;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        return mLoading || super.onInterceptTouchEvent(e);
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        return mLoading || super.onTouchEvent(e);
    }
}
