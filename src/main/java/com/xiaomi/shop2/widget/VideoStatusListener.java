package com.xiaomi.shop2.widget;

/**
 * Told by MishopVideoView and MishopVideoView13 when the video starts to show.
 */
public interface VideoStatusListener {
    void onVideoStarted();
}
