/*
 * Lays pages out in a line and snaps each one into place with a PagerSnapHelper. It reports the
 * snapped position to an OnItemSelectedListener. attach must be called first, because it wires the
 * snap helper and scroll listener and sets the initial page. Selection is reported from three
 * places: the first layout after attach, scroll idle, and (optionally) while a fling settles. All
 * three go through dispatchSelected, which drops repeats of the last position.
 */
package com.xiaomi.yp_pic_pick.gallery.utils;

import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

/**
 * 画廊布局：一页一张、按页吸附，选中页变化时回调 OnItemSelectedListener
 */
public class GalleryLayoutManager extends LinearLayoutManager {

    public static final int HORIZONTAL = RecyclerView.HORIZONTAL;
    public static final int VERTICAL = RecyclerView.VERTICAL;

    /**
     * Finds the page nearest the center; that view decides which position counts as selected.
     */
    private final PagerSnapHelper mSnapHelper = new PagerSnapHelper();
    /**
     * Stays null until attach; dispatchSelected does nothing before then.
     */
    private RecyclerView mRecyclerView;
    private OnItemSelectedListener mOnItemSelectedListener;
    private boolean mCallbackInFling;
    private int mInitialPosition = RecyclerView.NO_POSITION;
    /**
     * NO_POSITION means nothing has been reported since the last attach, which makes the next
     * completed layout report the initial page.
     */
    private int mSelectedPosition = RecyclerView.NO_POSITION;

    public GalleryLayoutManager(int orientation) {
        super(null, orientation, false);
    }

    public void setOnItemSelectedListener(OnItemSelectedListener listener) {
        mOnItemSelectedListener = listener;
    }

    /**
     * true：惯性滑动途中经过的页也回调；false：只在停下后回调
     */
    public void setCallbackInFling(boolean callbackInFling) {
        mCallbackInFling = callbackInFling;
    }

    public int getCurSelectedPosition() {
        return mSelectedPosition;
    }

    /**
     * 接到 RecyclerView 上并选中 selectedPosition
     */
    public void attach(RecyclerView recyclerView, int selectedPosition) {
        if (recyclerView == null) {
            throw new IllegalArgumentException("The attach RecycleView must not null!!");
        }
        mRecyclerView = recyclerView;
        // Negative positions are clamped, e.g. -1 becomes 0.
        mInitialPosition = Math.max(0, selectedPosition);
        mSelectedPosition = RecyclerView.NO_POSITION;
        // Wiring happens only the first time this manager is set on the view, so calling attach
        // again on the same RecyclerView does not add a second scroll listener.
        if (recyclerView.getLayoutManager() != this) {
            recyclerView.setLayoutManager(this);
            // SnapHelper.attachToRecyclerView throws IllegalStateException if an OnFlingListener
            // is already set, so any existing one is cleared first.
            recyclerView.setOnFlingListener(null);
            mSnapHelper.attachToRecyclerView(recyclerView);
            recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(RecyclerView rv, int newState) {
                    if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                        dispatchSelected();
                    }
                }

                @Override
                public void onScrolled(RecyclerView rv, int dx, int dy) {
                    // With callbackInFling on, a fling from page 2 to 5 can report pages in
                    // between as they pass the center; with it off, only the page where scrolling
                    // stops is reported.
                    if (mCallbackInFling && rv.getScrollState() == RecyclerView.SCROLL_STATE_SETTLING) {
                        dispatchSelected();
                    }
                }
            });
        }
        // Offset 0 puts the initial page at the start edge; the snap helper's centering decides
        // what counts as selected afterwards.
        scrollToPositionWithOffset(mInitialPosition, 0);
    }

    @Override
    public void onLayoutCompleted(RecyclerView.State state) {
        super.onLayoutCompleted(state);
        // Runs only until the first report after attach and only once children exist, so an empty
        // adapter reports nothing.
        if (mSelectedPosition == RecyclerView.NO_POSITION && getChildCount() > 0) {
            dispatchSelected();
        }
    }

    private void dispatchSelected() {
        View snap = mSnapHelper.findSnapView(this);
        if (snap == null || mRecyclerView == null) {
            return;
        }
        int position = getPosition(snap);
        // Repeated idle or settling events on the same page do not call the listener again.
        if (position == mSelectedPosition) {
            return;
        }
        mSelectedPosition = position;
        if (mOnItemSelectedListener != null) {
            mOnItemSelectedListener.onItemSelected(mRecyclerView, snap, position);
        }
    }

    public interface OnItemSelectedListener {
        void onItemSelected(RecyclerView recyclerView, View item, int position);
    }
}
