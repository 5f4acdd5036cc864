/*
 * The info listener is set in the constructor and reads mVideoStatusListener only when an event
 * arrives, so the listener can be set or swapped at any time; another setOnInfoListener call on
 * this view replaces this one.
 */
package com.xiaomi.shop2.widget;

import android.content.Context;
import android.media.MediaPlayer;
import android.widget.VideoView;

/**
 * Video view that tells its listener when the first video frame is rendered.
 */
public class MishopVideoView extends VideoView {
    private VideoStatusListener mVideoStatusListener;

    public MishopVideoView(Context context) {
        super(context);
        setOnInfoListener((mp, what, extra) -> {
            if (what == MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START && mVideoStatusListener != null) {
                mVideoStatusListener.onVideoStarted();
            }
            // False marks the info event as not handled here.
            return false;
        });
    }

    public void setVideoStatusListener(VideoStatusListener listener) {
        mVideoStatusListener = listener;
    }
}
