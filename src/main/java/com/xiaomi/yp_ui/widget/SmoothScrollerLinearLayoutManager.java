/*
 * Linear layout manager whose smoothScrollToPosition runs at an adjustable pace, set in
 * milliseconds per inch and defaulting to 400. Each smooth scroll builds a new
 * LinearSmoothScroller that reads the current field, so updateMillisecondsPerInch applies from the
 * next scroll on. onLayoutChildren also catches IndexOutOfBoundsException from the base layout and
 * prints it.
 */
package com.xiaomi.yp_ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;

public class SmoothScrollerLinearLayoutManager extends LinearLayoutManager {

    /**
     * Time to scroll one inch of screen; larger values mean slower scrolling.
     */
    private float millisecondsPerInch = 400f;

    public SmoothScrollerLinearLayoutManager(Context context) {
        super(context);
    }

    public SmoothScrollerLinearLayoutManager(Context context, float millisecondsPerInch) {
        super(context);
        this.millisecondsPerInch = millisecondsPerInch;
    }

    public SmoothScrollerLinearLayoutManager(Context context, int orientation, boolean reverseLayout, float millisecondsPerInch) {
        super(context, orientation, reverseLayout);
        this.millisecondsPerInch = millisecondsPerInch;
    }

    public SmoothScrollerLinearLayoutManager(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes, float millisecondsPerInch) {
        super(context, attrs, defStyleAttr, defStyleRes);
        this.millisecondsPerInch = millisecondsPerInch;
    }

    @Override
    public void onLayoutChildren(@NonNull RecyclerView.Recycler recycler, @NonNull RecyclerView.State state) {
        try {
            super.onLayoutChildren(recycler, state);
        } catch (IndexOutOfBoundsException e) {
            e.printStackTrace();
        }
    }

    public void updateMillisecondsPerInch(float millisecondsPerInch) {
        this.millisecondsPerInch = millisecondsPerInch;
    }

    @Override
    public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, final int position) {

        LinearSmoothScroller linearSmoothScroller = new LinearSmoothScroller(recyclerView.getContext()) {

            //这里可以控制滚动的速度
            @Override
            protected float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {
                // Converts time per inch into time per pixel: at 400 and 440 dpi this is about
                // 0.91 ms per pixel, so a 1000px scroll takes about 909 ms.
                return millisecondsPerInch / displayMetrics.densityDpi;
            }
        };
        linearSmoothScroller.setTargetPosition(position);
        startSmoothScroll(linearSmoothScroller);
    }

}
