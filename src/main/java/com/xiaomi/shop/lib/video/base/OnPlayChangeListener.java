package com.xiaomi.shop.lib.video.base;

/**
 * video player change listener to control play view
 */
public interface OnPlayChangeListener {
    /**
     * AbsPlayerController implements this, so every controller gets both state and mode changes.
     */
    void onPlayStateChanged(int playState);

    void onPlayModeChanged(int playMode);
}
