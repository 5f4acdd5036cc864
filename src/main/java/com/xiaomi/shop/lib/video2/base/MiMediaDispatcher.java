/*
 * Runs every media-player command for one MiVideoPlayerView on a single background HandlerThread
 * shared by all instances, so creating the player, setting its data source, prepare, start, pause,
 * stop, seek and release happen one at a time in the order they were posted. Callers use the
 * dispatch methods, which wrap a MiVideoAction (or nothing) in a Message; DispatcherHandler sends
 * each message to a perform method that acts on the current IMediaPlayer in mMediaPlayer. Player
 * callbacks and view state changes are posted back to the main looper, where the listener fields
 * set through the setters are read. setMiVideoConfig must be called before a start command,
 * because performStart reads the config without a null check. mAudioManager holds audio focus from
 * a start until a pause, stop or release clears it.
 */
package com.xiaomi.shop.lib.video2.base;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.content.res.Resources;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.os.Process;
import android.text.TextUtils;
import android.view.Surface;

import com.xiaomi.shop.lib.video2.proxy.VideoCache;
import com.xiaomi.shop.lib.video2.uitls.PlayUtils;
import com.xiaomi.shop2.service.StatService2;
import com.xiaomi.shop2.util.Log;

import java.io.IOException;
import java.util.HashMap;

/**
 * 播放器事务分发器.
 */
class MiMediaDispatcher {
    private static final String TAG = "MiMediaDispatcher";
    /**
     * Bound to the shared dispatcher looper; every dispatch method and dispatchRun enqueue here,
     * so commands keep the order in which they were sent.
     */
    final Handler handler; //指令处理器
    /**
     * Created by performOpen and set back to null by releaseMediaPlayer; every perform method
     * except open checks it for null, so commands sent before an open or after a release do
     * nothing.
     */
    private IMediaPlayer mMediaPlayer;
    /**
     * Message codes read by DispatcherHandler; they only need to be distinct, and their numeric
     * order means nothing.
     */
    private static final int MSG_OPEN_MEDIA_PLAYER = 1;
    private static final int MSG_RELEASE_MEDIA_PLAYER = 2;
    private static final int MSG_SET_VOLUME = 3;
    private static final int MSG_SEEK_TO = 4;
    private static final int MSG_CONTINUE = 5;
    private static final int MSG_START = 6;
    private static final int MSG_STOP = 8;
    private static final int MSG_PAUSE = 7;
    private static final int MSG_RESET = 9;
    private static final int MSG_SET_LOOPING = 10;
    private static final int MSG_PREPARE = 11;
    private static final int MSG_PLAY_SPEED = 12;

    private Context mContext;
    /**
     * Non-null only between a start and the next pause, stop or release; performSetVolume asks for
     * focus again only while it is set.
     */
    private AudioManager mAudioManager;
    private MiVideoConfig mMiVideoConfig;
    private MiVideoPlayerView miVideoPlayerView;

    /**
     * Main-looper handler used to deliver player callbacks and view state changes on the UI
     * thread.
     */
    private Handler mainHandler;

    /**
     * One static thread for the whole process, so commands from different player views also run
     * one after another and a slow open delays everyone else.
     */
    static final DispatcherThread dispatcherThread = new DispatcherThread();

    static class DispatcherThread extends HandlerThread {

        DispatcherThread() {
            // Background priority keeps player setup and teardown from competing with the UI
            // thread.
            super("Video-Player-MiMediaDispatcher", Process.THREAD_PRIORITY_BACKGROUND);
        }
    }

    static {
        // Started when the class loads, so the thread already exists by the time a constructor
        // asks for its looper.
        dispatcherThread.start();
    }

    public MiMediaDispatcher(Context context, MiVideoPlayerView miVideoPlayerView) {
        this.miVideoPlayerView = miVideoPlayerView;
        this.mContext = context;
        // The handler holds a reference to this dispatcher so it can call the private perform
        // methods.
        handler = new DispatcherHandler(dispatcherThread.getLooper(), this);
        mainHandler = new Handler(Looper.getMainLooper());
    }

    private static class DispatcherHandler extends Handler {
        private final MiMediaDispatcher dispatcher;

        public DispatcherHandler(Looper looper, MiMediaDispatcher dispatcher) {
            super(looper);
            this.dispatcher = dispatcher;
        }

        @Override
        public void handleMessage(Message msg) {
            // msg.obj is null for commands sent without an action (release, start, stop, pause,
            // reset, prepare); only the cases that read action fields get one from their dispatch
            // methods.
            MiVideoAction action = (MiVideoAction) msg.obj;
            switch (msg.what) {
                case MSG_OPEN_MEDIA_PLAYER:
                    dispatcher.performOpen(action);
                    break;
                case MSG_RELEASE_MEDIA_PLAYER:
                    dispatcher.performRelease();
                    break;
                case MSG_SET_VOLUME:
                    dispatcher.performSetVolume(action.volume);
                    break;
                case MSG_SEEK_TO:
                    dispatcher.performSeekTo(action.position);
                    break;
                case MSG_CONTINUE:
                    dispatcher.performContinue(action.url);
                    break;
                case MSG_START:
                    dispatcher.performStart();
                    break;
                case MSG_STOP:
                    dispatcher.performStop();
                    break;
                case MSG_PAUSE:
                    dispatcher.performPause();
                    break;
                case MSG_RESET:
                    dispatcher.performReset();
                    break;
                case MSG_SET_LOOPING:
                    dispatcher.performSetLooping(action.isLoop);
                    break;
                case MSG_PREPARE:
                    dispatcher.performPrepare();
                    break;
                case MSG_PLAY_SPEED:
                    dispatcher.preformPlaySpeed(action.playSpeed);
                    break;
            }
        }
    }

    /**
     * Called with the new player after performOpen sets it up and with null after
     * releaseMediaPlayer; both calls happen on the dispatcher thread, not the main thread.
     */
    public interface OnMediaPlayerCreateListener {
        void onMediaPlayerCreateOrDestroy(IMediaPlayer mediaPlayer);
    }

    /**
     * Lets callers run any code on the dispatcher thread, queued after the commands already sent.
     */
    void dispatchRun(Runnable runnable) {
        handler.post(runnable);
    }

    void dispatchOpen(MiVideoAction action) {
        handler.sendMessage(handler.obtainMessage(MSG_OPEN_MEDIA_PLAYER, action));
    }

    void dispatchRelease() {
        handler.sendMessage(handler.obtainMessage(MSG_RELEASE_MEDIA_PLAYER));
    }

    void dispatchSetVolume(MiVideoAction action) {
        handler.sendMessage(handler.obtainMessage(MSG_SET_VOLUME, action));
    }

    void dispatchSeekTo(MiVideoAction action) {
        handler.sendMessage(handler.obtainMessage(MSG_SEEK_TO, action));
    }

    void dispatchContinue(MiVideoAction action) {
        handler.sendMessage(handler.obtainMessage(MSG_CONTINUE, action));
    }

    void dispatchStart() {
        handler.sendMessage(handler.obtainMessage(MSG_START));
    }

    void dispatchPlaySpeed(float playSpeed) {
        // Only playSpeed is read by the handler, so the rest of this fresh action is not used.
        MiVideoAction action = new MiVideoAction(0);
        action.playSpeed = playSpeed;
        handler.sendMessage(handler.obtainMessage(MSG_PLAY_SPEED, action));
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

    void dispatchSetLooping(MiVideoAction action) {
        handler.sendMessage(handler.obtainMessage(MSG_SET_LOOPING, action));
    }

    /**
     * Runs on the dispatcher thread. It replaces any existing player, registers callbacks, sets
     * the data source and surface, then prepares. IOException, InterruptedException and
     * Resources.NotFoundException are reported and turn the view to ERROR; other exceptions are
     * not caught here.
     */
    private void performOpen(final MiVideoAction action) {
        try {
            if (action.mOpenGLRender != null) {
                // Blocks the dispatcher thread, and every command queued behind this one, until
                // the GL renderer counts down its latch; an interrupt ends up in the catch below.
                action.mOpenGLRender.getCountDownLatch().await();
            }
            // Frees the previous player and audio focus first, so reopening never leaves two
            // players alive.
            releaseMediaPlayer();
            mMediaPlayer = MediaPlayerFactory.getMediaPlayer(action.playerType, mContext);
            mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mMediaPlayer.setOnPreparedListener(new IMediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(final IMediaPlayer mp) {
                    // Each callback is forwarded to the main thread, and the listener field is
                    // read only when the runnable runs, so a listener replaced later still gets
                    // later events.
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (onPreparedListener != null) {
                                onPreparedListener.onPrepared(mp);
                            }
                        }
                    });
                }
            });
            mMediaPlayer.setOnVideoSizeChangedListener(new IMediaPlayer.OnVideoSizeChangedListener() {
                @Override
                public void onVideoSizeChanged(final IMediaPlayer mp, final int width,
                                               final int height, final int sar_num,
                                               final int sar_den) {
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (onVideoSizeChangedListener != null) {
                                onVideoSizeChangedListener
                                        .onVideoSizeChanged(mp, width, height, sar_num, sar_den);
                            }
                        }
                    });
                }
            });
            mMediaPlayer.setOnCompletionListener(new IMediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(final IMediaPlayer mp) {
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (onCompletionListener != null) {
                                onCompletionListener.onCompletion(mp);
                            }
                        }
                    });
                }
            });
            mMediaPlayer.setOnErrorListener(new IMediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(final IMediaPlayer mp, final int what, final int extra) {
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (onErrorListener != null) {
                                onErrorListener.onError(mp, what, extra);
                            }
                        }
                    });
                    // Returning true marks the error as handled by this wrapper.
                    return true;
                }
            });
            mMediaPlayer.setOnInfoListener(new IMediaPlayer.OnInfoListener() {
                @Override
                public boolean onInfo(final IMediaPlayer mp, final int what, final int extra) {
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (onInfoListener != null) {
                                onInfoListener.onInfo(mp, what, extra);
                            }
                        }
                    });
                    // Returning false leaves the info event marked as not handled.
                    return false;
                }
            });
            mMediaPlayer.setOnBufferingUpdateListener(new IMediaPlayer.OnBufferingUpdateListener() {
                @Override
                public void onBufferingUpdate(final IMediaPlayer mp, final int percent) {
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (onBufferingUpdateListener != null) {
                                onBufferingUpdateListener.onBufferingUpdate(mp, percent);
                            }
                        }
                    });
                }
            });
            mMediaPlayer.setOnSeekCompleteListener(new IMediaPlayer.OnSeekCompleteListener() {
                @Override
                public void onSeekComplete(final IMediaPlayer mp) {
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (onSeekCompleteListener != null) {
                                onSeekCompleteListener.onSeekComplete(mp);
                            }
                        }
                    });
                }
            });
            String playUrl = TextUtils.isEmpty("") || !action.url.startsWith("http") ? action
                    .url : action.isProxy ? VideoCache.newProxy().getProxyUrl(action.url) : action.url;
            // A null url becomes an empty string, which matches neither branch below and goes to
            // the plain setDataSource path.
            if (playUrl == null) {
                playUrl = "";
            }

            // Player-level looping is on only when loop play is enabled and complete-loop is off;
            // with complete-loop on, looping is left to other code.
            mMediaPlayer.setLooping(mMiVideoConfig != null
                    && mMiVideoConfig.isLoopPlay() && !mMiVideoConfig.isCompleteLoop());
            // URLs with the http or android.resource prefix go through Uri so the action's headers
            // can be passed; a digits-only string is taken as a raw resource id; anything else is
            // passed as a path.
            if (playUrl.startsWith("http") || playUrl.startsWith
                    ("android" +
                            ".resource")) {
                mMediaPlayer.setDataSource(mContext, Uri.parse(playUrl),
                        action.headers);
            } else if (!TextUtils.isEmpty(playUrl)
                    && TextUtils.isDigitsOnly(playUrl)) {
                // For example "2131623936" opens that raw resource. A missing id throws
                // Resources.NotFoundException, which is caught below. A digit string too large for
                // an int makes parseInt throw NumberFormatException, which the catch does not
                // cover.
                AssetFileDescriptor afd = mContext.getResources().openRawResourceFd
                        (Integer.parseInt
                                (playUrl));
                try {
                    mMediaPlayer.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd
                            .getLength());
                } finally {
                    // Closed in finally, so the descriptor is closed even when setDataSource
                    // throws.
                    afd.close();
                }
            } else {
                mMediaPlayer.setDataSource(playUrl);
            }
            if (action.mOpenGLRender != null && action.mOpenGLRender.isInitSuccess()) {
                // 创建Surface
                Surface surface = new Surface(action.mOpenGLRender.getVideoTexture());
                // 将Surface设置给播放器
                mMediaPlayer.setSurface(surface);
                // 不使用时可释放Surface
                surface.release();
            } else {
                // Without a ready GL renderer the caller's surface is used, which may be null.
                mMediaPlayer.setSurface(action.surface);
            }
            if (onMediaPlayerCreateListener != null) {
                onMediaPlayerCreateListener.onMediaPlayerCreateOrDestroy(mMediaPlayer);
            }
            // Called directly rather than through a message, so prepare runs in the same open step
            // before any later queued command.
            performPrepare();
            Log.d(TAG, "STATE_PREPARING");
        } catch (IOException | InterruptedException | Resources.NotFoundException e) {
            e.printStackTrace();
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    miVideoPlayerView.changePlayState(MiVideoPlayerView.STATE.ERROR);
                }
            });
            Log.e(TAG, "打开播放器发生错误", e);
            // Reports the failure with the exception message and the method name as extra data.
            StatService2.onError(e, new HashMap<String, String>(){{
                put("open_video_player_error", e.getMessage());
                put("method", "MiMediaDispatcher$performOpen");
            }});
        }
    }

    private void performRelease() {
        releaseMediaPlayer();
    }

    /**
     * Applies the same volume to the left and right channels.
     */
    private void performSetVolume(float volume) {
        if (mMediaPlayer != null) {
            mMediaPlayer.setVolume(volume, volume);
        }
        // Asks for focus only when volume is above zero and a start has set mAudioManager; muting
        // does not give focus up here.
        if (volume > 0) {
            if (mAudioManager != null) {
                mAudioManager.requestAudioFocus(null, AudioManager.STREAM_MUSIC, AudioManager
                        .AUDIOFOCUS_GAIN);
            }
        }
    }

    private void performSeekTo(long position) {
        if (mMediaPlayer != null) {
            // Negative positions are ignored, so no seek is issued for them.
            if (position < 0) {
                return;
            }
            mMediaPlayer.seekTo(position);
        }
    }

    /**
     * Posts PREPARING before calling prepareAsync, so the view is already in that state when
     * onPrepared arrives later on the main thread.
     */
    private void performPrepare() {
        if (mMediaPlayer != null) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    miVideoPlayerView.changePlayState(MiVideoPlayerView.STATE.PREPARING);
                }
            });
            try {
                mMediaPlayer.prepareAsync();
            } catch (IllegalStateException e) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        miVideoPlayerView.changePlayState(MiVideoPlayerView.STATE.ERROR);
                    }
                });
                e.printStackTrace();
                StatService2.onError(e, new HashMap<String, String>(){{
                    put("method", "MiMediaDispatcher$performPrepare");
                }});
            }
        }
    }

    private void preformPlaySpeed(float playSpeed) {
        // Speed is only set on API level 23 (M) and above; on older devices the request is
        // dropped.
        if (mMediaPlayer != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            mMediaPlayer.setSpeed(playSpeed);
        }
    }

    private void performContinue(String url) {
        if (mMediaPlayer != null) {
            // Resumes from the position PlayUtils saved for this url.
            int continuePosition = PlayUtils.getSavedPlayPosition(url);
            mMediaPlayer.seekTo(continuePosition);
        }
    }

    private void performStart() {
        if (mMediaPlayer != null) {
            // Fetched again on each start; this reference is what pause, stop and release use
            // later to give up focus.
            mAudioManager = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
            // Audio focus is requested only when the config is not muted; mMiVideoConfig must
            // already be set or this throws.
            if (!mMiVideoConfig.isMute()) {
                mAudioManager.requestAudioFocus(null, AudioManager.STREAM_MUSIC, AudioManager
                        .AUDIOFOCUS_GAIN);
            }
            mMediaPlayer.start();
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    // Only a PAUSED view is moved to PLAYING; other states are left for the player
                    // callbacks to change.
                    if (miVideoPlayerView.getCurPlayState() == MiVideoPlayerView.STATE.PAUSED) {
                        miVideoPlayerView.changePlayState(MiVideoPlayerView.STATE.PLAYING);
                    }
                }
            });
        }
    }

    private void performStop() {
        if (mMediaPlayer != null) {
            // Gives up focus before stopping and clears the reference, so a later volume change
            // will not ask for focus again until the next start.
            if (mAudioManager != null) {
                mAudioManager.abandonAudioFocus(null);
                mAudioManager = null;
            }
            // After stop the player needs a new prepare before it can start again.
            mMediaPlayer.stop();
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    miVideoPlayerView.changePlayState(MiVideoPlayerView.STATE.STOP);
                }
            });
        }
    }

    private void performPause() {
        if (mMediaPlayer != null) {
            if (mAudioManager != null) {
                mAudioManager.abandonAudioFocus(null);
                mAudioManager = null;
            }
            // Focus is given up in the same way as stop, but the player keeps its position and can
            // be started again directly.
            mMediaPlayer.pause();
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    miVideoPlayerView.changePlayState(MiVideoPlayerView.STATE.PAUSED);
                }
            });
        }
    }

    /**
     * Resets the player but keeps the instance; unlike release it does not change audio focus and
     * does not notify the create listener.
     */
    private void performReset() {
        if (mMediaPlayer != null) {
            mMediaPlayer.reset();
        }
    }

    /**
     * Used by both open and release. The player is reset before release, and the create listener
     * gets null only if a player actually existed.
     */
    private void releaseMediaPlayer() {
        if (mAudioManager != null) {
            mAudioManager.abandonAudioFocus(null);
            mAudioManager = null;
        }
        if (mMediaPlayer != null) {
            mMediaPlayer.reset();
            mMediaPlayer.release();
            mMediaPlayer = null;
            if (onMediaPlayerCreateListener != null) {
                onMediaPlayerCreateListener.onMediaPlayerCreateOrDestroy(null);
            }
        }
    }

    private void performSetLooping(boolean isLoop) {
        if (mMediaPlayer != null) {
            mMediaPlayer.setLooping(isLoop);
        }
    }

    /**
     * Read by performOpen for looping and by performStart for mute; it must be set before start.
     */
    void setMiVideoConfig(MiVideoConfig miVideoConfig) {
        mMiVideoConfig = miVideoConfig;
    }

    /**
     * Targets for the forwarding callbacks registered in performOpen; each is read on the main
     * thread when its posted runnable runs, and null means the event is dropped.
     */
    private IMediaPlayer.OnBufferingUpdateListener onBufferingUpdateListener;
    private IMediaPlayer.OnCompletionListener onCompletionListener;
    private IMediaPlayer.OnErrorListener onErrorListener;
    private IMediaPlayer.OnSeekCompleteListener onSeekCompleteListener;
    private IMediaPlayer.OnInfoListener onInfoListener;
    private IMediaPlayer.OnVideoSizeChangedListener onVideoSizeChangedListener;
    private IMediaPlayer.OnPreparedListener onPreparedListener;
    /**
     * Told about a new player and about its release.
     */
    private OnMediaPlayerCreateListener onMediaPlayerCreateListener;

    public void setOnPreparedListener(IMediaPlayer.OnPreparedListener onPreparedListener) {
        this.onPreparedListener = onPreparedListener;
    }

    public void setOnVideoSizeChangedListener(IMediaPlayer.OnVideoSizeChangedListener
                                                      onVideoSizeChangedListener) {
        this.onVideoSizeChangedListener = onVideoSizeChangedListener;
    }

    public void setOnCompletionListener(IMediaPlayer.OnCompletionListener
                                                onCompletionListener) {
        this.onCompletionListener = onCompletionListener;
    }

    public void setOnErrorListener(IMediaPlayer.OnErrorListener onErrorListener) {
        this.onErrorListener = onErrorListener;
    }

    public void setOnInfoListener(IMediaPlayer.OnInfoListener onInfoListener) {
        this.onInfoListener = onInfoListener;
    }

    public void setOnBufferingUpdateListener(IMediaPlayer.OnBufferingUpdateListener
                                                     onBufferingUpdateListener) {
        this.onBufferingUpdateListener = onBufferingUpdateListener;
    }

    public void setOnSeekCompleteListener(IMediaPlayer.OnSeekCompleteListener
                                                  onSeekCompleteListener) {
        this.onSeekCompleteListener = onSeekCompleteListener;
    }

    public void setOnMediaPlayerCreateListener(OnMediaPlayerCreateListener onMediaPlayerCreateListener) {
        this.onMediaPlayerCreateListener = onMediaPlayerCreateListener;
    }
}
