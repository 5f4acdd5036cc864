/*
 * Callbacks that decide from a network type whether playback may start and that react to network
 * state changes.
 */
package com.xiaomi.shop.lib.video.base;

public interface NetInterceptor {
    /**
     * 根据网络类型判断是否允许播放
     *
     * @return false 不让播放
     */
    boolean canStart(int netType);

    void reset();

    void onNetStateChanged(int preState, int currentState);

    void showClickPlayView();

    void userHasClickedStart();
}
