/*
 * Draws a bottom page indicator: a track one item width times itemCount wide, holding a slide view
 * one item wide. Selecting a position scrolls the track's contents with a Scroller. A negative
 * scroll X shifts them right, so the slide moves to position times its width. invalidate leads to
 * computeScroll, which applies each Scroller step and posts another invalidate until the scroll
 * finishes.
 */
package com.xiaomi.shop.home.view.type.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.Scroller;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.xiaomi.shop.home.view.type.R;
import com.xiaomi.shop.home.view.type.utils.DrawableUtils;

/**
 * ClassName HomeGalleryIndicator
 * Description 底部指示器效果
 */
public class HomeGalleryIndicator extends HomeBaseView {

    private View mScrollLayout, mSlideView;
    private Scroller mScroller;
    /**
     * -1 means no position has been selected yet.
     */
    private int mCurPos = -1;

    public HomeGalleryIndicator(@NonNull Context context) {
        super(context);
        init();
    }

    public HomeGalleryIndicator(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.homev2_lib_view_gallery_indicator, this);
        mScrollLayout = findViewById(R.id.scrollLayout);
        mSlideView = findViewById(R.id.slideView);
        mScroller = new Scroller(getContext());
    }

    @Override
    public void computeScroll() {
        if (mScrollLayout == null)
            return;

        // This early return means nothing is stepped while already resting at position 0.
        if (mCurPos == 0 && mScrollLayout.getScrollX() == 0)
            return;
        if (mScroller.computeScrollOffset()) {
            mScrollLayout.scrollTo(mScroller.getCurrX(), 0);
            postInvalidate();
        }
        super.computeScroll();
    }

    private void scrollSelectedView(int selectPos) {
        mCurPos = selectPos;

        if (mScroller == null || mSlideView == null)
            return;
        int curScrollX = mScrollLayout.getScrollX();
        // For example, position 2 with a 36 px slide gives a target of -72, which shifts the slide
        // 72 px right.
        int targetScrollX = -1 * selectPos * mSlideView.getMeasuredWidth();
        int scrollOffset = targetScrollX - curScrollX;
        if (scrollOffset != 0) {
            // Uses the Scroller's default duration of 250 ms and starts from the track's current
            // scroll.
            mScroller.startScroll(mScrollLayout.getScrollX(), 0, scrollOffset, 0);
            invalidate();
        }
    }

    public void setCurPos(int currentSelectPos) {
        scrollSelectedView(currentSelectPos);
    }

    public void setSize(int itemCount) {
        // The default height is 2 design dp.
        setSize(itemCount, getActualPxFromDp(2));
    }

    public void setSize(int itemCount, int height) {
        // Each item is 12 design dp wide. For 5 items on a 1080 px screen that gives 36 px per
        // item and a 180 px track.
        int widthForOneItem = getActualPxFromDp(12);

        mScrollLayout.setLayoutParams(new FrameLayout.LayoutParams(widthForOneItem * itemCount, height));
        mSlideView.setLayoutParams(new FrameLayout.LayoutParams(widthForOneItem, height));
    }

    public void setStyle(int colorForSlideView, int colorForScrollLayout) {
        // Both backgrounds are given a corner radius of 2 design dp.
        DrawableUtils.loadBgDrawable(mSlideView, DrawableUtils.getCornerDrawable(colorForSlideView, getActualPxFromDp(2)));
        DrawableUtils.loadBgDrawable(mScrollLayout, DrawableUtils.getCornerDrawable(colorForScrollLayout, getActualPxFromDp(2)));
    }
}
