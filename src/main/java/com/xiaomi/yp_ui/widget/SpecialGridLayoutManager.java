/*
 * Grid layout manager that scales horizontal scroll distance by an optional ratio and
 * smooth-scrolls at a fixed 50 ms per inch. Layout, vertical scrolling and starting the smooth
 * scroll are each wrapped so exceptions are printed instead of thrown. Predictive item animations
 * are turned off.
 */
package com.xiaomi.yp_ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;

public class SpecialGridLayoutManager extends GridLayoutManager {

    /**
     * 0 by default, which leaves horizontal scrolling unscaled; set through setSpeedRatio.
     */
    private double speedRatio;
    /**
     * Created on the first smoothScrollToPosition and reused afterwards, with only its target
     * position changed per call.
     */
    private LinearSmoothScroller smoothScroller;

    public SpecialGridLayoutManager(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public SpecialGridLayoutManager(Context context, int spanCount) {
        super(context, spanCount);
    }

    public SpecialGridLayoutManager(Context context, int spanCount, int orientation, boolean reverseLayout) {
        super(context, spanCount, orientation, reverseLayout);
    }

    @Override
    public void onLayoutChildren(@NonNull RecyclerView.Recycler recycler, @NonNull RecyclerView.State state) {
        try {
            super.onLayoutChildren(recycler, state);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int scrollVerticallyBy(int dy, @NonNull RecyclerView.Recycler recycler, @NonNull RecyclerView.State state) {
        try {
            return super.scrollVerticallyBy(dy, recycler, state);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Returning 0 reports that nothing was consumed when the base scroll threw.
        return 0;
    }

    @Override
    public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, final int position) {
        if (null == smoothScroller) {
            smoothScroller = new LinearSmoothScroller(recyclerView.getContext()) {
                @Override
                protected float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {
                    return 50f / displayMetrics.densityDpi;
                }
            };
        }
        smoothScroller.setTargetPosition(position);
        try {
            startSmoothScroll(smoothScroller);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean supportsPredictiveItemAnimations() {
        // False tells RecyclerView that this manager does not run predictive item animations.
        return false;
    }
    @Override
    public int scrollHorizontallyBy(int dx, @NonNull RecyclerView.Recycler recycler, @NonNull RecyclerView.State state) {
        if (this.speedRatio == 0) {
            return  super.scrollHorizontallyBy(dx, recycler, state);
        }
        // Example: ratio 0.5 and dx 40 ask the base to move 20. If all 20 are consumed, the full
        // 40 is reported, so RecyclerView treats the input as used up. If an edge stops it at 5, 5
        // is returned, and a value below dx marks that the edge was reached.
        int scrollResult = super.scrollHorizontallyBy((int)(speedRatio * dx), recycler, state);
        if(scrollResult == (int)(speedRatio * dx))
            return dx;
        return scrollResult;
    }
    public void setSpeedRatio(double ratio){
        this.speedRatio = ratio;
    }
}
