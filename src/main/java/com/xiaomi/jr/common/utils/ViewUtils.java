package com.xiaomi.jr.common.utils;

import android.app.Activity;
import android.view.View;

public class ViewUtils {
    public static final String TAG = "ViewUtils";
    public static final int FAST_DOUBLE_CLICK_INTERVAL = 300;

    /**
     * Shared by every caller, so a click on one view within the interval blocks a click on any
     * other.
     */
    private static long sLastClickTime = 0l;

    /**
     * Prevent fast double click.
     *
     * @return is fast double click
     */
    public static boolean isFastDoubleClick() {
        return isFastDoubleClick(FAST_DOUBLE_CLICK_INTERVAL);
    }

    /**
     * Prevent fast double click.
     *
     * @param clickInterval time interval to tell whether it's fast double click.
     *                      Double click cannot be prevented if {@code clickInterval} is less than or equal to 0.
     * @return is fast double click
     */
    public static boolean isFastDoubleClick(long clickInterval) {
        // if clickInterval <= 0, we cannot ensure that this click is not a fast double click
        if (clickInterval <= 0) {
            // Every click is then reported as a double click, so callers guarding with this ignore
            // all clicks.
            return true;
        }

        long now = System.currentTimeMillis();
        long delta = now - sLastClickTime;
        // A rejected click does not move sLastClickTime, so the window counts from the last
        // accepted click. With last 1000 and interval 300, a click at 1200 returns true and one at
        // 1400 returns false and stores 1400. A delta of 0 or below, from the same millisecond or
        // a clock moved back, counts as a new click.
        if (delta > 0 && delta < clickInterval) {
            return true;
        } else {
            sLastClickTime = now;
            return false;
        }
    }

    /**
     * Get current content root view.
     * <p>
     * {@code @android:id/content} may not be the root id when a page adds a custom root view.
     *
     * @param activity        {@code null} support
     * @param contentViewId   The content root view id;
     *                        If the content is the default id({@code @android:id/content}),
     *                        you can use {@link android.R.id#content} directly
     * @return the content root view, or {@code null} if none is found
     */
    public static View getContentRootView(Activity activity, int contentViewId) {
        if (activity == null) {
            return null;
        }

        View view = activity.findViewById(contentViewId);
        if (view == null) {
            // Fall back to the default root {@code @android:id/content}.
            view = activity.findViewById(android.R.id.content);
        }
        return view;
    }
}
