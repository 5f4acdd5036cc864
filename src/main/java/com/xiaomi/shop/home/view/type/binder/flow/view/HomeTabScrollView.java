/*
 * A HorizontalScrollView that copies its own scroll offset onto a second, linked
 * HorizontalScrollView, so the two strips move together. It also stores a scroll listener.
 */
package com.xiaomi.shop.home.view.type.binder.flow.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;

public class HomeTabScrollView extends HorizontalScrollView {
    /**
     * The view that follows this one. While it is null, nothing is mirrored.
     */
    private HorizontalScrollView mScrollView;
    private OnScrollListener mOnScrollListener;

    public HomeTabScrollView(Context context) {
        super(context);
    }

    public HomeTabScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }


    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // Mirroring runs one way only: the linked view is moved to this view's offset, but its own
        // scrolling does not move this view.
        if (null != mScrollView){
            mScrollView.scrollTo(l, t);
        }
    }

    public void setRelateScrollView(HorizontalScrollView scrollView) {
        this.mScrollView = scrollView;
    }


    /**
     * Callback with no arguments, stored through setOnScrollListener.
     */
    public interface OnScrollListener{
        public void onScroll();
    }

    public void setOnScrollListener(OnScrollListener onScrollListener){
        this.mOnScrollListener = onScrollListener;
    }
}
