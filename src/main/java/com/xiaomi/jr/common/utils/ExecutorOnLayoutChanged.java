/*
 * Runs a single pending task on the first global layout in which the view's width, height or
 * display mode differs from the values last recorded. The constructor registers the listener.
 * schedule stores the task, and the listener runs it and clears it. dispose unregisters the
 * listener from the view's current tree observer.
 */
package com.xiaomi.jr.common.utils;

import android.view.Display;
import android.view.View;
import android.view.ViewTreeObserver;

import androidx.annotation.NonNull;

public class ExecutorOnLayoutChanged {
    private final View mView;
    private final ViewTreeObserver.OnGlobalLayoutListener mLayoutListener;
    private Runnable mTask;

    public ExecutorOnLayoutChanged(@NonNull View view, String tag) {
        mView = view;

        mLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {

            private int mWidth;
            private int mHeight;
            // Holds the last Display.Mode, compared by reference, so a distinct but equal mode
            // object counts as a change.
            private Object mDisplayIdentifier;

            @Override
            public void onGlobalLayout() {
                int width = view.getWidth();
                int height = view.getHeight();
                Display.Mode mode = view.getDisplay() != null ? view.getDisplay().getMode() : null;
                MifiLog.d("[TestLayout] layout-" + tag
                        + ": width=" + width + ", mW=" + mWidth
                        + ". height=" + height + ", mH=" + mHeight
                        + ", display=" + (mode != null ? mode.hashCode() : 0)
                        + ", mDisplay=" + (mDisplayIdentifier != null ? mDisplayIdentifier.hashCode() : 0));
                // The fields start at 0 and null, so the first layout of a sized view counts as a
                // change.
                if (width == mWidth && height == mHeight && mode == mDisplayIdentifier) {
                    return;
                }
                // Values are recorded even when no task is pending, so a change that happens
                // before schedule will not trigger a task scheduled later.
                mWidth = width;
                mHeight = height;
                mDisplayIdentifier = mode;
                if (mTask != null) {
                    MifiLog.d("[TestLayout] layout-" + tag + " run task");
                    mTask.run();
                    mTask = null;
                }
            }
        };
        mView.getViewTreeObserver().addOnGlobalLayoutListener(mLayoutListener);
    }

    /**
     * Replaces any earlier task that has not run yet.
     */
    public void schedule(Runnable task) {
        mTask = task;
    }

    public void dispose() {
        mView.getViewTreeObserver().removeOnGlobalLayoutListener(mLayoutListener);
    }
}
