package com.xiaomi.shop2.widget;

import android.content.Context;
import android.widget.VideoView;

/**
 * Video view for devices below API 14: without a first-frame event, the video counts as started
 * once the player is prepared.
 */
public class MishopVideoView13 extends VideoView {
    private VideoStatusListener mVideoStatusListener;

    public MishopVideoView13(Context context) {
        super(context);
        setOnPreparedListener(mp -> {
            if (mVideoStatusListener != null) {
                mVideoStatusListener.onVideoStarted();
            }
        });
    }

    public void setVideoStatusListener(VideoStatusListener listener) {
        mVideoStatusListener = listener;
    }
}
