/*
 * Runs MediaPlayer work on one background HandlerThread and sends player callbacks and view state
 * changes back to the main thread. Each dispatch method wraps a request in a Message, with a code
 * and sometimes a ClientVideoAction. DispatcherHandler switches on that code and calls the
 * matching perform method, so all player calls run in queue order on one thread. Opening releases
 * any previous player, requests audio focus and installs listeners that repost each callback to
 * the main looper. It then sets looping, the data source and the surface, and prepares
 * asynchronously. The thread is static, so the messages of every instance share one queue.
 */
package com.xiaomi.shop2.widget.video;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.os.Process;
import android.view.Surface;

import java.io.IOException;

class ClientMediaDispatcher {
    private static final String TAG = "MiMediaDispatcher";

    /**
     * Message codes that DispatcherHandler switches on; each code maps to one perform method.
     */
    private static final int MSG_OPEN_MEDIA_PLAYER = 1;
    private static final int MSG_RELEASE_MEDIA_PLAYER = 2;
    private static final int MSG_SET_VOLUME = 3;
    private static final int MSG_SEEK_TO = 4;
    private static final int MSG_START = 6;
    private static final int MSG_PAUSE = 7;
    private static final int MSG_STOP = 8;
    private static final int MSG_RESET = 9;
    private static final int MSG_SET_LOOPING = 10;
    private static final int MSG_PREPARE = 11;

    /**
     * Created and started once when the class loads, so every dispatcher instance posts to the
     * same looper and queue, and slow work for one instance delays the others.
     */
    static final DispatcherThread dispatcherThread;

    private Context mContext;
    private ClientVideoPlayerView miVideoPlayerView;
    private MediaPlayer mMediaPlayer;
    private AudioManager mAudioManager;
    /**
     * Read only in performOpen to decide looping; while it is null, a newly opened player does not
     * loop.
     */
    private ClientVideoConfig mMiVideoConfig;

    //用户监听mediaplayer回调，使得监听运行在host线程
    private Handler mainHandler;

    static {
        // Started here so that getLooper in the constructor has a running thread to wait on;
        // HandlerThread.getLooper blocks until the looper exists.
        dispatcherThread = new DispatcherThread();
        dispatcherThread.start();
    }

    /**
     * Bound to the shared background looper; every dispatch method and dispatchRun go through it,
     * so requests run one at a time in the order they were sent.
     */
    final Handler handler;

    public ClientMediaDispatcher(Context context, ClientVideoPlayerView miVideoPlayerView) {
        this.miVideoPlayerView = miVideoPlayerView;
        mContext = context;
        handler = new DispatcherHandler(dispatcherThread.getLooper(), this);
        // Used to move MediaPlayer callbacks and view state changes onto the main thread, where
        // the view and the outside listeners are called.
        mainHandler = new Handler(Looper.getMainLooper());
    }

    //执行dispatcher线程的一些任务
    void dispatchRun(Runnable runnable) {
        // The runnable is queued behind any messages already sent, so it sees the player as those
        // earlier requests left it.
        handler.post(runnable);
    }

    void dispatchOpen(ClientVideoAction videoAction) {
        // The action travels in msg.obj; handleMessage casts obj for every code, and commands sent
        // without an action give it null, which only the cases that need fields must avoid.
        handler.sendMessage(handler.obtainMessage(MSG_OPEN_MEDIA_PLAYER, videoAction));
    }

    void dispatchRelease(ClientVideoAction videoAction) {
        handler.sendMessage(handler.obtainMessage(MSG_RELEASE_MEDIA_PLAYER, videoAction));
    }

    void dispatchSetVolume(ClientVideoAction videoAction) {
        handler.sendMessage(handler.obtainMessage(MSG_SET_VOLUME, videoAction));
    }

    void dispatchSeekTo(ClientVideoAction videoAction) {
        handler.sendMessage(handler.obtainMessage(MSG_SEEK_TO, videoAction));
    }

    void dispatchStart() {
        // No action is attached; performStart works only on the current player field.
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

    void dispatchSetLooping(ClientVideoAction remoteVideoAction) {
        handler.sendMessage(handler.obtainMessage(MSG_SET_LOOPING, remoteVideoAction));
    }

    private void performOpen(ClientVideoAction videoAction) {
        try {
            // Any earlier player is released first, so each dispatcher holds at most one player;
            // this also abandons focus and reports null to the create listener.
            releaseMediaPlayer();
            mAudioManager = (AudioManager) mContext.getSystemService(
                    Context.AUDIO_SERVICE);
            // Focus is requested for the music stream with full gain; with a null listener, no
            // focus-change callbacks are delivered.
            mAudioManager.requestAudioFocus(null,
                    AudioManager.STREAM_MUSIC,
                    AudioManager.AUDIOFOCUS_GAIN);
            // 创建MediaPlayer对象
            mMediaPlayer = new MediaPlayer();
            mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            // Each wrapper reads the listener field when the posted runnable runs on the main
            // thread, so a listener set after opening still receives later callbacks, and a null
            // field drops the event.
            mMediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(final MediaPlayer mp) {
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (onPreparedListener != null)
                                onPreparedListener.onPrepared(mp);
                        }
                    });
                }
            });
            mMediaPlayer.setOnVideoSizeChangedListener(new MediaPlayer.OnVideoSizeChangedListener() {
                @Override
                public void onVideoSizeChanged(final MediaPlayer mp, final int width, final int height) {
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (onVideoSizeChangedListener != null)
                                onVideoSizeChangedListener.onVideoSizeChanged(mp, width, height);
                        }
                    });
                }
            });
            mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(final MediaPlayer mp) {
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (onCompletionListener != null)
                                onCompletionListener.onCompletion(mp);
                        }
                    });
                }
            });
            mMediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(final MediaPlayer mp, final int what, final int extra) {
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (onErrorListener != null)
                                onErrorListener.onError(mp, what, extra);
                        }
                    });
                    // Returning true marks the error as handled, so MediaPlayer does not follow it
                    // with an OnCompletion callback; the forwarded listener's own return value is
                    // not used.
                    return true;
                }
            });

            mMediaPlayer.setOnInfoListener(new MediaPlayer.OnInfoListener() {
                @Override
                public boolean onInfo(final MediaPlayer mp, final int what, final int extra) {
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (onInfoListener != null)
                                onInfoListener.onInfo(mp, what, extra);
                        }
                    });
                    // Returning false reports the info event as not handled; the forwarded
                    // listener's return value is dropped because it runs later on the main thread.
                    return false;
                }
            });
            mMediaPlayer.setOnBufferingUpdateListener(new MediaPlayer.OnBufferingUpdateListener() {
                @Override
                public void onBufferingUpdate(final MediaPlayer mp, final int percent) {
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (onBufferingUpdateListener != null)
                                onBufferingUpdateListener.onBufferingUpdate(mp, percent);
                        }
                    });
                }
            });
            mMediaPlayer.setOnSeekCompleteListener(new MediaPlayer.OnSeekCompleteListener() {
                @Override
                public void onSeekComplete(final MediaPlayer mp) {
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (onSeekCompleteListener != null)
                                onSeekCompleteListener.onSeekComplete(mp);
                        }
                    });
                }
            });

            String url = videoAction.url;
            // Looping is turned on only when the config asks for loop play and not for complete
            // loop; for example, loop true and complete loop false gives setLooping(true), while
            // complete loop true gives false, so each play-through ends with a completion
            // callback.
            if (mMiVideoConfig != null && mMiVideoConfig.isLoopPlay() && !mMiVideoConfig.isCompleteLoop()) {
                mMediaPlayer.setLooping(true);
            } else {
                mMediaPlayer.setLooping(false);
            }
            // Any url beginning with http, https included, uses the Uri overload that also sends
            // the action's headers; any other string goes to the path overload, and no headers are
            // sent.
            if (url.startsWith("http")) {
                mMediaPlayer.setDataSource(mContext, Uri.parse(url), videoAction.headers);
            } else {
                mMediaPlayer.setDataSource(url);
            }

            // 设置视频输出的Surface
            mMediaPlayer.setSurface(videoAction.surface);
            // Called on the dispatcher thread, not the main thread, with the new player before it
            // is prepared; releaseMediaPlayer later reports null through the same method.
            if (onMediaPlayerCreateListener != null) {
                onMediaPlayerCreateListener.onMediaPlayerCreateOrDestroy(mMediaPlayer);
            }
            // Preparation runs inside the same open message, so a caller needs no separate prepare
            // request after opening.
            performPrepare();
        } catch (IOException e) {
            // setDataSource can throw IOException; the half-built player is released and the view
            // is switched to ERROR on the main thread.
            releaseMediaPlayer();
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    miVideoPlayerView.changePlayState(ClientVideoPlayerView.STATE.ERROR);
                }
            });
            e.printStackTrace();
        }
    }

    private void performRelease(SurfaceTexture surfaceTexture, Surface surface) {
        // The player is released before the surface and texture, so it stops using the surface
        // before that surface is freed; either may be null and is then skipped.
        releaseMediaPlayer();
        if (null != surface){
            surface.release();
        }
        if (null != surfaceTexture){
            surfaceTexture.release();
        }
    }

    private void performSetVolume(float volume) {
        if (mMediaPlayer == null) return;
        // The same volume is applied to the left and right channels; MediaPlayer takes values from
        // 0.0 to 1.0.
        mMediaPlayer.setVolume(volume, volume);
    }

    /**
     * Position is in milliseconds, as MediaPlayer.seekTo expects; with no player the request is
     * dropped.
     */
    private void performSeekTo(int position) {
        if (mMediaPlayer != null)
            mMediaPlayer.seekTo(position);
    }

    private void performPrepare() {
        if (mMediaPlayer != null) {
            // PREPARING is posted before prepareAsync returns; the prepared state reaches callers
            // later through the forwarded onPrepared callback.
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    miVideoPlayerView.changePlayState(ClientVideoPlayerView.STATE.PREPARING);
                }
            });

            try {
                mMediaPlayer.prepareAsync();
            } catch (IllegalStateException e) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        miVideoPlayerView.changePlayState(ClientVideoPlayerView.STATE.ERROR);
                    }
                });
                e.printStackTrace();
            }
        }
    }

    private void performPause() {
        if (mMediaPlayer != null) {
            mMediaPlayer.pause();
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    miVideoPlayerView.changePlayState(ClientVideoPlayerView.STATE.PAUSED);
                }
            });
        }
    }

    private void performStart() {
        if (mMediaPlayer != null) {
            mMediaPlayer.start();
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    // The check runs later on the main thread and reads the view's state at that
                    // moment; only PAUSED becomes PLAYING, and any other state, such as PREPARING,
                    // is left unchanged.
                    ClientVideoPlayerView.STATE currState = miVideoPlayerView.getCurPlayState();
                    if (currState == ClientVideoPlayerView.STATE.PAUSED) {
                        miVideoPlayerView.changePlayState(ClientVideoPlayerView.STATE.PLAYING);
                    }
                }
            });
        }
    }

    private void performStop() {
        if (mMediaPlayer != null) {
            mMediaPlayer.stop();
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    miVideoPlayerView.changePlayState(ClientVideoPlayerView.STATE.STOP);
                }
            });
        }

    }

    private void performReset() {
        if (mMediaPlayer != null) {
            // reset returns the player to the idle state but keeps it allocated; no view state is
            // posted and the create listener is not told.
            mMediaPlayer.reset();
        }
    }

    /**
     * Focus is abandoned even when no player exists; mAudioManager is kept for reuse. Clearing
     * mMediaPlayer turns every later perform call into a no-op until the next open.
     */
    private void releaseMediaPlayer() {
        if (mAudioManager != null) {
            mAudioManager.abandonAudioFocus(null);
        }
        if (mMediaPlayer != null) {
            // reset before release stops playback first; after release the object cannot be used,
            // which is why the field is cleared next.
            mMediaPlayer.reset();
            mMediaPlayer.release();
            mMediaPlayer = null;
            if (onMediaPlayerCreateListener != null) {
                onMediaPlayerCreateListener.onMediaPlayerCreateOrDestroy(null);
            }
        }
    }

    private void performSetLooping(boolean isLooping) {
        if (mMediaPlayer != null) {
            mMediaPlayer.setLooping(isLooping);
        }
    }

    /**
     * Static nested class holding an explicit dispatcher reference, so the handler does not
     * capture the outer instance implicitly.
     */
    private static class DispatcherHandler extends Handler {
        private final ClientMediaDispatcher dispatcher;

        public DispatcherHandler(Looper looper, ClientMediaDispatcher mediaDispatcher) {
            super(looper);
            this.dispatcher = mediaDispatcher;
        }

        @Override
        public void handleMessage(Message msg) {
            // For start, pause, stop, reset and prepare messages obj is null, and those cases
            // never read action.
            ClientVideoAction action = (ClientVideoAction) msg.obj;
            switch (msg.what) {
                case MSG_OPEN_MEDIA_PLAYER:
                    dispatcher.performOpen(action);
                    break;
                case MSG_RELEASE_MEDIA_PLAYER:
                    // This case reads fields of action, so a release request must carry a non-null
                    // action.
                    dispatcher.performRelease(action.surfaceTexture,action.surface);
                    break;
                case MSG_SET_VOLUME:
                    dispatcher.performSetVolume(action.volume);
                    break;
                case MSG_SEEK_TO:
                    dispatcher.performSeekTo(action.position);
                    break;
                case MSG_PREPARE:
                    dispatcher.performPrepare();
                    break;
                case MSG_START:
                    dispatcher.performStart();
                    break;
                case MSG_PAUSE:
                    dispatcher.performPause();
                    break;
                case MSG_STOP:
                    dispatcher.performStop();
                    break;
                case MSG_RESET:
                    dispatcher.performReset();
                    break;
                case MSG_SET_LOOPING:
                    dispatcher.performSetLooping(action.isLoop);
                    break;
                default:
                    break;
            }
        }
    }

    public interface OnMediaPlayerCreateListener {
        void onMediaPlayerCreateOrDestroy(MediaPlayer mp);
    }

    static class DispatcherThread extends HandlerThread {

        DispatcherThread() {
            // Background priority keeps player setup off the main thread's scheduling level; the
            // name marks the thread in thread dumps.
            super("Video-Player-MiMediaDispatcher", Process.THREAD_PRIORITY_BACKGROUND);
        }
    }

    void setMiVideoConfig(ClientVideoConfig miVideoConfig) {
        // Takes effect only at the next open; to change looping on the current player, use
        // dispatchSetLooping.
        mMiVideoConfig = miVideoConfig;
    }


    // mediaplayer listener
    private MediaPlayer.OnPreparedListener onPreparedListener;
    /**
     * Each listener field is read on the main thread when a forwarded callback runs and may be
     * replaced at any time; a null field means that event is dropped.
     */
    private MediaPlayer.OnVideoSizeChangedListener onVideoSizeChangedListener;
    private MediaPlayer.OnCompletionListener onCompletionListener;
    private MediaPlayer.OnErrorListener onErrorListener;
    private MediaPlayer.OnInfoListener onInfoListener;
    private MediaPlayer.OnBufferingUpdateListener onBufferingUpdateListener;
    private MediaPlayer.OnSeekCompleteListener onSeekCompleteListener;
    /**
     * Unlike the others, this listener is called directly on the dispatcher thread, with the new
     * player or with null on release.
     */
    private OnMediaPlayerCreateListener onMediaPlayerCreateListener;

    //================mediaplayer listener=========================

    public void setOnPreparedListener(MediaPlayer.OnPreparedListener l) {
        // Setters only store the reference; events already posted to the main thread use whichever
        // listener is stored when they run.
        onPreparedListener = l;
    }

    public void setOnVideoSizeChangedListener(MediaPlayer.OnVideoSizeChangedListener onVideoSizeChangedListener) {
        this.onVideoSizeChangedListener = onVideoSizeChangedListener;
    }

    public void setOnCompletionListener(MediaPlayer.OnCompletionListener onCompletionListener) {
        this.onCompletionListener = onCompletionListener;
    }

    public void setOnErrorListener(MediaPlayer.OnErrorListener onErrorListener) {
        this.onErrorListener = onErrorListener;
    }

    public void setOnInfoListener(MediaPlayer.OnInfoListener onInfoListener) {
        this.onInfoListener = onInfoListener;
    }

    public void setOnBufferingUpdateListener(MediaPlayer.OnBufferingUpdateListener onBufferingUpdateListener) {
        this.onBufferingUpdateListener = onBufferingUpdateListener;
    }

    public void setOnSeekCompleteListener(MediaPlayer.OnSeekCompleteListener onSeekCompleteListener) {
        this.onSeekCompleteListener = onSeekCompleteListener;
    }

    public void setOnMediaPlayerCreateListener(OnMediaPlayerCreateListener onCreateListener) {
        this.onMediaPlayerCreateListener = onCreateListener;
    }
    //=================mediaplayer listener==========================
}
