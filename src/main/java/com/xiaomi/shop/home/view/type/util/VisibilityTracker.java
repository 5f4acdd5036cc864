/*
 * Reports whether a view is on screen enough to count as visible inside a RecyclerView. Scrolls,
 * scroll-state changes, layout changes of the target and forceCheck all go through debounceCheck,
 * which reposts one main-thread runnable 60 ms out, so a burst of events yields a single check.
 * check compares the share of the view's area left by getGlobalVisibleRect with the threshold and
 * passes the result to the callback every time, even when it has not changed. The constructor
 * attaches both listeners; release detaches them and drops any pending check.
 */
package com.xiaomi.shop.home.view.type.util;

import android.graphics.Rect;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;
import androidx.recyclerview.widget.RecyclerView;

@RequiresApi(api = Build.VERSION_CODES.HONEYCOMB)
public final class VisibilityTracker implements View.OnLayoutChangeListener {
    private final View targetView;
    private final RecyclerView recyclerView;
    private final Callback callback;

    /**
     * Filled in by getGlobalVisibleRect on each check; it is only touched on the main thread
     * because checks run through uiHandler.
     */
    private final Rect visibleRect = new Rect(); // 复用避免 GC
    private final Handler uiHandler = new Handler(Looper.getMainLooper());
    private float visibilityThreshold = 1.0f; // 可见阈值，0.0~1.0，1.0 表示完全可见
    private static final float DEFAULT_VISIBILITY_THRESHOLD = 1.0f; // 默认阈值
    private static final long DEBOUNCE_MS = 60L; // 抖动防抖

    public interface Callback {
        void onVisibilityChange(boolean visible);
    }

    private final RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(@NonNull RecyclerView rv, int dx, int dy) {
            debounceCheck();
        }

        @Override
        public void onScrollStateChanged(@NonNull RecyclerView rv, int newState) {
            debounceCheck();
        }
    };

    private final Runnable checkRunnable = new Runnable() {
        @Override
        public void run() {
            check();
        }
    };

    /**
     * Either view may be null: a null RecyclerView means no scroll triggers, and a null target
     * makes every check report false.
     */
    public VisibilityTracker(View targetView, RecyclerView recyclerView, Callback callback) {
        this.targetView = targetView;
        this.recyclerView = recyclerView;
        this.callback = callback;

        if (this.recyclerView != null) {
            this.recyclerView.addOnScrollListener(scrollListener);
        }
        if (this.targetView != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            this.targetView.addOnLayoutChangeListener(this);
        }
    }

    /**
     * 设置可见阈值，0.0~1.0，1.0 表示完全可见
     *
     * @param threshold 可见阈值
     */
    public void setVisibilityThreshold(float threshold) {
        this.visibilityThreshold = threshold;
    }

    public void forceCheck() {
        debounceCheck();
    }

    public void release() {
        if (recyclerView != null) {
            recyclerView.removeOnScrollListener(scrollListener);
        }
        if (targetView != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            targetView.removeOnLayoutChangeListener(this);
        }
        uiHandler.removeCallbacks(checkRunnable);
    }

    /**
     * Cancelling before reposting restarts the 60 ms window, so continuous scrolling defers the
     * check until events pause for that long.
     */
    private void debounceCheck() {
        uiHandler.removeCallbacks(checkRunnable);
        uiHandler.postDelayed(checkRunnable, DEBOUNCE_MS);
    }

    private void check() {
        if (targetView == null) {
            callback.onVisibilityChange(false);
            return;
        }
        int width = targetView.getWidth();
        int height = targetView.getHeight();
        if (width == 0 || height == 0) {
            callback.onVisibilityChange(false);
            return;
        }
        // A view fully inside the viewport still reports false when it or an ancestor is not
        // shown, or its window is not visible.
        boolean shown = targetView.getWindowVisibility() == View.VISIBLE && targetView.isShown();
        float visibleArea = 0;
        // When getGlobalVisibleRect returns false the view is entirely clipped and the visible
        // area stays 0.
        if (targetView.getGlobalVisibleRect(visibleRect)) {
            visibleArea = visibleRect.width() * visibleRect.height();
        }
        float totalArea = (float) width * height;
        // Example: a 200x100 view with a 200x50 visible rectangle gives ratio 0.5, which fails the
        // default threshold of 1.0 and passes a threshold of 0.5.
        float ratio = totalArea > 0 ? visibleArea / totalArea : 0f;
        boolean visible = shown && ratio >= visibilityThreshold;
        callback.onVisibilityChange(visible);
    }

    // OnLayoutChangeListener
    @Override
    public void onLayoutChange(View v, int left, int top, int right, int bottom,
                               int oldLeft, int oldTop, int oldRight, int oldBottom) {
        debounceCheck();
    }
}
