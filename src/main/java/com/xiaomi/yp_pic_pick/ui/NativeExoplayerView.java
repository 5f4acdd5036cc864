/*
 * Wraps a VideoView and reports to an ExoPlayerListener. A progress loop on a main-looper Handler
 * starts in the constructor and repeats every 500 ms until cleanUpResources removes it. It reports
 * only while mPrepared is true. setSrc clears mPrepared and onPrepared sets it again, so pause,
 * repeat and visibility changes act on the player only after preparation. Values set earlier are
 * applied in onPrepared.
 */
package com.xiaomi.yp_pic_pick.ui;

import android.content.Context;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.MediaController;
import android.widget.VideoView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 视频播放视图（系统播放器）：设好源后准备，准备好回调 callLoad、callReady，播放中每 500ms 回调进度（秒）
 */
public class NativeExoplayerView extends FrameLayout {

    /**
     * In milliseconds; progress is reported to the listener in seconds.
     */
    private static final long PROGRESS_INTERVAL = 500;

    private final VideoView mVideoView;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private MediaController mController;
    private ExoPlayerListener mListener;
    private boolean mAutoStart;
    private boolean mPaused;
    private boolean mRepeat;
    private boolean mDrag = true;
    private boolean mPlayInBackground;
    private boolean mShowControls;
    private boolean mUseTextureView;
    private boolean mTimeBar;
    private int mResizeMode;
    /**
     * False from setSrc or cleanUpResources until onPrepared. It guards every call that needs a
     * prepared player.
     */
    private boolean mPrepared;
    /**
     * The MediaPlayer from the latest onPrepared; repeat changes after preparation are applied to
     * it directly.
     */
    private MediaPlayer mMediaPlayer;

    /**
     * Converts milliseconds to seconds. Position 12500 ms gives 12.5. The buffered value is
     * duration times percent divided by 100000, so 60000 ms at 50% gives 30.0 seconds.
     */
    private final Runnable mProgress = new Runnable() {
        @Override
        public void run() {
            if (mListener != null && mPrepared) {
                mListener.callProgressChanged(mVideoView.getCurrentPosition() / 1000d,
                        mVideoView.getDuration() / 1000d,
                        mVideoView.getDuration() * mVideoView.getBufferPercentage() / 100000d);
            }
            // Reschedules itself even when it has nothing to report, so the loop keeps running
            // while no source or listener is set.
            mHandler.postDelayed(this, PROGRESS_INTERVAL);
        }
    };

    public NativeExoplayerView(Context context) {
        super(context);
        mVideoView = new VideoView(context);
        addView(mVideoView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
        mVideoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                mPrepared = true;
                mMediaPlayer = mp;
                // Applies any repeat setting made before preparation, when no MediaPlayer was
                // there to take it.
                mp.setLooping(mRepeat);
                if (mListener != null) {
                    // callLoad gets the duration in seconds first and the current position second,
                    // with zero type and index and two empty lists.
                    mListener.callLoad(mVideoView.getDuration() / 1000d, mVideoView.getCurrentPosition() / 1000d,
                            0, 0, new ArrayList(), new ArrayList());
                    mListener.callReady();
                }
                // Starts only when auto-start is on and no pause was requested, so
                // setPausedModifier(true) before preparation keeps the video paused.
                if (mAutoStart && !mPaused) {
                    mVideoView.start();
                }
            }
        });
        mHandler.postDelayed(mProgress, PROGRESS_INTERVAL);
    }

    public void setExoPlayerListener(ExoPlayerListener listener) {
        mListener = listener;
    }

    public void setAutoStart(boolean autoStart) {
        mAutoStart = autoStart;
    }

    /**
     * Marks the view unprepared at once, so progress and play/pause calls wait for the new
     * source's onPrepared. extension is not read.
     */
    public void setSrc(Uri uri, String extension, Map<String, String> headers) {
        mPrepared = false;
        if (uri != null) {
            mVideoView.setVideoURI(uri, headers);
        }
    }

    public void setResizeModeModifier(int resizeMode) {
        mResizeMode = resizeMode;
    }

    /**
     * Before preparation the flag is only stored and onPrepared honours it. Unpausing early does
     * not start playback unless auto-start is on.
     */
    public void setPausedModifier(boolean paused) {
        mPaused = paused;
        if (!mPrepared) {
            return;
        }
        if (paused) {
            mVideoView.pause();
        } else {
            mVideoView.start();
        }
    }

    public boolean isPlaying() {
        return mVideoView.isPlaying();
    }

    /**
     * 是否允许拖动进度条
     */
    public void setDrag(boolean drag) {
        mDrag = drag;
    }

    public void setRepeatModifier(boolean repeat) {
        mRepeat = repeat;
        if (mPrepared && mMediaPlayer != null) {
            // MediaPlayer.setLooping throws IllegalStateException when the player is in an invalid
            // state, e.g. after release; the change is then dropped.
            try {
                mMediaPlayer.setLooping(repeat);
            } catch (IllegalStateException ignored) {
            }
        }
    }

    public void setUseTextureView(boolean useTextureView) {
        mUseTextureView = useTextureView;
    }

    /**
     * 控制条带进度条
     */
    public void addDefaultTimeBar() {
        mTimeBar = true;
    }

    /**
     * The controller is created once and anchored to this view. Turning controls off hides it
     * before detaching it, so no controller stays on screen.
     */
    public void setControls(boolean controls) {
        mShowControls = controls;
        if (controls && mController == null) {
            mController = new MediaController(getContext());
            mController.setAnchorView(this);
            mVideoView.setMediaController(mController);
        } else if (!controls && mController != null) {
            mController.hide();
            mVideoView.setMediaController(null);
            mController = null;
        }
    }

    public void hideControlView() {
        if (mController != null) {
            mController.hide();
        }
    }

    public void setPlayInBackground(boolean playInBackground) {
        mPlayInBackground = playInBackground;
    }

    public void setBackgroundColor(String color) {
        try {
            // Color.parseColor throws IllegalArgumentException for strings it cannot read, and
            // those leave the background unchanged.
            setBackgroundColor(Color.parseColor(color));
        } catch (IllegalArgumentException ignored) {
        }
    }

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        // Pauses when the window hides unless background play is on. Nothing resumes playback when
        // it shows again.
        if (visibility != VISIBLE && !mPlayInBackground && mPrepared) {
            mVideoView.pause();
        }
    }

    public void cleanUpResources() {
        // Removing every callback ends the progress loop; after this the view reports nothing
        // until it is constructed again.
        mHandler.removeCallbacksAndMessages(null);
        mPrepared = false;
        mVideoView.stopPlayback();
        mListener = null;
    }

    public interface ExoPlayerListener {
        void callProgressChanged(double currentPosition, double totalDuration, double bufferedPosition);

        void callLoad(double decoderCounterTime, double sourceCounterTime, int type, int index, List vectors, List images);

        void callReady();
    }
}
