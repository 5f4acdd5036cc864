package com.xiaomi.view.type2.view.video;

import android.content.Context;
import android.media.MediaPlayer;
import android.view.SurfaceHolder;
import android.widget.VideoView;

/**
 * The inline HD video card's player surface: a VideoView that keeps the position it was at when
 * its surface went away (so playback can resume there once the surface is back) and tells its
 * listener when the surface is created again.
 */
public class SurfaceVideoView extends VideoView {

    public interface OnSufaceListener {
        /** fromRotate: the surface came back after one was destroyed (rotation, leaving the screen). */
        void surfaceCreated(SurfaceHolder holder, boolean fromRotate);
    }

    private OnSufaceListener mOnSufaceListener;
    private MediaPlayer.OnPreparedListener mOnPreparedListener;
    private int mHistoryPosition;
    private boolean mPreparing;
    private boolean mPaused;
    private boolean mSurfaceDestroyed;

    public SurfaceVideoView(Context context) {
        super(context);
        super.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                mPreparing = false;
                if (mOnPreparedListener != null) {
                    mOnPreparedListener.onPrepared(mp);
                }
            }
        });
        getHolder().addCallback(new SurfaceHolder.Callback() {
            @Override
            public void surfaceCreated(SurfaceHolder holder) {
                if (mOnSufaceListener != null) {
                    mOnSufaceListener.surfaceCreated(holder, mSurfaceDestroyed);
                }
            }

            @Override
            public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            }

            @Override
            public void surfaceDestroyed(SurfaceHolder holder) {
                mSurfaceDestroyed = true;
            }
        });
    }

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        if (visibility != VISIBLE) {
            saveHistoryPosition();
        }
        super.onWindowVisibilityChanged(visibility);
    }

    @Override
    protected void onDetachedFromWindow() {
        saveHistoryPosition();
        super.onDetachedFromWindow();
    }

    /** Keeps the position while the surface, and so the player, is still there. */
    private void saveHistoryPosition() {
        if ((isPlaying() || mPaused) && getHolder().getSurface().isValid()) {
            mHistoryPosition = getCurrentPosition();
        }
    }

    public void setOnSufaceListener(OnSufaceListener listener) {
        mOnSufaceListener = listener;
    }

    @Override
    public void setOnPreparedListener(MediaPlayer.OnPreparedListener listener) {
        mOnPreparedListener = listener;
    }

    public int getHistoryPosition() {
        return mHistoryPosition;
    }

    public void setHistoryPosition(int position) {
        mHistoryPosition = position;
    }

    @Override
    public void setVideoPath(String path) {
        mPreparing = true;
        mPaused = false;
        super.setVideoPath(path);
    }

    public boolean isPreparing() {
        return mPreparing;
    }

    public boolean isPaused() {
        return mPaused;
    }

    @Override
    public void start() {
        mPaused = false;
        super.start();
    }

    @Override
    public void pause() {
        mPaused = true;
        super.pause();
    }

    /** Stops playback and forgets the prepared video; the next setVideoPath prepares anew. */
    public void reset() {
        mPreparing = false;
        mPaused = false;
        stopPlayback();
    }

    /** Keeps the position to resume from, then lets the player go. */
    public void release() {
        if (isPlaying() || mPaused) {
            mHistoryPosition = getCurrentPosition();
        }
        reset();
    }
}
