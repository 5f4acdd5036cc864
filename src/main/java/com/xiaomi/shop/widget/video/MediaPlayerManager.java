/*
 * Holds at most one MediaPlayer at a time behind a lazily created singleton, tracking whether it
 * has finished preparing and whether it should stay paused once it does. Callers set a state
 * listener and a surface view, then call playVideo; the manager registers itself for the player's
 * prepared, completion, error and info events and turns them into MediaPlayerStateListener calls.
 * The surface callback attaches and detaches the display as the current surface comes and goes,
 * and pauseAndRemoveCurrentSurface lets one screen let go before another attaches its own surface
 * to the same player.
 */
package com.xiaomi.shop.widget.video;

import android.media.MediaPlayer;
import android.view.SurfaceHolder;

/**
 * The one video player of the app: the inline card player and the full-screen page hand it over
 * to each other (same player, same position), each setting its own surface and listener.
 */
public class MediaPlayerManager implements MediaPlayer.OnPreparedListener,
        MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener, MediaPlayer.OnInfoListener {

    private static MediaPlayerManager sInstance;

    private MediaPlayer mPlayer;
    /**
     * Set only in onPrepared for the current player and cleared on close; isPlaying, canContinue
     * and the position getters check it because those player calls are not valid before
     * preparation.
     */
    private boolean mPrepared;
    /**
     * Set when the surface is removed while still preparing, so onPrepared will not start playback
     * with no screen; resume clears it.
     */
    private boolean mPauseWhenPrepared;
    private VideoSurfaceView mSurfaceView;
    private MediaPlayerStateListener mListener;

    private final SurfaceHolder.Callback mSurfaceCallback = new SurfaceHolder.Callback() {
        @Override
        public void surfaceCreated(SurfaceHolder holder) {
            if (mPlayer != null) {
                mPlayer.setDisplay(holder);
            }
        }

        @Override
        public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        }

        @Override
        public void surfaceDestroyed(SurfaceHolder holder) {
            // Detaches only when the destroyed holder belongs to the current surface view, so an
            // old surface going away after a new one was set does not blank the new display.
            if (mPlayer != null && mSurfaceView != null && mSurfaceView.getHolder() == holder) {
                mPlayer.setDisplay(null);
            }
        }
    };

    public static synchronized MediaPlayerManager getInstance() {
        if (sInstance == null) {
            sInstance = new MediaPlayerManager();
        }
        return sInstance;
    }

    public void setMediaPlayerStateListener(MediaPlayerStateListener listener) {
        mListener = listener;
    }

    public void setSurfaceView(VideoSurfaceView surfaceView) {
        if (mSurfaceView != null) {
            // Unregisters from the old holder first, so its later create and destroy events no
            // longer reach the player.
            mSurfaceView.getHolder().removeCallback(mSurfaceCallback);
        }
        mSurfaceView = surfaceView;
        if (surfaceView != null) {
            SurfaceHolder holder = surfaceView.getHolder();
            holder.addCallback(mSurfaceCallback);
            // A surface that already exists will not fire surfaceCreated again, so it is attached
            // at once.
            if (mPlayer != null && holder.getSurface() != null && holder.getSurface().isValid()) {
                mPlayer.setDisplay(holder);
            }
        }
    }

    /** Drops what played before and starts url once it is prepared. */
    public void playVideo(String url) {
        // The listener hears onRelease for the old player before onPreparing for the new one.
        closePlayer();
        mPlayer = new MediaPlayer();
        mPlayer.setOnPreparedListener(this);
        mPlayer.setOnCompletionListener(this);
        mPlayer.setOnErrorListener(this);
        mPlayer.setOnInfoListener(this);
        if (mListener != null) {
            mListener.onPreparing(mPlayer);
        }
        try {
            mPlayer.setDataSource(url);
            if (mSurfaceView != null && mSurfaceView.getHolder().getSurface() != null
                    && mSurfaceView.getHolder().getSurface().isValid()) {
                mPlayer.setDisplay(mSurfaceView.getHolder());
            }
            mPlayer.prepareAsync();
        } catch (Exception e) {
            // A failure in setDataSource, setDisplay or prepareAsync is treated like a player
            // error: the listener hears onError and the new player is released.
            onError(mPlayer, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
        }
    }

    public boolean isPlaying() {
        try {
            // The platform isPlaying throws IllegalStateException in some states; that case counts
            // as not playing.
            return mPlayer != null && mPrepared && mPlayer.isPlaying();
        } catch (IllegalStateException e) {
            return false;
        }
    }

    public void pause() {
        if (isPlaying()) {
            mPlayer.pause();
            if (mListener != null) {
                mListener.onPause(mPlayer);
            }
        }
    }

    /** Goes on after a pause. */
    public void resume() {
        mPauseWhenPrepared = false;
        // During preparation canContinue is false and nothing starts now, but the flag cleared
        // above lets onPrepared start playback.
        if (canContinue() && !mPlayer.isPlaying()) {
            mPlayer.start();
        }
    }

    /** A player that was prepared and not released can go on from where it stands. */
    public boolean canContinue() {
        return mPlayer != null && mPrepared;
    }

    public void pauseAndRemoveCurrentSurface() {
        pause();
        // Example: if prepared, pause() has already paused it and the flag is false; if still
        // preparing, isPlaying was false and the flag becomes true so onPrepared holds playback.
        mPauseWhenPrepared = mPlayer != null && !mPrepared;
        if (mPlayer != null) {
            mPlayer.setDisplay(null);
        }
        setSurfaceView(null);
    }

    public int getCurrentPosition() {
        // Returns 0 rather than calling into an absent or unprepared player.
        return canContinue() ? mPlayer.getCurrentPosition() : 0;
    }

    public int getDuration() {
        return canContinue() ? mPlayer.getDuration() : 0;
    }

    public void stopPlayback() {
        closePlayer();
    }

    public void closePlayer() {
        if (mPlayer == null) {
            return;
        }
        MediaPlayer player = mPlayer;
        // The field is cleared before stop and release, so onPrepared's identity check ignores
        // late events from the old player.
        mPlayer = null;
        mPrepared = false;
        mPauseWhenPrepared = false;
        try {
            // stop throws in states where it is not allowed, such as before preparation; release
            // runs either way.
            player.stop();
        } catch (IllegalStateException e) {
            // not started yet
        }
        player.release();
        if (mListener != null) {
            mListener.onRelease(player);
        }
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        // Ignores a preparation that finishes for a player already replaced or closed.
        if (mp != mPlayer) {
            return;
        }
        mPrepared = true;
        if (mListener != null) {
            mListener.onPrepared(mp);
        }
        if (mPauseWhenPrepared) {
            // The listener has heard onPrepared but not onStart; playback waits for resume.
            return;
        }
        mp.start();
        if (mListener != null) {
            mListener.onStart(mp);
        }
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        if (mListener != null) {
            mListener.onComplete(mp);
        }
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        if (mListener != null) {
            mListener.onError(mp);
        }
        closePlayer();
        // Returning true marks the error handled, so MediaPlayer does not also call onCompletion.
        return true;
    }

    @Override
    public boolean onInfo(MediaPlayer mp, int what, int extra) {
        if (mListener == null) {
            return false;
        }
        if (what == MediaPlayer.MEDIA_INFO_BUFFERING_START) {
            mListener.onBufferingStart(mp);
        } else if (what == MediaPlayer.MEDIA_INFO_BUFFERING_END) {
            mListener.onBufferingEnd(mp);
        }
        // Info events stay unhandled; only buffering start and end are forwarded.
        return false;
    }
}
