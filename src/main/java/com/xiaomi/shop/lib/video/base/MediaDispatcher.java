/*
 * Runs MediaPlayer work on one background HandlerThread shared by every instance: each dispatch
 * method only queues a message, and DispatcherHandler routes it to the matching perform method, so
 * commands run one at a time in queue order. The player is created on that thread, so its
 * callbacks arrive there too and are re-posted to mainThreadHandler as calls on VideoPlayer's
 * listener fields. Playback position is polled by a self-rescheduling MSG_GET_CURRENT_POSITION
 * message that starts when the player is prepared and is cleared on completion, error, reset,
 * release and reopen. An open has to come first, because the commands that act on the player do
 * nothing while mMediaPlayer is null.
 */
package com.xiaomi.shop.lib.video.base;

import android.graphics.SurfaceTexture;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.Surface;

import com.xiaomi.shop.lib.video2.proxy.VideoCache;
import com.xiaomi.shop.lib.video2.uitls.PlayUtils;
import com.xiaomi.shop2.util.Log;

import java.io.IOException;

/**
 * 多媒体控制分发器, 在独立的视频控制线程中处理媒体播放器的操作, 并把回调转发到主线程。
 */
class MediaDispatcher {

    /**
     * Codes sent to mainThreadHandler; obj is the duration or position as a boxed int, in ms.
     */
    public static final int MSG_NOTIFY_DURATION = 101;
    public static final int MSG_NOTIFY_CURRENT_POSITION = 102;
    private static final int MSG_OPEN_MEDIA_PLAYER = 1;
    private static final int MSG_RELEASE_MEDIA_PLAYER = 2;
    private static final int MSG_SET_VOLUME = 3;
    private static final int MSG_SEEK_TO = 4;
    private static final int MSG_START = 6;
    private static final int MSG_STOP = 8;
    private static final int MSG_PAUSE = 7;
    private static final int MSG_RESET = 9;
    private static final int MSG_SET_LOOPING = 10;
    private static final int MSG_PREPARE = 11;
    private static final int MSG_GET_CURRENT_POSITION = 12;
    private static final int MSG_CONTINUE = 5;

    private static final String TAG = "MediaDispatcher";
    private MediaPlayer mMediaPlayer;
    /**
     * Remembered so that performOpen applies the last requested looping to each new player; true
     * until MSG_SET_LOOPING says otherwise.
     */
    private boolean isLooping = true;

    /**
     * Created and started once, when the class loads, and shared by all instances.
     */
    static final DispatcherThread dispatcherThread;

    final Handler handler;
    final Handler mainThreadHandler;
    final VideoPlayer mVideoPlayer;
    /**
     * Polling period in ms for position updates; at the default 10 ms the main thread gets about
     * 100 position messages a second.
     */
    private int intervalMs = 10;

    static {
        dispatcherThread = new DispatcherThread();
        dispatcherThread.start();
    }

    public MediaDispatcher(Handler callback, VideoPlayer videoPlayer) {
        this.mVideoPlayer = videoPlayer;
        this.mainThreadHandler = callback;
        // HandlerThread.getLooper blocks until the thread's looper exists, and the static block
        // has already started the thread.
        handler = new DispatcherHandler(dispatcherThread.getLooper(), this);
    }

    /**
     * Each dispatch method returns at once; the work runs later on the dispatcher thread in queue
     * order.
     */
    void dispatchOpen(Action action) {
        handler.sendMessage(handler.obtainMessage(MSG_OPEN_MEDIA_PLAYER, action));
    }

    void dispatchRelease(Action action) {
        handler.sendMessage(handler.obtainMessage(MSG_RELEASE_MEDIA_PLAYER, action));
    }

    void dispatchSetVolume(Action action) {
        handler.sendMessage(handler.obtainMessage(MSG_SET_VOLUME, action));
    }

    void dispatchSeekTo(Action action) {
        handler.sendMessage(handler.obtainMessage(MSG_SEEK_TO, action));
    }

    void dispatchContinue(Action action) {
        handler.sendMessage(handler.obtainMessage(MSG_CONTINUE, action));
    }

    /**
     * Commands without parameters send a null obj, which DispatcherHandler casts without reading.
     */
    void dispatchStart() {
        handler.sendMessage(handler.obtainMessage(MSG_START));
    }

    void dispatchPrepare() {
        handler.sendMessage(handler.obtainMessage(MSG_PREPARE));
    }

    void dispatchStop() {
        handler.sendMessage(handler.obtainMessage(MSG_STOP));
    }

    void dispatchPause() {
        handler.sendMessage(handler.obtainMessage(MSG_PAUSE));
    }

    void dispatchReset() {
        handler.sendMessage(handler.obtainMessage(MSG_RESET));
    }

    void dispatchSetLooping(Action action) {
        handler.sendMessage(handler.obtainMessage(MSG_SET_LOOPING, action));
    }

    /**
     * Releases any previous player first, so reopening replaces it and stops its position polling.
     * Listeners are attached before prepareAsync, so they exist before onPrepared can fire. With
     * an empty url the method returns after that, leaving a new player with no data source.
     */
    private void performOpen(final Action action) {
        try {
            releaseMediaPlayer();
            mMediaPlayer = new MediaPlayer();
            mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            final MediaPlayer mediaPlayer = mMediaPlayer;
            // 播放器回调在分发线程中收到, 再转发到主线程
            mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(final MediaPlayer mp) {
                    // Polling starts at once, and the duration message is sent before the prepared
                    // callback is posted to the same handler, so the main thread sees the duration
                    // first.
                    startNextPosition(0);
                    MediaDispatcher.this.mainThreadHandler
                            .sendMessage(MediaDispatcher.this.mainThreadHandler.obtainMessage(MSG_NOTIFY_DURATION, getDuration()));
                    MediaDispatcher.this.mainThreadHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            mVideoPlayer.mOnPreparedListener.onPrepared(mp);
                        }
                    });
                }
            });

            mediaPlayer.setOnVideoSizeChangedListener(new MediaPlayer.OnVideoSizeChangedListener() {
                @Override
                public void onVideoSizeChanged(final MediaPlayer mp, final int videoWidth, final int videoHeight) {
                    MediaDispatcher.this.mainThreadHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            mVideoPlayer.mOnVideoSizeChangedListener.onVideoSizeChanged(mp, videoWidth, videoHeight);
                        }
                    });
                }
            });

            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(final MediaPlayer mp) {
                    // Stops the poll loop and drops position messages not yet delivered.
                    clearCurrentPositionMsg();
                    MediaDispatcher.this.mainThreadHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            mVideoPlayer.mOnCompletionListener.onCompletion(mp);
                        }
                    });
                }
            });

            mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(final MediaPlayer mp, final int what, final int extra) {
                    clearCurrentPositionMsg();
                    MediaDispatcher.this.mainThreadHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            mVideoPlayer.mOnErrorListener.onError(mp, what, extra);
                        }
                    });
                    // Returning true marks the error as handled, so MediaPlayer does not also call
                    // OnCompletionListener.
                    return true;
                }
            });

            mediaPlayer.setOnInfoListener(new MediaPlayer.OnInfoListener() {
                @Override
                public boolean onInfo(final MediaPlayer mp, final int what, final int extra) {
                    MediaDispatcher.this.mainThreadHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            mVideoPlayer.mOnInfoListener.onInfo(mp, what, extra);
                        }
                    });
                    return true;
                }
            });

            mediaPlayer.setOnBufferingUpdateListener(new MediaPlayer.OnBufferingUpdateListener() {
                @Override
                public void onBufferingUpdate(final MediaPlayer mp, final int percent) {
                    MediaDispatcher.this.mainThreadHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            mVideoPlayer.mOnBufferingUpdateListener.onBufferingUpdate(mp, percent);
                        }
                    });
                }
            });

            if (TextUtils.isEmpty(action.url)) {
                return;
            }
            String playUrl = action.url;
            if (action.isProxy) {
                // With isProxy the player is pointed at the url VideoCache returns for the source
                // rather than at the source itself.
                playUrl = VideoCache.newProxy().getProxyUrl(action.url);
            }
            // Set before setDataSource from the stored flag, so a looping choice made before this
            // open still applies.
            mediaPlayer.setLooping(isLooping);
            mediaPlayer.setDataSource(mVideoPlayer.mContext.getApplicationContext(), Uri.parse(playUrl), action.headers);
            mediaPlayer.setSurface(action.surface);
            // Returns at once; the prepared or error callback comes later on this thread.
            mediaPlayer.prepareAsync();
            Log.d(TAG,"STATE_PREPARING");
        } catch (IOException e) {
            e.printStackTrace();
            Log.e(TAG,"打开播放器发生错误",e);
            final MediaPlayer errorPlayer = mMediaPlayer;
            MediaDispatcher.this.mainThreadHandler.post(new Runnable() {
                @Override
                public void run() {
                    mVideoPlayer.mOnErrorListener.onError(errorPlayer, MediaPlayer.MEDIA_ERROR_UNKNOWN, MediaPlayer.MEDIA_ERROR_IO);
                }
            });
        }
    }

    /**
     * The Surface and SurfaceTexture come from the Action and are released after the player, so
     * the player no longer renders to them.
     */
    private void performRelease(final SurfaceTexture surfaceTexture, final Surface surface) {
        releaseMediaPlayer();
        if (surface != null) {
            surface.release();
        }
        if (surfaceTexture != null) {
            surfaceTexture.release();
        }
    }

    private void performSetVolume(final float volume) {
        MediaPlayer mediaPlayer = this.mMediaPlayer;
        if (mediaPlayer != null) {
            mediaPlayer.setVolume(volume, volume);
        }
    }

    private void performSeekTo(final int position) {
        MediaPlayer mediaPlayer = this.mMediaPlayer;
        if (mediaPlayer != null) {
            mediaPlayer.seekTo(position);
        }
    }

    private void performPrepare() {
        if (mMediaPlayer != null) {
            mMediaPlayer.prepareAsync();
        }
    }

    /**
     * Seeks to the position PlayUtils saved for this url; it does not start playback.
     */
    private void performContinue(final String playUrl) {
        if (mMediaPlayer != null) {
            int playPosition = PlayUtils.getSavedPlayPosition(playUrl);
            mMediaPlayer.seekTo(playPosition);
        }
    }

    private void performPause() {
        if (mMediaPlayer != null) {
            mMediaPlayer.pause();
        }
    }

    private void performStart() {
        if (mMediaPlayer != null) {
            mMediaPlayer.start();
        }
    }

    private void performStop() {
        if (mMediaPlayer != null) {
            mMediaPlayer.stop();
        }
    }

    /**
     * reset returns the player to its idle state so it can take a new data source; polling is
     * cleared even when there is no player.
     */
    private void performReset() {
        if (mMediaPlayer != null) {
            mMediaPlayer.reset();
        }
        clearCurrentPositionMsg();
    }

    /**
     * reset comes before release, then the field is nulled so later commands are no-ops until the
     * next open.
     */
    private void releaseMediaPlayer() {
        if (mMediaPlayer != null) {
            mMediaPlayer.reset();
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
        clearCurrentPositionMsg();
    }

    private void performSetLooping(final boolean looping) {
        isLooping = looping;
        if (mMediaPlayer != null) {
            mMediaPlayer.setLooping(looping);
        }
    }

    private int getDuration() {
        MediaPlayer mediaPlayer = this.mMediaPlayer;
        return mediaPlayer != null ? mediaPlayer.getDuration() : 0;
    }

    private int getCurrentPosition() {
        MediaPlayer mediaPlayer = this.mMediaPlayer;
        // Reports 0 whenever the player is not playing, paused included, so the poll loop sends 0
        // in that state.
        return mediaPlayer != null && mediaPlayer.isPlaying() ? mediaPlayer.getCurrentPosition() : 0;
    }

    /**
     * Schedules one poll after time ms; each poll schedules the next, so one call starts a loop
     * that runs until clearCurrentPositionMsg removes the queued message.
     */
    public void startNextPosition(int time) {
        handler.sendMessageDelayed(handler.obtainMessage(MSG_GET_CURRENT_POSITION), time);
    }

    public void clearCurrentPositionMsg() {
        handler.removeMessages(MSG_GET_CURRENT_POSITION);
        mainThreadHandler.removeMessages(MSG_NOTIFY_CURRENT_POSITION);
    }

    void setIntervalMs(int intervalms) {
        // Clamps to at least 1 ms: 0 and negative values become 1, so the poll loop never reposts
        // with zero delay.
        this.intervalMs = intervalms > 1 ? intervalms : 1;
    }

    private static class DispatcherHandler extends Handler {
        private final MediaDispatcher dispatcher;

        public DispatcherHandler(Looper looper, MediaDispatcher mediaDispatcher) {
            super(looper);
            this.dispatcher = mediaDispatcher;
        }

        @Override
        public void handleMessage(final Message msg) {
            // obj is null for the no-parameter commands; the cases that read a field need the
            // caller to have passed a non-null Action.
            Action action = (Action) msg.obj;
            switch (msg.what) {
                case MSG_OPEN_MEDIA_PLAYER:
                    this.dispatcher.performOpen(action);
                    break;
                case MSG_RELEASE_MEDIA_PLAYER:
                    // Release takes its surfaces from the Action, so the Action has to carry the
                    // ones to free, or nulls.
                    SurfaceTexture surfaceTexture = action.surfaceTexture;
                    Surface surface = action.surface;
                    this.dispatcher.performRelease(surfaceTexture, surface);
                    break;
                case MSG_SET_VOLUME:
                    this.dispatcher.performSetVolume(action.volume);
                    break;
                case MSG_SEEK_TO:
                    this.dispatcher.performSeekTo(action.position);
                    break;
                case MSG_START:
                    this.dispatcher.performStart();
                    break;
                case MSG_PAUSE:
                    this.dispatcher.performPause();
                    break;
                case MSG_RESET:
                    this.dispatcher.performReset();
                    break;
                case MSG_STOP:
                    this.dispatcher.performStop();
                    break;
                case MSG_CONTINUE:
                    this.dispatcher.performContinue(action.url);
                    break;
                case MSG_SET_LOOPING:
                    this.dispatcher.performSetLooping(action.isLoop);
                    break;
                // Sends the current position and queues the next poll after intervalMs, which
                // keeps the loop going.
                case MSG_GET_CURRENT_POSITION:
                    this.dispatcher.mainThreadHandler
                            .sendMessage(this.dispatcher.mainThreadHandler.obtainMessage(MSG_NOTIFY_CURRENT_POSITION, this.dispatcher.getCurrentPosition()));
                    this.dispatcher.startNextPosition(this.dispatcher.intervalMs);
                    break;
                case MSG_PREPARE:
                    this.dispatcher.performPrepare();
                    break;
            }

        }
    }

    static class DispatcherThread extends HandlerThread {
        DispatcherThread() {
            super("Video-Player-MediaDispatcher", android.os.Process.THREAD_PRIORITY_BACKGROUND);
        }
    }
}
