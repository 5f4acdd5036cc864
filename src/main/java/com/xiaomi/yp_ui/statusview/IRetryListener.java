/*
 * Callback that DefaultStatusViewImpl fires when the empty or error child is clicked.
 */
package com.xiaomi.yp_ui.statusview;

public interface IRetryListener {
    void onRetry();
}
