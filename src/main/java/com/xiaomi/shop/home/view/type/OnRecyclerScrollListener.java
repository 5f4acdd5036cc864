/*
 * Callback that reports a scroll state, whether the first child is visible, and the scroll
 * direction.
 */
package com.xiaomi.shop.home.view.type;

public interface OnRecyclerScrollListener {
    void onRecyclerScroll(int scrollState, boolean isFirstChildVisible, boolean isDirectionDown);
}
