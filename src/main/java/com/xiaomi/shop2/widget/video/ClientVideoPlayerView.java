/*
 * Top-level player view. It owns a container FrameLayout and a texture view, and drives playback
 * through a ClientMediaDispatcher while tracking two states: the current state, reported by player
 * callbacks, and the target state, set by the public controls. Public calls such as start, pause,
 * stop and release set the target and issue dispatcher commands. The prepared, info, completion
 * and error callbacks call changePlayState, which notifies listeners and then issues the command
 * that moves the current state toward the target. Starting from IDLE attaches the texture view,
 * and the player is opened only once its surface texture is available.
 */
package com.xiaomi.shop2.widget.video;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.SurfaceTexture;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Build;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.Surface;
import android.view.TextureView;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.xiaomi.shop2.util.Log;

import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * 整个播放器最顶层的容器view.
 */
@SuppressWarnings("PMD")
public class ClientVideoPlayerView extends FrameLayout {

    private static final String TAG = ClientVideoPlayerView
            .class.getSimpleName();

    public static final int SCALE_TYPE_CENTER_CROP = 1;
    public static final int SCALE_TYPE_FIT_CENTER = 2;
    public static final int SCALE_TYPE_AUTO = 3;

    private MediaPlayer mMediaPlayer;
    private Context mContext;
    /**
     * The state the caller asked for. After each transition, changePlayState compares it with
     * mCurrentState and calls stop, start, pause or release to close the gap.
     */
    private STATE mTargetState;
    /**
     * When this is set and the target is PAUSED, reaching PLAYING triggers an immediate pause.
     */
    private boolean mIsDelayStart;
    private ClientVideoTextureView mTextureView;
    private Surface mSurface;
    private FrameLayout mContainerView;
    /**
     * Set by the texture listener and cleared by release. openMediaPlayer reports ERROR while it
     * is null.
     */
    private volatile SurfaceTexture mSurfaceTexture;
    private int mCurrentBufferPercentage;
    /**
     * -1 until getMaxVolume caches the stream maximum on first use.
     */
    private int mMaxVolume = -1;
    /**
     * Fraction in 0..1 that onPrepared applies through setVolume after each prepare.
     */
    private float mCurVolume;
    /**
     * This view's own config. The same instance is handed to the dispatcher in init, and
     * setMiVideoConfig copies into it rather than replacing it.
     */
    private ClientVideoConfig miVideoConfig;
    private String mUrl;
    private Map<String, String> mHeaders;
    private ClientMediaDispatcher miMediaDispatcher;
    /**
     * True only while a pause came from statePause. stateStart uses it to resume, and an explicit
     * start or pause clears it.
     */
    private boolean mIsStatePause;
    private long seekPrePosition;
    private STATE mCurrentState = STATE.IDLE;
    /**
     * Notified in registration order on every state change. Duplicates are skipped on add, and
     * destroy clears the list.
     */
    private final List<OnStateModeOrEventListener> mPlayStateChangeListeners = new LinkedList<>();

    /**
     * Polls every 300 ms after a seek. It reschedules itself while the player's position still
     * equals the seek target and stops once the position differs. A BUFFERING_START info removes
     * it.
     */
    private Runnable seekBufferRun = new Runnable() {
        @Override
        public void run() {
            if (mMediaPlayer.getCurrentPosition() != seekPrePosition) {
                return;
            }
            ClientVideoPlayerView.this.postDelayed(seekBufferRun, 300);
        }
    };

    public ClientVideoPlayerView(@NonNull Context context) {
        super(context);
        init(context);
    }

    public ClientVideoPlayerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    /**
     * Order matters here. The dispatcher and the default config must exist before
     * initContainerView reads the background color and before initListeners registers callbacks on
     * the dispatcher.
     */
    private void init(Context context) {
        mIsDelayStart = false;
        mContext = context;
        mCurrentState = STATE.IDLE;
        miMediaDispatcher = new ClientMediaDispatcher(context, this);
        miVideoConfig = new ClientVideoConfig.Builder().build();
        miMediaDispatcher.setMiVideoConfig(miVideoConfig);
        initContainerView(context);
        initListeners();
    }

    @SuppressLint("ClickableViewAccessibility")
    private void initContainerView(Context context) {
        mContainerView = new FrameLayout(context);
        addView(mContainerView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mContainerView.setBackgroundColor(ContextCompat.getColor(context, miVideoConfig.getBgColor()));
        setBackgroundColor(ContextCompat.getColor(context, miVideoConfig.getBgColor()));
    }

    /**
     * 改变播放器的运行状态并通知监听器，必要时向目标状态同步.
     *
     * @param newState 新状态
     */
    void changePlayState(STATE newState) {
        // Repeated reports of the same state are dropped, so listeners fire once per actual
        // change.
        if (mCurrentState == newState) {
            return;
        }
        Log.d(TAG, "playerLib2: status " + newState + " ->  " + mTargetState);

        STATE previousState = mCurrentState;
        // Fixed to COMPLETED. It is used only below, so that a PLAYING target does not restart
        // playback after completion.
        STATE toPlayState = STATE.COMPLETED;
        mCurrentState = newState;

        // Listeners see the new state before any follow-up command runs. A listener may therefore
        // observe PLAYING just before a delayed pause moves the player to PAUSED.
        for (OnStateModeOrEventListener listener : mPlayStateChangeListeners) {
            listener.onPlayStateChanged(mCurrentState);
        }

        if (mCurrentState == STATE.PLAYING) {
            if (mTargetState == STATE.PAUSED && mIsDelayStart) {
                mIsDelayStart = false;
                pause();
                return;
            }
        }

        // No syncing happens while the player is starting or preparing, because onPrepared
        // dispatches start itself and the resulting PLAYING report triggers the next sync.
        // Example: if the target becomes PAUSED during PREPARING, nothing happens until onInfo
        // reports PLAYING, and then the PAUSED case calls pause().
        if (mTargetState == mCurrentState || mCurrentState == STATE.IDLE_STARTING || mCurrentState == STATE.PREPARED || mCurrentState == STATE.PREPARING) {
            // 如果当前状态与目标状态一致，直接什么也不做.
            // 当前状态为IDLE_STARTING、PREPARED或PREPARING时也跳过.
            return;
        }

        // 两个状态不同步，需要开始同步状态
        switch (mTargetState) {
            case STOP:
                stop();
                break;
            case PLAYING:
                // 目标状态是播放，播放完成或播放错误后不自动重新开始
                if (toPlayState != mCurrentState && STATE.ERROR != mCurrentState) {
                    start();
                }
                break;
            case PAUSED:
                pause();
                break;
            case IDLE:
                release();
                break;
            default:
                break;
        }
    }

    // ------------------可交互的控制方法---------------------//
    public void start() {
        // Clears the statePause marker and reapplies the configured mute before the target becomes
        // PLAYING. startVideo then picks a path based on the current state.
        mIsStatePause = false;
        setMute(miVideoConfig.isMute());
        mIsDelayStart = false;
        mTargetState = STATE.PLAYING;
        startVideo();
    }

    /**
     * Stores the offset in the view's config, where onPrepared reads it. It affects only a start
     * that prepares the player, not a resume from PAUSED, and it stays set for later prepares.
     */
    public void start(int initPos) {
        miVideoConfig.setInitPlayMsPos(initPos);
        start();
    }

    /**
     * 根据当前状态开始或恢复播放.
     */
    @SuppressLint("MissingPermission")
    private void startVideo() {
        if (mCurrentState == STATE.PAUSED) {
            // 暂停状态直接恢复播放.
            miMediaDispatcher.dispatchStart();
        } else if (mCurrentState == STATE.STOP) {
            // 停止后需要重新准备.
            miMediaDispatcher.dispatchPrepare();
        } else if (mCurrentState == STATE.COMPLETED || mCurrentState == STATE.ERROR) {
            // Refreshes mCurVolume from the system music volume as a fraction. For example, a
            // stream volume of 6 with a maximum of 15 gives 0.4, which onPrepared later applies.
            AudioManager audioManager = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);

            if (audioManager != null) {
                mCurVolume = (float) audioManager.getStreamVolume(AudioManager.STREAM_MUSIC) / getMaxVolume();
            }
            // Moves to IDLE_STARTING before the reset and reopen, so the sync in changePlayState
            // stays inactive until the player is prepared.
            changePlayState(STATE.IDLE_STARTING);

            miMediaDispatcher.dispatchReset();
            // Reuses the held surface texture. If release cleared it, openMediaPlayer reports
            // ERROR.
            openMediaPlayer();
        } else if (mCurrentState == STATE.IDLE) {
            // From IDLE no texture exists yet. The view is attached here, and opening waits for
            // onSurfaceTextureAvailable, which checks for IDLE_STARTING.
            changePlayState(STATE.IDLE_STARTING);
            initAudio();
            initTextureView();
        } else if (mCurrentState == STATE.IDLE_STARTING || mCurrentState == STATE.PREPARING || mCurrentState == STATE.PREPARED || mCurrentState == STATE.PLAYING) {
            // States that are already starting or playing are only logged, and no command is sent.
            Log.d(TAG, "MiVideoPlayer在mCurrentState == " + mCurrentState + "时不能调用start()方法.");
        }
    }

    public void stop() {
        // The target is set even when nothing is playing. changePlayState then stops the player
        // once it next reaches PLAYING or PAUSED.
        mTargetState = STATE.STOP;
        if (isInPlaybackState()) {
            miMediaDispatcher.dispatchStop();
        }
    }

    public void release() {
        mIsDelayStart = false;
        mTargetState = STATE.IDLE;
        // Detaches the texture view before dispatching release with the current surface and
        // texture. Both references are then dropped, so the next start from IDLE creates fresh
        // ones.
        mContainerView.removeView(mTextureView);

        ClientVideoAction videoAction = new ClientVideoAction(mSurface, mSurfaceTexture);
        miMediaDispatcher.dispatchRelease(videoAction);

        mSurfaceTexture = null;
        mSurface = null;
        // Runs after the target is already IDLE, so it only notifies listeners and does not
        // recurse into release.
        changePlayState(STATE.IDLE);
        mCurrentBufferPercentage = 0;
        setKeepScreenOn(false);
    }

    public void destroy() {
        // Listeners are cleared first, so they are not told about the final IDLE transition.
        mPlayStateChangeListeners.clear();
        release();
    }

    public void pause() {
        mIsStatePause = false;
        mTargetState = STATE.PAUSED;
        // Dispatches only when the media player reports playing. Otherwise changePlayState applies
        // the PAUSED target when PLAYING is next reached.
        if (isPlaying()) {
            miMediaDispatcher.dispatchPause();
        }
    }

    public void statePause() {
        // Pauses only if no pause is already targeted. It marks the pause as state-driven, so
        // stateStart will undo it, while an explicit pause stays in effect.
        if (mTargetState != STATE.PAUSED) {
            pause();
            mIsStatePause = true;
        }
    }

    public void stateStart() {
        // Resumes after statePause, or issues start again when PLAYING is still the target.
        if (mIsStatePause || mTargetState == STATE.PLAYING) {
            start();
        }
    }

    /**
     * 跳转到指定播放位置.
     */
    public void seekTo(int position) {
        // By isInPlaybackState, this accepts only PLAYING, PAUSED or STOP while a player is
        // present.
        if (isInPlaybackState()) {
            seekPrePosition = position;
            // 300毫秒后检测拖动后是否仍停留在原位置
            this.postDelayed(seekBufferRun, 300);

            ClientVideoAction videoAction = new ClientVideoAction(position);
            miMediaDispatcher.dispatchSeekTo(videoAction);
        } else {
            Log.d(TAG, "MiVideoPlayer在mCurrentState == " + mCurrentState + "时不能调用seekTo()方法.");
        }
    }

    /**
     * 播放器设置播放音量.
     *
     * @param volume 音量(0.0-1.0)，超出范围时忽略
     */
    public void setVolume(float volume) {
        // Out-of-range values are ignored. This changes the device-wide music stream, not just
        // this player. The fraction is scaled by the stream maximum and truncated, so 0.5 with a
        // maximum of 15 sets level 7.
        if (volume < 0 || volume > 1) {
            return;
        }
        AudioManager manager = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
        manager.setStreamVolume(AudioManager.STREAM_MUSIC, (int) (volume * getMaxVolume()),
                AudioManager.FLAG_PLAY_SOUND);
    }

    public void setMute(boolean mute) {
        // Stores the flag in the config and dispatches a volume of 0.0 or 1.0 through the
        // dispatcher, leaving the system stream alone.
        miVideoConfig.setMute(mute);

        ClientVideoAction videoAction = new ClientVideoAction(mute ? 0.0F : 1.0F);
        miMediaDispatcher.dispatchSetVolume(videoAction);
    }

    private int getMaxVolume() {
        if (mMaxVolume == -1) {
            AudioManager manager = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
            mMaxVolume = manager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        }
        return mMaxVolume;
    }

    /**
     * 获取当前播放状态
     *
     * @return 当前的播放状态
     */
    public STATE getCurPlayState() {
        return mCurrentState;
    }

    /**
     * 设定video地址和请求头.
     *
     * @param videoPath 设定video播放地址
     * @param headers   请求头
     */
    public void setVideoPath(String videoPath, Map<String, String> headers) {
        // Only stores the values. openMediaPlayer reads them when it builds the open action, so a
        // new path takes effect on the next open.
        mUrl = videoPath;
        mHeaders = headers;
    }

    @SuppressLint("ClickableViewAccessibility")
    public void setMiVideoConfig(ClientVideoConfig config) {
        if (config == null) {
            return;
        }
        // Copies into the existing config instead of replacing it, which keeps the instance that
        // init handed to the dispatcher.
        miVideoConfig.setMiVideoConfig(config);
        if (mContainerView != null && getContext() != null) {
            mContainerView.setBackgroundColor(ContextCompat.getColor(getContext(), config.getBgColor()));
            setBackgroundColor(ContextCompat.getColor(getContext(), config.getBgColor()));
        }
        // Focus is only ever turned on here, never off.
        if (miVideoConfig.isNeedFocus()) {
            setFocusable(true);
            setFocusableInTouchMode(true);
        }
    }

    /**
     * 注册播放器状态监听器，该方法可以进行多次调用，添加多个监听器.
     *
     * @param listener 播放器播放状态监听器
     */
    public void addPlayStateChangeOrEventListener(OnStateModeOrEventListener listener) {
        // Duplicates are detected with equals and ignored.
        if (!mPlayStateChangeListeners.contains(listener)) {
            mPlayStateChangeListeners.add(listener);
        }
    }


    /**
     * 播放器状态.
     */
    public enum STATE {
        /**
         * PAUSED and STOP remain playback states that seekTo and stop accept. COMPLETED and ERROR
         * make startVideo reset and reopen the player.
         */
        ERROR, IDLE, IDLE_STARTING, PREPARING, PREPARED, PLAYING, PAUSED, STOP, COMPLETED
    }

    //-------------------播放器生命周期阶段片段----------------------//

    /**
     * 打开播放器，准备播放.
     */
    private void openMediaPlayer() {
        // surfaceTexture为空，无法设置为播放源
        if (mSurfaceTexture == null) {
            changePlayState(STATE.ERROR);
            return;
        }
        // 播放期间保持屏幕常亮
        setKeepScreenOn(true);
        // Reuses an existing Surface and creates one only when none is held, so repeated opens on
        // the same texture share one Surface.
        if (mSurface == null) {
            mSurface = new Surface(mSurfaceTexture);
        }
        mCurrentBufferPercentage = 0;
        ClientVideoAction videoAction = new ClientVideoAction(mUrl, mHeaders, mSurface);
        miMediaDispatcher.dispatchOpen(videoAction);
    }

    private void initAudio() {
        AudioManager manager = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
        // A configured volume inside 0..1 wins. Otherwise the current system fraction is used: a
        // config of -1 with a stream at 10 of 15 gives about 0.67.
        if (miVideoConfig.getCurVolume() < 0 || miVideoConfig.getCurVolume() > 1) {
            mMaxVolume = getMaxVolume();
            mCurVolume = (float) manager.getStreamVolume(AudioManager.STREAM_MUSIC) / mMaxVolume;
        } else {
            mCurVolume = miVideoConfig.getCurVolume();
        }
    }

    private void initTextureView() {
        // Clearing these makes the next texture callback treat the texture as new and open the
        // player.
        mSurfaceTexture = null;
        mSurface = null;
        // The texture view and its listener are created once and reused. The view is removed
        // before it is added, so it is never attached twice, and it goes in at index 0, below the
        // container's other children.
        if (mTextureView == null) {
            mTextureView = new ClientVideoTextureView(mContext);
            mTextureView.setSurfaceTextureListener(surfaceTextureListener);
        }
        mContainerView.removeView(mTextureView);
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER);
        mContainerView.addView(mTextureView, 0, params);
    }


    // ----------------------------------供外部用户调用的相应方法------------------//

    /**
     * 获取当前是否正在播放.
     *
     * @return true 是播放状态
     */
    public boolean isPlaying() {
        // Requires both a playback state and the MediaPlayer's own playing flag, so PAUSED and
        // STOP report false.
        return isInPlaybackState() && mMediaPlayer.isPlaying();
    }

    public boolean isPaused() {
        return mCurrentState == STATE.PAUSED;
    }

    // 返回缓冲区当前百分比.
    public int getBufferPercentage() {
        // Reports 0 until the dispatcher has supplied a player.
        if (mMediaPlayer != null) {
            return mCurrentBufferPercentage;
        }
        return 0;
    }


    public boolean isInPlaybackState() {
        return (mMediaPlayer != null
                && mCurrentState != STATE.ERROR
                && mCurrentState != STATE.IDLE
                && mCurrentState != STATE.PREPARING
                && mCurrentState != STATE.COMPLETED
                && mCurrentState != STATE.IDLE_STARTING
                && mCurrentState != STATE.PREPARED);
    }

    /**
     * 初始化监听器.
     *
     */
    private void initListeners() {
        miMediaDispatcher.setOnMediaPlayerCreateListener(new ClientMediaDispatcher.OnMediaPlayerCreateListener() {
            @Override
            public void onMediaPlayerCreateOrDestroy(MediaPlayer mediaPlayer) {
                // Keeps the player the dispatcher hands over. isInPlaybackState, isPlaying and
                // seekBufferRun all read it.
                mMediaPlayer = mediaPlayer;
            }
        });
        miMediaDispatcher.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                // Reports PREPARED and dispatches start directly, because changePlayState does not
                // sync while in PREPARED. The configured start offset, mute and volume are applied
                // afterwards.
                changePlayState(STATE.PREPARED);
                miMediaDispatcher.dispatchStart();
                if (miVideoConfig.getInitPlayMsPos() != 0) {
                    seekTo(miVideoConfig.getInitPlayMsPos());
                }
                setMute(miVideoConfig.isMute());
                setVolume(mCurVolume);
            }
        });
        miMediaDispatcher.setOnVideoSizeChangedListener(new MediaPlayer.OnVideoSizeChangedListener() {
            @Override
            public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
                // Resizes the texture view for each new video size, using the configured scale
                // type.
                mTextureView.adaptVideoSize(width, height, miVideoConfig.getScaleType());
            }
        });
        miMediaDispatcher.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                // With looping on, COMPLETED is followed by seekTo(0) and start(). From COMPLETED,
                // start() resets and reopens the player through startVideo.
                changePlayState(STATE.COMPLETED);
                if (miVideoConfig.isCompleteLoop()) {
                    seekTo(0);
                    start();
                }
                setKeepScreenOn(false);
            }
        });
        miMediaDispatcher.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                // Returning true tells MediaPlayer that the error was handled.
                changePlayState(STATE.ERROR);
                setKeepScreenOn(false);
                Log.d(TAG, TAG, "onError ——> STATE_ERROR ———— what：" + what + ", extra: " + extra);
                return true;
            }
        });
        miMediaDispatcher.setOnInfoListener(new MediaPlayer.OnInfoListener() {
            @Override
            public boolean onInfo(MediaPlayer mp, int what, int extra) {
                // Rendering start is the only event that sets PLAYING, so the state changes when
                // frames appear, not when start is dispatched.
                if (what == MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START) {
                    changePlayState(STATE.PLAYING);
                }
                if (what == MediaPlayer.MEDIA_INFO_BUFFERING_START) {
                    // The start of buffering cancels the post-seek polling.
                    removeCallbacks(seekBufferRun);
                } else if (what == MediaPlayer.MEDIA_INFO_BUFFERING_END) {
                    // 缓冲结束不做处理
                } else {
                    Log.d(TAG, "onInfo ——> what：" + what);
                }
                return true;
            }
        });
        miMediaDispatcher.setOnBufferingUpdateListener(new MediaPlayer.OnBufferingUpdateListener() {
            @Override
            public void onBufferingUpdate(MediaPlayer mp, int percent) {
                mCurrentBufferPercentage = percent;
            }
        });
    }

    private TextureView.SurfaceTextureListener surfaceTextureListener = new TextureView.SurfaceTextureListener() {
        @Override
        public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
            // The first texture is kept, and it opens the player if a start is waiting in
            // IDLE_STARTING. If a texture is already held, that texture is put back on the view so
            // the video keeps drawing to it.
            if (mSurfaceTexture == null) {
                mSurfaceTexture = surface;
                if (mCurrentState == STATE.IDLE_STARTING) {
                    openMediaPlayer();
                }
            } else {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    mTextureView.setSurfaceTexture(mSurfaceTexture);
                }
            }
        }

        @Override
        public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
        }

        @Override
        public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
            // Returning false while a texture is held tells TextureView not to release it, so it
            // survives detachment and can be reattached. After release clears the field, returning
            // true lets it be freed.
            return mSurfaceTexture == null;
        }

        @Override
        public void onSurfaceTextureUpdated(SurfaceTexture surface) {
        }
    };

    /**
     * StateModeChangeListener.
     *
     */
    public interface OnStateModeOrEventListener {
        /**
         * Called once per distinct state change, before the view issues any follow-up command.
         */
        void onPlayStateChanged(STATE state);
    }
}
