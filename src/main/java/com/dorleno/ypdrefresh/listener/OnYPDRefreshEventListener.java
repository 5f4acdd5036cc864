/*
 * Callback for a single refresh notification that takes no arguments.
 */
package com.dorleno.ypdrefresh.listener;

/**
 * 下拉刷新事件回调
 */
public interface OnYPDRefreshEventListener {

    void onRefresh();
}
