/*
 * Hosts video playback inside a FrameLayout: a background ImageView sits at the bottom, and a
 * container FrameLayout above it holds the texture view that shows the video and takes touch
 * input. Player work goes through MiMediaDispatcher. Its callbacks feed changePlayState, which
 * records the new mCurrentState, tells listeners, and then drives the player toward mTargetState,
 * the state the caller last asked for. start asks the interceptors first, in order, and any one of
 * them can block playback. Events go to the listeners in list order and stop at the first listener
 * that returns true. The URL must be set with setVideoPath before start. Starting from IDLE builds
 * the texture view, and the player opens only once its SurfaceTexture is available.
 */
package com.xiaomi.shop.lib.video2.base;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.SurfaceTexture;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.xiaomi.shop.glide.GlideConfig;
import com.xiaomi.shop.lib.video2.controller.MiAbstractMediaController;
import com.xiaomi.shop.lib.video2.controller.MiVideoControllerHelper;
import com.xiaomi.shop.lib.video2.intercept.IMiVideoInterceptor;
import com.xiaomi.shop.lib.video2.intercept.MiDefaultNetInterceptor;
import com.xiaomi.shop.lib.video2.render.OpenGLRender;
import com.xiaomi.shop.lib.video2.uitls.MiVideoScaleUtils;
import com.xiaomi.shop.lib.video2.uitls.NetworkState;
import com.xiaomi.shop.lib.video2.uitls.PlayUtils;
import com.xiaomi.shop.lib.video2.uitls.VideoSpmUtil;
import com.xiaomi.shop.lib.video2.view.MiVideoTextureView;
import com.xiaomi.shop2.service.StatService2;
import com.xiaomi.shop2.util.Log;
import com.xiaomi.shop2.util.NetworkUtil;
import com.xiaomi.shop2.util.PicUtil;
import com.xiaomi.shop2.util.ToastUtil;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * <p>
 * Mi播放器
 * </p>
 * <p>
 * <br>- 视图层级: <br>MiVideoPlayerView->containerView(手势)->TextureView(播放的View)
 * </p>
 */

public class MiVideoPlayerView extends FrameLayout implements IMediaPlayerView, View.OnTouchListener {

    private static final String TAG = "MiVideoPlayerView";

    private Context mContext;

    /**
     * 网络状态
     */
    private int mCurrentNetState;

    /**
     * Set only by the dispatcher's create/destroy callback; isInPlaybackState, getDuration and the
     * other player queries treat null as "no player".
     */
    private IMediaPlayer mMediaPlayer;

    /**
     * Passed to MiDefaultNetInterceptor when start creates it, so it must be set before the first
     * start to take effect there.
     */
    private String mGroupID;

    /**
     * 默认音量
     */
    private float mCurVolume;

    /**
     * 音乐流的最大音量，用于计算当前音量占系统最大音量的比例
     */
    private int mMaxVolume = -1;

    /**
     * Created on the first start from IDLE or ERROR and reused afterwards; stays null before that,
     * which setPlayMode uses to ignore mode changes.
     */
    private MiVideoTextureView mTextureView;

    private FrameLayout mContainerView;

    /**
     * 网络状态改变广播
     */
    private BroadcastReceiver mNetChangeReceiver;

    /**
     * 当前播放模式：普通模式，全屏模式，小窗模式
     */
    private MODE mCurrentMode = MODE.NORMAL;

    /**
     * 当前播放状态：播放中，暂停，正在缓冲...
     */
    private STATE mCurrentState = STATE.IDLE;

    /**
     * 播放地址
     */
    private String mUrl;

    private Map<String, String> mHeaders;

    /**
     * Order matters: sendEvent stops at the first listener that returns true, and the indexed add
     * overload can place a listener ahead of others.
     */
    private final List<OnStateModeOrEventListener> mPlayStateChangeListeners = new LinkedList<>();

    /**
     * Asked in insertion order by start; the first one that returns true stops the start.
     */
    private List<IMiVideoInterceptor> mVideoInterceptors = new LinkedList<IMiVideoInterceptor>();

    /**
     * 底部状态条
     */
    private MiVideoControllerHelper controllerHelper;

    private OnVisibilityChangedListener mVisibilityChangedListener;

    /**
     * Goes into the MiVideoAction on each open; the two-argument setVideoPath sets it to true, and
     * setMiVideoConfig overwrites it with the config's cache flag.
     */
    private boolean mIsProxyCache;

    /**
     * Null until updateTextureViewSizeCenterCrop runs; while null, setPlayMode skips rescaling.
     */
    private MiVideoScaleUtils mScaleUtils;

    /**
     * Last percent from the buffering callback; reset to 0 on each open and on release.
     */
    private int mCurrentBufferPercentage;

    /**
     * Built once in init with the initial mode and the shared config.
     */
    private MiVideoPlayModeHelper mVideoPlayModeHelper;

    /**
     * 目标播放状态
     */
    private STATE mTargetState;

    /**
     * True only after statePause actually paused playback; start and pause clear it, so only a
     * pause made by statePause can be undone by stateStart.
     */
    private boolean mIsStatePause;

    /**
     * Must be set before init runs, because initContainerView paints the container with it; the
     * two-argument constructor assigns it first for that reason.
     */
    @ColorInt
    private int mContainerColor = Color.TRANSPARENT;

    /**
     * Assigned only in init and handed to the dispatcher and the mode helper; setMiVideoConfig
     * passes new settings to this same instance, so those holders keep seeing one object.
     */
    private MiVideoConfig miVideoConfig;

    /**
     * 视频调用底层播放器调度中心
     */
    private MiMediaDispatcher miMediaDispatcher;


    /**
     * 背景视图
     */
    private ImageView mBackgroundView;

    /**
     * Exists only while the OpenGL filter path is in use; its render-start callback reports
     * PLAYING, and release frees it and sets it to null.
     */
    private OpenGLRender mOpenGLRender;

    /**
     * 是否启用延迟播放 default： false
     */
    private boolean mIsDelayStart;


    /**
     * Null means no surface yet, so openMediaPlayer goes to ERROR instead of opening. While it is
     * held, onSurfaceTextureDestroyed returns false, which keeps the texture alive so it can be
     * reattached.
     */
    private volatile SurfaceTexture mSurfaceTexture;
    /**
     * Wraps mSurfaceTexture; created lazily in openMediaPlayer and cleared together with it.
     */
    private Surface mSurface;

    public MiVideoPlayerView(@NonNull Context context) {
        super(context);
        init(context);
    }

    // 设置直播间房间号
    private String mRoomId;
    /**
     * The room id is stored first because it is included in this report and in every later
     * VideoSpmUtil report; exceptions from reporting are printed and swallowed so they never break
     * playback.
     */
    public void setmRoomId(String roomId) {
        this.mRoomId = roomId;

        try {
            VideoSpmUtil.spmVideo("connect_live_room", mRoomId, mUrl, 0, mCurrentState, null, 0, 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Stores the container color before init, which reads it.
     */
    public MiVideoPlayerView(@NonNull Context context, @ColorInt int containerColor) {
        super(context);
        this.mContainerColor = containerColor;
        init(context);
    }

    public MiVideoPlayerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    /**
     * Builds the view tree and the collaborators. The dispatcher and config come before the mode
     * helper and the container, because both read miVideoConfig; the touch listener choice
     * therefore comes from the default built config until setMiVideoConfig changes it.
     */
    @SuppressLint("ClickableViewAccessibility")
    private void init(Context context) {
        mIsDelayStart = false;

        this.mContext = context;

        mCurrentState = STATE.IDLE;

        mBackgroundView = new ImageView(getContext());
        mBackgroundView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // Added first so it draws beneath the container view that is added later.
        addView(mBackgroundView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        miMediaDispatcher = new MiMediaDispatcher(context, this);
        miVideoConfig = new MiVideoConfig.Builder().build();
        miMediaDispatcher.setMiVideoConfig(miVideoConfig);

        mVideoPlayModeHelper = new MiVideoPlayModeHelper(this.mContext, mCurrentMode, this, miVideoConfig);

        initContainerView(context);

        initListeners();

        // 初始化的时候，默认设置一次状态
        this.mCurrentNetState = NetworkState.getCurrentState(mContext);
    }

    /**
     * Binds a new lifecycle helper to the configured fragment, or else the activity; with neither,
     * the helper is created but bound to nothing. It is called only when starting from IDLE.
     */
    private void initLifecycleListener() {
        MiVideoLifeCycleHelper miVideoLifeCycleHelper = new MiVideoLifeCycleHelper(this);
        if (miVideoConfig.getFragment() != null) {
            miVideoLifeCycleHelper.with(miVideoConfig.getFragment());
        } else if (miVideoConfig.getActivity() != null) {
            miVideoLifeCycleHelper.with(miVideoConfig.getActivity());
        }
    }


    @SuppressLint("ClickableViewAccessibility")
    private void initContainerView(Context context) {
        mContainerView = new FrameLayout(context);
        mContainerView.setOnTouchListener(miVideoConfig.isSetTouchListener() ? this : null);
        this.addView(mContainerView, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        // The container color shows behind the video while the outer view stays transparent,
        // letting the background image show when the container color is transparent.
        mContainerView.setBackgroundColor(mContainerColor);
        setBackgroundColor(Color.TRANSPARENT);
    }

    /**
     * 播放状态改变
     */
    void changePlayState(STATE curState) {
        // Core transition. The report runs before the duplicate check, so repeated states are
        // still reported but trigger nothing else.
        Log.d(TAG, "testlive:playerLib2: curState " + curState + " mTargetState->  " + mTargetState + "mCurrentState->" + mCurrentState);

        try {
            VideoSpmUtil.spmVideo("state_change", mRoomId, mUrl, 0, mCurrentState, curState, 0, 0);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // A repeated state notifies no listener and skips the target-state drive below.
        if (mCurrentState == curState)
            return;

        Log.d(TAG, "testlive:playerLib2: curState2222222 " + curState + " ->  " + mTargetState + "mCurrentState->" + mCurrentState);
        // 如果是播放完毕的状态
        if (mCurrentState == STATE.COMPLETED)
            PlayUtils.savePlayPosition(mUrl, 0);

        // The check just above reads the old state: leaving COMPLETED resets the saved position to
        // 0, so a later open does not resume at the end.
        mCurrentState = curState;

        // Listeners see the new state before any pause, start or stop that the drive below may
        // issue.
        for (OnStateModeOrEventListener listener : mPlayStateChangeListeners) {
            listener.onPlayStateChanged(mCurrentState);
        }

        // Delayed start: startDelay set the target to PAUSED with mIsDelayStart, so the first
        // PLAYING pauses once, clears the flag, and returns before the general drive.
        if (mCurrentState == STATE.PLAYING && mTargetState == STATE.PAUSED && mIsDelayStart) {
            mIsDelayStart = false;
            pause();
            return;
        }

        // The drive toward the target skips IDLE_STARTING, PREPARING and PREPARED. For example,
        // pause() during PREPARING sets the target to PAUSED; onPrepared (PREPARED, skipped)
        // starts the player, and the later PLAYING differs from the target, so pause() runs here.
        if (mTargetState != mCurrentState && mCurrentState != STATE.IDLE_STARTING && mCurrentState != STATE.PREPARED && mCurrentState != STATE.PREPARING) {
            switch (mTargetState) {
                case STOP:
                    stop();
                    break;
                case PLAYING:
                    // A completed or failed video is not restarted by the drive, even when the
                    // target is PLAYING; looping restarts explicitly in onCompletion.
                    if (mCurrentState != STATE.COMPLETED && mCurrentState != STATE.ERROR)
                        start();
                    break;
                case PAUSED:
                    pause();
                    break;
                case IDLE:
                    // release ends with changePlayState(IDLE) while the target is already IDLE, so
                    // this does not recurse.
                    release();
                    break;
            }
        }
    }

    /**
     * 获取播放文件渲染的视图
     */
    MiVideoTextureView getTextureView() {
        return mTextureView;
    }

    public FrameLayout getContainerView() {
        return mContainerView;
    }

    /**
     * Returns the live list; changing it changes who receives callbacks and in which order.
     */
    public List<OnStateModeOrEventListener> getPlayStateChangeListeners() {
        return mPlayStateChangeListeners;
    }

    public String getGroupID() {
        return mGroupID;
    }

    /**
     * Returns this so calls can be chained.
     */
    public MiVideoPlayerView setGroupID(String mGroupID) {
        this.mGroupID = mGroupID;
        return this;
    }

    /**
     * 一打开就暂停
     */
    @Override
    public void startDelay() {
        // Mutes only at player level, leaving the config's mute flag alone, then calls startVideo
        // directly. So interceptors are not asked and the network receiver is not registered on
        // this path.
        setVideoMute(true);
        mIsDelayStart = true;
        mTargetState = STATE.PAUSED;
        startVideo();
    }

    @Override
    public void start() {
        // Ignored while already playing or opening, so a second call never opens the player twice.
        if (mCurrentState == STATE.PLAYING || mCurrentState == STATE.IDLE_STARTING || mCurrentState == STATE.PREPARING || mCurrentState == STATE.PREPARED)
            return;
        mIsStatePause = false;
        // 始终保持声音的初始化状态
        setVideoMute(miVideoConfig.isMute());
        mIsDelayStart = false;
        mTargetState = STATE.PLAYING;

        if (mCurrentState == STATE.PAUSED || mCurrentState == STATE.STOP || mCurrentState == STATE.COMPLETED || mCurrentState == STATE.ERROR || mCurrentState == STATE.IDLE) {
            registerNetChangeReceiver();
            // The default interceptor is added only when the list is empty and the config allows
            // it; once added it stays for later starts.
            if (mVideoInterceptors.size() == 0 && miVideoConfig.isAddDefaultInterceptor()) {
                addMiVideoInterceptor(new MiDefaultNetInterceptor(mContext, mGroupID));
            }
            // When an interceptor blocks, the target is already PLAYING and the network receiver
            // is registered, but nothing is dispatched.
            for (IMiVideoInterceptor interceptor : mVideoInterceptors) {
                if (interceptor.intercept(this))
                    return;
            }
        }

        startVideo();
    }

    @Override
    public void start(int msec) {
        // The position is stored in the config and applied only in onPrepared via seekTo, so it
        // takes effect on the next prepare (from IDLE, ERROR, STOP or COMPLETED), not when
        // resuming from PAUSED. It stays in the config for later prepares.
        miVideoConfig.setInitPlayMsPos(msec);
        start();
    }

    /**
     * Maps the current state to a dispatcher action. PAUSED resumes, STOP prepares again, and
     * COMPLETED resets and reopens on the existing surface. ERROR and IDLE rebuild the texture
     * view and wait for onSurfaceTextureAvailable to open the player.
     */
    private void startVideo() {

        if (mCurrentState == STATE.PAUSED) {
            miMediaDispatcher.dispatchStart();
        } else if (mCurrentState == STATE.STOP) {
            miMediaDispatcher.dispatchPrepare();
        } else if (mCurrentState == STATE.COMPLETED) {
            AudioManager am = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
            if (am != null) {
                // Keeps the volume as a fraction of the maximum so onPrepared can write it back;
                // for example, stream volume 6 with a maximum of 15 gives 0.4.
                mCurVolume = (float) am.getStreamVolume(AudioManager.STREAM_MUSIC) / getMaxVolume();
            }
            // IDLE_STARTING is set before the reset so that openMediaPlayer and the surface
            // callback treat this as an opening in progress.
            changePlayState(STATE.IDLE_STARTING);
            miMediaDispatcher.dispatchReset();
            openMediaPlayer();
        } else if (mCurrentState == STATE.ERROR) {
            changePlayState(STATE.IDLE_STARTING);
            initAudio();
            // initTextureView clears the stored surface, so the open happens in
            // onSurfaceTextureAvailable, which needs the state to be IDLE_STARTING.
            initTextureView();
        } else if (mCurrentState == STATE.IDLE) {
            changePlayState(STATE.IDLE_STARTING);
            initLifecycleListener();
            initAudio();
            initTextureView();
        } else if (mCurrentState == STATE.IDLE_STARTING || mCurrentState == STATE.PREPARING || mCurrentState == STATE.PREPARED || mCurrentState == STATE.PLAYING) {
            Log.d(TAG, "MiVideoPlayer在mCurrentState == " + mCurrentState + "时不能调用start()方法.");
        }
    }

    /**
     * 停止
     */
    @Override
    public void stop() {
        // The target is recorded even outside a playback state, so changePlayState stops the
        // player once a stable state is reached.
        mTargetState = STATE.STOP;
        if (isInPlaybackState()) {
            miMediaDispatcher.dispatchStop();
        }
    }

    /**
     * 彻底停止并释放播放器，同时保存播放位置
     */
    @Override
    public void release() {
        mIsDelayStart = false;
        mTargetState = STATE.IDLE;
        unRegisterNetChangedReceiver();
        // Saves the real position when there is one; after completion it saves 0, so the next open
        // starts from the beginning.
        if (isInPlaybackState()) {
            PlayUtils.savePlayPosition(mUrl, getCurrentPosition());
        } else if (mCurrentState == STATE.COMPLETED) {
            PlayUtils.savePlayPosition(mUrl, 0);
        }
        // Returns the view to normal mode through the helper before teardown and stops the player.
        if (mCurrentMode == MODE.TINY_WINDOW || mCurrentMode == MODE.FULL_SCREEN) {
            mVideoPlayModeHelper.enterPlayMode(MODE.NORMAL);
            stop();
        }
        // Teardown order: the renderer is freed, the view removed and the player released. Then
        // the surface references are cleared so the next start builds a fresh surface.
        if (mOpenGLRender != null)
            mOpenGLRender.release();
        mOpenGLRender = null;
        removeView(mTextureView);
        miMediaDispatcher.dispatchRelease();
        mSurfaceTexture = null;
        mSurface = null;
        // Listeners are told IDLE; the target is also IDLE, so no further action follows.
        changePlayState(STATE.IDLE);
        mCurrentBufferPercentage = 0;
        setKeepScreenOn(false);
        sendEvent(EVENT.RELEASE);
    }

    @Override
    public void destroy() {
        // Listeners are cleared first, so the IDLE state and RELEASE event from release reach no
        // one. Interceptors are cleared too, so the default one is added again on a later start if
        // allowed.
        mPlayStateChangeListeners.clear();
        mVideoInterceptors.clear();
        release();
    }

    /**
     * 暂停
     */
    @Override
    public void pause() {
        // Clears mIsStatePause so a plain pause is never undone by stateStart. The target is set
        // even when not playing, so playback that is still opening pauses when it reaches PLAYING.
        mIsStatePause = false;
        mTargetState = STATE.PAUSED;
        if (isPlaying()) {
            miMediaDispatcher.dispatchPause();
        }
    }

    @Override
    public boolean canPause() {
        return true;
    }

    @Override
    public boolean canSeekBackward() {
        return true;
    }

    @Override
    public boolean canSeekForward() {
        return true;
    }

    @Override
    public int getAudioSessionId() {
        // Always 0; no session id is taken from the player.
        return 0;
    }


    // ==== 暂停与恢复

    /**
     * 暂停并记录为状态暂停，之后可通过stateStart()恢复
     */
    @Override
    public void statePause() {
        // Acts only when the target is not already PAUSED, so a video the caller paused is not
        // marked and stateStart will not resume it. The flag is set after pause(), because pause()
        // clears it.
        if (mTargetState != STATE.PAUSED) {
            pause();
            mIsStatePause = true;
        }
    }

    /**
     * 恢复播放(仅在状态暂停或目标状态为播放时生效)
     */
    @Override
    public void stateStart() {
        // Also resumes when the target is still PLAYING, for example when statePause found the
        // target already paused, or when playback was never paused.
        if (mIsStatePause || mTargetState == STATE.PLAYING) {
            start();
        }
    }
    // ====

    @Override
    public int getDuration() {
        if (isInPlaybackState()) {
            // The player's long duration is cast to int; 0 outside a playback state.
            return (int) mMediaPlayer.getDuration();
        }
        return 0;
    }


    @Override
    public int getCurrentPosition() {
        if (isInPlaybackState()) {
            return (int) mMediaPlayer.getCurrentPosition();
        }
        return 0;
    }
    /**
     * Target of the last seek, compared by seekBufferRun.
     */
    private long seekPrePosition;

    /**
     * Polls every 300 ms and sends BUFFERING_END once the position differs from the seek target.
     * For example, after seekTo(5000) it keeps polling while the position reads exactly 5000. A
     * player BUFFERING_START removes it and hands over to the player's own buffering events.
     */
    private Runnable seekBufferRun = new Runnable() {
        @Override
        public void run() {
            if (getCurrentPosition() != seekPrePosition) {
                sendEvent(EVENT.BUFFERING_END);
            } else {
                postDelayed(seekBufferRun, 300);
            }
        }
    };
    @Override
    public void seekTo(long msec) {
        // BUFFERING_START is sent and the poll is scheduled before the seek is dispatched, so
        // listeners show buffering at once.
        if (isInPlaybackState()) {
            seekPrePosition = msec;
            sendEvent(EVENT.BUFFERING_START);
            postDelayed(seekBufferRun, 300);
            miMediaDispatcher.dispatchSeekTo(new MiVideoAction(msec));
        } else {
            Log.d(TAG, "MiVideoPlayer在mCurrentState == " + mCurrentState + "时不能调用seekTo()方法.");
        }

    }

    /**
     * 设置播放内容的标题，如果用底部状态控制条，那么标题显示在状态条上
     */
    public void setPlayTitle(String playTitle) {
        // Needs a MiVideoControllerHelper registered through the varargs
        // addPlayStateChangeOrEventListener; controllerHelper is null otherwise.
        controllerHelper.setPlayTitle(playTitle);
    }


    /**
     * 设置系统音量大小
     * @param volume 一般是指原音量乘以百分比，[0~1]
     */
    @Override
    public void setVolume(float volume) {
        // Values outside [0, 1] are ignored. The value sets the system music stream, not the
        // player: 0.4 with a maximum of 15 becomes (int) 6.0 = 6.
        if (volume < 0.0f || volume > 1.0f)
            return;
        AudioManager am = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
        am.setStreamVolume(AudioManager.STREAM_MUSIC, (int) (volume * getMaxVolume()), AudioManager.FLAG_PLAY_SOUND);
    }

    /**
     * 设置视频是否静音
     */
    private void setVideoMute(boolean mute) {
        // Sets the player to full or zero volume without touching the config, which lets
        // startDelay mute only for a while.
        miMediaDispatcher.dispatchSetVolume(new MiVideoAction(mute ? 0.0f : 1.0f));
    }

    /**
     * 设置音量是否开启
     */
    @Override
    public void setMute(boolean mute) {
        // Mutes the player and records the choice in the config, which start and onPrepared apply
        // again on each start.
        setVideoMute(mute);
        miVideoConfig.setMute(mute);

    }

    /**
     * -1 marks "not read yet"; the stream maximum is read once and cached.
     */
    private int getMaxVolume() {
        if (mMaxVolume == -1) {
            AudioManager am = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
            mMaxVolume = am.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        }
        return mMaxVolume;
    }

    /**
     * 获取当前播放状态
     * @return STATE
     */
    @Override
    public STATE getCurPlayState() {
        return mCurrentState;
    }

    /**
     * 设置播放模式，会触发onPlayModeChanged()事件
     */
    @Override
    public void setPlayMode(MODE mode) {
        // Does nothing when the mode is unchanged or no texture view exists yet.
        if (mCurrentMode == mode)
            return;
        // 当没有任何播放的时候，设置全屏没有效果
        if (mTextureView == null)
            return;
        mVideoPlayModeHelper.enterPlayMode(mode);
        mCurrentMode = mode;

        // 设置视图缩放
        if (mScaleUtils != null) {
            // Full screen restores the original scale; the other modes stretch the view.
            if (mode == MODE.FULL_SCREEN) {
                mScaleUtils.restoreScale(mTextureView);
            } else {
                mScaleUtils.stretchScale(mTextureView);
            }
        }

        // 最后抛出状态改变事件
        for (OnStateModeOrEventListener s : mPlayStateChangeListeners) {
            // Mode listeners are called after the helper and the scale are updated, so they see
            // the final layout.
            s.onPlayModeChanged(mCurrentMode, this);
        }

    }

    @Override
    public MODE getCurPlayMode() {
        return mCurrentMode;
    }

    @Override
    public void setVideoPath(String url, Map<String, String> map) {
        // Always turns on the proxy cache, then sends SET_VIDEO_PATH; the three-argument overload
        // sends no event. Neither call starts playback: the URL is read on the next open.
        setVideoPath(url, map, true);
        sendEvent(EVENT.SET_VIDEO_PATH);
    }

    @Override
    public void setVideoPath(String url, Map<String, String> map, boolean isProxyCache) {
        this.mIsProxyCache = isProxyCache;
        this.mUrl = url;
        this.mHeaders = map;
    }


    @SuppressLint("ClickableViewAccessibility")
    @Override
    public void setMiVideoConfig(MiVideoConfig miVideoConfig) {
        // null is ignored. The cache flag from the passed config replaces the one from
        // setVideoPath, so the later of the two calls decides it.
        if (miVideoConfig == null)
            return;
        this.miVideoConfig.setMiVideoConfig(miVideoConfig);
        this.mIsProxyCache = miVideoConfig.isUsingCache();
        if (mContainerView != null && getContext() != null) {
            mBackgroundView.setBackgroundColor(miVideoConfig.getBgColor(getContext()));
            mContainerView.setOnTouchListener(miVideoConfig.isSetTouchListener() ? this : null);
        }

        // Focus is only turned on here, never off; onKeyDown needs it to see the back key.
        if (this.miVideoConfig.isNeedFocus()) {
            setFocusable(true);
            setFocusableInTouchMode(true);
        }

    }

    /**
     * Updates the config and the background view together, so a later setMiVideoConfig keeps the
     * same color source.
     */
    public void setBgColor(int bgColorValue) {
        this.miVideoConfig.setBgColorValue(bgColorValue);
        mBackgroundView.setBackgroundColor(bgColorValue);

    }

    @Override
    public MiVideoConfig getMiVideoConfig() {
        return this.miVideoConfig;
    }

    /**
     * Skips null entries and entries already present by equals; insertion order is kept.
     */
    @Override
    public void addMiVideoInterceptor(IMiVideoInterceptor... videoInterceptors) {
        if (videoInterceptors == null || videoInterceptors.length == 0)
            return;
        for (IMiVideoInterceptor interceptor : videoInterceptors) {
            if (interceptor != null && !mVideoInterceptors.contains(interceptor)) {
                mVideoInterceptors.add(interceptor);
            }
        }
    }

    @Override
    public void addPlayStateChangeOrEventListener(OnStateModeOrEventListener... mPlayStateChangeListeners) {
        if (mPlayStateChangeListeners == null || mPlayStateChangeListeners.length == 0)
            return;
        for (OnStateModeOrEventListener p : mPlayStateChangeListeners) {
            if (p != null && !this.mPlayStateChangeListeners.contains(p)) {
                this.mPlayStateChangeListeners.add(p);
                if (p instanceof MiVideoControllerHelper)
                    // 底部状态栏以及顶部状态栏
                    controllerHelper = (MiVideoControllerHelper) p;
                else if (p instanceof MiAbstractMediaController) {
                    MiAbstractMediaController miAbstractMediaController = (MiAbstractMediaController) p;
                    miAbstractMediaController.setEnable(true);
                    miAbstractMediaController.setParentView(this);
                    miAbstractMediaController.setMediaPlayer(this);
                }
            }
        }
    }

    /**
     * Positional insert without the controller wiring of the varargs overload; an index at or past
     * the end appends, and a negative index makes LinkedList.add throw.
     */
    @Override
    public void addPlayStateChangeOrEventListener(int index, OnStateModeOrEventListener listener) {
        if (!mPlayStateChangeListeners.contains(listener)) {
            if (index < mPlayStateChangeListeners.size()) {
                mPlayStateChangeListeners.add(index, listener);
            } else {
                mPlayStateChangeListeners.add(listener);
            }
        }
    }

    /**
     * Needs mSurfaceTexture. Without it the state goes to ERROR, and onSurfaceTextureAvailable
     * later moves ERROR back to IDLE_STARTING and calls this method again.
     */
    private void openMediaPlayer() {
        // Not ready for playback just yet, will try again later
        if (mSurfaceTexture == null) {
            changePlayState(STATE.ERROR);
            StatService2.onError(null, new HashMap<String, String>() {{ put("method", "MiVideoPlayerView$openMediaPlayer"); }});
            return;
        }
        // The screen stays on until completion, error or release clears it.
        setKeepScreenOn(true);
        if (mSurface == null)
            mSurface = new Surface(mSurfaceTexture);
        mCurrentBufferPercentage = 0;
        // With the filter on (API 16 and above), a new renderer replaces any old one and draws
        // into the surface texture; its onRenderStart reports PLAYING.
        if (miVideoConfig.isEnableOpenGLFilter() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            if (mOpenGLRender != null)
                mOpenGLRender.release();
            mOpenGLRender = new OpenGLRender();
            mOpenGLRender.setOnRenderListener(new OpenGLRender.OnRenderListener() {
                @Override
                public void onRenderStart() {
                    changePlayState(STATE.PLAYING);
                }
            });
            mOpenGLRender.start(getContext(), miVideoConfig.getBeautyParam(), mSurfaceTexture, miVideoConfig.getScaleType());
        }
        // Bundles everything the dispatcher needs to open; the renderer is null when the filter is
        // off.
        MiVideoAction miVideoAction = new MiVideoAction(mUrl, mHeaders, mIsProxyCache, miVideoConfig.getPlayerType(), mSurface, mOpenGLRender);
        miMediaDispatcher.dispatchOpen(miVideoAction);
    }


    /**
     * 初始化音量
     */
    private void initAudio() {
        // A configured volume in [0, 1] is used as given; any other value means "follow the
        // system", for example stream 9 of 15 gives 0.6.
        AudioManager am = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
        if (miVideoConfig.getCurVolume() < 0.0f || miVideoConfig.getCurVolume() > 1.0f) {
            mMaxVolume = getMaxVolume();
            mCurVolume = (float) am.getStreamVolume(AudioManager.STREAM_MUSIC) / mMaxVolume;
        } else {
            mCurVolume = miVideoConfig.getCurVolume();
        }
    }

    /**
     * 初始化播放文件视图
     */
    private void initTextureView() {
        // Clears the surface references so the next onSurfaceTextureAvailable is treated as new
        // and opens the player. The view is reused and added at index 0, below other children of
        // the container.
        mSurfaceTexture = null;
        mSurface = null;
        if (mTextureView == null) {
            mTextureView = new MiVideoTextureView(mContext, miVideoConfig);
            mTextureView.setSurfaceTextureListener(surfaceTextureListener);
        }

        mContainerView.removeView(mTextureView);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER);
        mContainerView.addView(mTextureView, 0, params);
    }

    /**
     * 监听网络
     */
    private synchronized void registerNetChangeReceiver() {
        // Registers at most once; synchronized with unregistering so the receiver field never
        // holds a second receiver.
        if (mNetChangeReceiver == null) {
            mNetChangeReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    Parcelable parcelableExtra = intent.getParcelableExtra(ConnectivityManager.EXTRA_NETWORK_INFO);
                    if (parcelableExtra instanceof NetworkInfo) {
                        NetworkInfo networkInfo = (NetworkInfo) parcelableExtra;
                        // Skips a broadcast whose network is not CONNECTED while the device still
                        // reports a connection.
                        if (NetworkUtil.isNetWorkConnected(context) && networkInfo.getState() != NetworkInfo.State.CONNECTED) {
                            return;
                        }
                        int preState = mCurrentNetState;
                        int curState = NetworkState.getCurrentState(mContext);
                        mCurrentNetState = curState;
                        // The event carries the old and new state as arguments and is sent only on
                        // a real change.
                        if (preState != curState)
                            sendEvent(EVENT.NET_STATE_CHANGE, preState, curState);
                    }
                }
            };
            IntentFilter filter = new IntentFilter();
            filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
            mContext.registerReceiver(mNetChangeReceiver, filter);
        }
    }

    private synchronized void unRegisterNetChangedReceiver() {
        if (mNetChangeReceiver != null) {
            try {
                // Unregister errors are ignored, so calling this twice or after detach is
                // harmless.
                mContext.unregisterReceiver(mNetChangeReceiver);
            } catch (Exception e) {}
            mNetChangeReceiver = null;
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // The receiver is registered again by the next start from a stable state.
        super.onDetachedFromWindow();
        unRegisterNetChangedReceiver();
    }

    public void setBackgroundImg(String uri) {
        // An empty or null URI clears the image.
        if (TextUtils.isEmpty(uri)) {
            mBackgroundView.setImageDrawable(null);
        } else {
            PicUtil.getInstance().displayGifImage(uri, mBackgroundView, new GlideConfig.Builder().build());
        }
    }

    @Override
    public void setBeautyParam(OpenGLRender.BeautyParam beautyParam) {
        // Has no effect unless the OpenGL renderer is active.
        if (mOpenGLRender != null)
            mOpenGLRender.setBeautyParam(beautyParam);
    }

    @Override
    public void setRotateDegrees(int degrees) {
        // Requires the texture view, which exists only after the first start.
        mTextureView.setRotation(degrees);
    }

    @Override
    public String getCurVideoPath() {
        return mUrl;
    }

    @Override
    public boolean isMute() {
        return miVideoConfig.isMute();
    }

    @Override
    public float getVolume() {
        return miVideoConfig.getCurVolume();
    }


    /**
     * 播放器已创建且不处于 ERROR，IDLE，IDLE_STARTING，PREPARING，PREPARED，COMPLETED 状态
     * @return 是否处于可播放控制的状态
     */
    public boolean isInPlaybackState() {
        // With a player present, this is true only in PLAYING, PAUSED and STOP.
        return (mMediaPlayer != null && mCurrentState != STATE.ERROR && mCurrentState != STATE.IDLE && mCurrentState != STATE.PREPARING && mCurrentState != STATE.COMPLETED && mCurrentState != STATE.IDLE_STARTING && mCurrentState != STATE.PREPARED);
    }

    public boolean isInPlayOrPrepareState() {
        // True while playing or on the way to playing.
        return (mCurrentState == STATE.PLAYING || mCurrentState == STATE.PREPARED || mCurrentState == STATE.PREPARING || mCurrentState == STATE.IDLE_STARTING);
    }

    @Override
    public boolean isPlaying() {
        // Asks the player only when in a playback state.
        return isInPlaybackState() && mMediaPlayer.isPlaying();
    }


    @Override
    public int getBufferPercentage() {
        // Reports the last buffering percent only while a player exists.
        if (mMediaPlayer != null)
            return mCurrentBufferPercentage;
        return 0;
    }

    @Override
    public boolean setPlaySpeed(float playSpeed) {
        // Needs Android M or later and an active player; otherwise returns false, and below M also
        // shows a toast.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (mMediaPlayer != null && mMediaPlayer.isPlaying()) {
                miMediaDispatcher.dispatchPlaySpeed(playSpeed);
                return true;
            }
        } else
            ToastUtil.show("您的Android版本较低，暂不支持倍速播放");
        return false;
    }


    /**
     * Wires each dispatcher callback into the state machine; runs once from init.
     */
    private void initListeners() {
        miMediaDispatcher.setOnMediaPlayerCreateListener(new MiMediaDispatcher.OnMediaPlayerCreateListener() {
            @Override
            public void onMediaPlayerCreateOrDestroy(IMediaPlayer mediaPlayer) {
                // The dispatcher also calls this on destroy, so mMediaPlayer can become null.
                mMediaPlayer = mediaPlayer;
            }
        });
        miMediaDispatcher.setOnPreparedListener(new IMediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(IMediaPlayer mp) {
                // PREPARED is reported, and the drive skips it, then the player starts.
                // Resume-from-last, the initial position seek and the mute/volume settings are
                // applied after that.
                changePlayState(STATE.PREPARED);
                miMediaDispatcher.dispatchStart();
                //　监听是否要读取最后一次播放的位置
                if (miVideoConfig.isRePlayFromLastPosition())
                    miMediaDispatcher.dispatchContinue(new MiVideoAction(mUrl));
                if (miVideoConfig.getInitPlayMsPos() != 0) {
                    seekTo(miVideoConfig.getInitPlayMsPos());
                }
                setVideoMute(miVideoConfig.isMute());
                if (!miVideoConfig.isMute()) {
                    // Writes the saved ratio back to the system stream, for example 0.4 of 15
                    // gives 6.
                    setVolume(mCurVolume);
                }
            }
        });
        miMediaDispatcher.setOnVideoSizeChangedListener(new IMediaPlayer.OnVideoSizeChangedListener() {
            @Override
            public void onVideoSizeChanged(IMediaPlayer mp, int width, int height, int sar_num, int sar_den) {
                // Stretch mode forces center crop before the view is sized.
                if (miVideoConfig.isStretch())
                    miVideoConfig.setScaleType(SCALE_TYPE_CENTER_CROP);
                if (mOpenGLRender != null) {
                    mOpenGLRender.onVideoSizeChanged(width, height);
                }
                mTextureView.adaptVideoSize(width, height, miVideoConfig.getScaleType());
                sendEvent(EVENT.VIDEO_SIZE_CHANGE, width, height);
            }
        });
        miMediaDispatcher.setOnCompletionListener(new IMediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(IMediaPlayer mp) {
                try {
                    VideoSpmUtil.spmVideo("completion_call", mRoomId, mUrl, 0, mCurrentState, null, 0, 0);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // With the target still PLAYING, the drive does not restart a COMPLETED video;
                // only the loop branch below does.
                changePlayState(STATE.COMPLETED);
                setKeepScreenOn(false);
                // Looping goes through start(), so the interceptors are asked again.
                // Keep-screen-on is cleared before that.
                if (miVideoConfig.isCompleteLoop()) {
                    sendEvent(EVENT.COMPLETE_LOOP);
                    // Here the state is COMPLETED, so seekTo only logs; playback restarts from the
                    // beginning because start goes through the COMPLETED branch of startVideo,
                    // which resets and reopens the player.
                    seekTo(0);
                    start();
                }
            }
        });
        miMediaDispatcher.setOnErrorListener(new IMediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(IMediaPlayer mp, int what, int extra) {
                try {
                    VideoSpmUtil.spmVideo("video_error", mRoomId, mUrl, 0, mCurrentState, null, what, extra);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Returning true reports the error as handled to the player.
                changePlayState(STATE.ERROR);
                setKeepScreenOn(false);
                StatService2.onError(null, new HashMap<String, String>() {{ put("method", "MiVideoPlayerView$Dispatcher$OnErrorListener"); }});
                Log.d(TAG, TAG, "onError ——> STATE_ERROR ———— what：" + what + ", extra: " + extra);
                return true;
            }
        });

        miMediaDispatcher.setOnInfoListener(new IMediaPlayer.OnInfoListener() {
            @Override
            public boolean onInfo(IMediaPlayer mp, int what, int extra) {

                try {
                    VideoSpmUtil.spmVideo("info_call", mRoomId, mUrl, what, mCurrentState, null, 0, 0);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // The first rendered frame marks PLAYING.
                if (what == MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START) {
                    changePlayState(STATE.PLAYING);
                } else if (what == 10001) {
                    // 视频旋转角度变化
                    if (mTextureView != null)
                        mTextureView.setRotation(extra);
                }

                // A buffering start from the player cancels the seek poll so the two do not both
                // end buffering.
                if (what == MediaPlayer.MEDIA_INFO_BUFFERING_START) {
                    removeCallbacks(seekBufferRun);
                    sendEvent(EVENT.BUFFERING_START);
                } else if (what == MediaPlayer.MEDIA_INFO_BUFFERING_END) {
                    sendEvent(EVENT.BUFFERING_END);
                } else {
                    Log.d(TAG, "testlive:onInfo ——> what：" + what);
                }

                return true;
            }
        });
        miMediaDispatcher.setOnBufferingUpdateListener(new IMediaPlayer.OnBufferingUpdateListener() {
            @Override
            public void onBufferingUpdate(IMediaPlayer mp, int percent) {
                // Kept for getBufferPercentage.
                mCurrentBufferPercentage = percent;
            }
        });
    }

    /**
     * Builds the scale helper for the container and the video size; it stretches immediately only
     * in normal or tiny mode, leaving full screen unscaled.
     */
    private void updateTextureViewSizeCenterCrop(int width, int height) {
        mScaleUtils = new MiVideoScaleUtils(mContainerView, width, height);
        if (mCurrentMode == MODE.NORMAL || mCurrentMode == MODE.TINY_WINDOW)
            mScaleUtils.stretchScale(mTextureView);
    }

    private TextureView.SurfaceTextureListener surfaceTextureListener = new TextureView.SurfaceTextureListener() {
        @Override
        public void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int width, int height) {
            // The first texture is kept. A later one, such as after the view is attached again, is
            // replaced by the kept texture, so the video continues without reopening.
            if (mSurfaceTexture == null) {
                mSurfaceTexture = surfaceTexture;
                // Retries an open that failed for lack of a surface.
                if (mCurrentState == STATE.ERROR) changePlayState(STATE.IDLE_STARTING);
                if (mCurrentState == STATE.IDLE_STARTING) {
                    openMediaPlayer();
                }
            } else {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    mTextureView.setSurfaceTexture(mSurfaceTexture);
                }
            }

            if (mOpenGLRender != null)
                mOpenGLRender.onSurfaceChanged(width, height);
        }

        @Override
        public void onSurfaceTextureSizeChanged(SurfaceTexture surfaceTexture, int width, int height) {
            if (mOpenGLRender != null)
                mOpenGLRender.onSurfaceChanged(width, height);
        }

        @Override
        public boolean onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture) {
            // Returning false while a texture is held keeps it alive; after release it returns
            // true and lets the view free it.
            return mSurfaceTexture == null;
        }

        @Override
        public void onSurfaceTextureUpdated(SurfaceTexture surfaceTexture) {
        }
    };

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        sendEvent(EVENT.TOUCH, v, event);
        // Every touch goes to listeners as TOUCH. Returning true only for ACTION_DOWN claims the
        // gesture, so its move and up events keep arriving.
        return event.getActionMasked() == MotionEvent.ACTION_DOWN;
    }
    /**
     * 键盘回退事件
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key leaves full screen instead of leaving the screen.
        if (KeyEvent.KEYCODE_BACK == keyCode && this.mCurrentMode == MODE.FULL_SCREEN) {
            setPlayMode(MODE.NORMAL);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 向监听方发送事件
     */
    private void sendEvent(EVENT event, Object... args) {
        // Stops at the first listener that returns true, so listeners earlier in the list can
        // consume an event.
        for (int i = 0; i < mPlayStateChangeListeners.size(); ) {
            if (mPlayStateChangeListeners.get(i++).onPlayerViewEvent(event, args))
                break;
        }
    }

    /**
     * 获取底部控制器，可能返回空
     */
    public MiVideoControllerHelper getControllerHelper() {
        return controllerHelper;
    }

    @Override
    public void sendTouchUpEvent() {
        // Sends a synthetic ACTION_UP at (0, 0) with zero times, letting listeners end a touch
        // gesture.
        sendEvent(EVENT.TOUCH, this, MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
    }

    public boolean isPaused() {
        return this.mCurrentState == STATE.PAUSED;
    }

    public void setVisibilityChangedListener(OnVisibilityChangedListener visibilityChangedListener) {
        this.mVisibilityChangedListener = visibilityChangedListener;
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        // Reports whether the view itself is now VISIBLE.
        if (mVisibilityChangedListener != null)
            mVisibilityChangedListener.onVisibilityChanged(this, visibility == View.VISIBLE);
    }

    public String getVideoPath() {
        return mUrl;
    }

    public interface OnVisibilityChangedListener {
        /**
         * @param isViewVisible true显示，false隐蔽
         */
        void onVisibilityChanged(MiVideoPlayerView playerView, boolean isViewVisible);
    }

    /**
     * Receives state changes, mode changes and other events; returning true from onPlayerViewEvent
     * consumes the event.
     */
    public interface OnStateModeOrEventListener {
        void onPlayStateChanged(STATE curState);

        void onPlayModeChanged(MODE curMode, MiVideoPlayerView playerView);

        /**
         * 播放中的其他事件抛出
         */
        boolean onPlayerViewEvent(EVENT eventCode, Object... args);
    }

    /**
     * 播放器模式，普通模式，全屏模式，小窗模式
     */
    public enum MODE {
        NORMAL,
        FULL_SCREEN,
        TINY_WINDOW
    }

    /**
     * Scale type values kept in the config and passed to the texture view and renderer.
     */
    public static final int SCALE_TYPE_CENTER_CROP = 1;

    public static final int SCALE_TYPE_FIT_CENTER = 2;

    public static final int SCALE_TYPE_AUTO = 3;

    public static final int SCALE_TYPE_FIT_START = 4;


    /**
     * Lifecycle states; IDLE_STARTING, PREPARING and PREPARED are transient and are ignored by the
     * drive toward the target.
     */
    public enum STATE {
        ERROR,
        IDLE, // 视图未初始化
        IDLE_STARTING, // 正在初始化视图和状态
        PREPARING, // mediaplayer正在初始化数据
        PREPARED, // mediaplayer数据加载完毕
        PLAYING,
        PAUSED,
        STOP,
        COMPLETED // 播放完成
    }

    public enum EVENT {
        TOUCH,
        NET_STATE_CHANGE,
        BUFFERING_START,
        BUFFERING_END,
        RELEASE,
        /**
         * 请求设置视频链接
         */
        SET_VIDEO_PATH,
        /**
         * 重新播放
         */
        COMPLETE_LOOP,
        /**
         * 视频大小发生了改变
         */
        VIDEO_SIZE_CHANGE
    }
}
