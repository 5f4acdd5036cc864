/*
 * LinearLayoutManager, vertical by default, that swallows exceptions from layout and from
 * scroll-state changes. It also adds a smooth scroll that stops with the target item aligned to
 * the start edge.
 */
package com.xiaomi.shop.home.view.type;

import android.content.Context;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;

public class HomeLayoutManager extends LinearLayoutManager {

    private Context mContext;

    public HomeLayoutManager(Context context) {
        super(context);
        this.mContext = context;
    }

    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        try {
            // Exceptions thrown while laying out children are printed instead of propagated.
            super.onLayoutChildren(recycler, state);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Scrolls until the target item sits flush with the start edge, using TopSmoothScroller.
     */
    public void startSmoothScroll(int targetPosition) {
        TopSmoothScroller tss = new TopSmoothScroller(mContext);
        tss.setTargetPosition(targetPosition);
        super.startSmoothScroll(tss);
    }

    @Override
    public void onScrollStateChanged(int state) {
        try {
            super.onScrollStateChanged(state);
        } catch (Exception e) {
        }
    }

    public class TopSmoothScroller extends LinearSmoothScroller {

        TopSmoothScroller(Context context) {
            super(context);
        }

        @Override
        protected int getVerticalSnapPreference() {
            // SNAP_TO_START aligns the child's start with the parent's start, here on both axes.
            return SNAP_TO_START;
        }

        @Override
        protected int getHorizontalSnapPreference() {
            return SNAP_TO_START;
        }
    }
}
