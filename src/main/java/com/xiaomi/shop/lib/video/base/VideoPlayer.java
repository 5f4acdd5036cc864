/*
 * Wraps a MediaPlayer-driven video in a FrameLayout that tracks a playback state and a display
 * mode, and hands every media command to a MediaDispatcher. start() consults the optional
 * NetInterceptor, prepares audio and attaches a TextureView. When its surface becomes available,
 * openMediaPlayer() sends an open action, and the listener fields then move mCurrentState through
 * preparing, prepared, playing, buffering, completed or error. Each of those changes is reported
 * to the controller and the OnPlayChangeListener. Full-screen and tiny-window modes move the one
 * VideoPullBackLayout between this view and the activity content view, and release() saves the
 * position, restores normal mode and returns everything to idle.
 */
package com.xiaomi.shop.lib.video.base;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.graphics.SurfaceTexture;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.xiaomi.shop.lib.video2.uitls.NetworkState;
import com.xiaomi.shop.lib.video2.uitls.PlayUtils;
import com.xiaomi.shop.lib.video.view.VideoPullBackLayout;
import com.xiaomi.shop2.util.Log;
import com.xiaomi.shop2.util.NetworkUtil;

import java.lang.ref.SoftReference;
import java.util.Map;

/**
* VideoPlayer 这个类具体的细节部分与Media的交互，focus的获取，TextureView的初始化等；
* 根据是否设置了mController进行setController来改变UI显示状态，然后将原有的UI移除等等；
 * 它成为 Media播放的入口和点击事件后对Media操作的原始入口
*/

public class VideoPlayer extends FrameLayout implements TextureView.SurfaceTextureListener,
        IVideoPlayer, VideoPullBackLayout.Callback {

    private static final String TAG = VideoPlayer.class.getSimpleName();

    /**
     * Main-looper handler that is handed to the dispatcher in init(). Its messages 101 and 102 are
     * the only writers of mDuration and mCurrentPosition besides releasePlayer().
     */
    private Handler mMainHandler;
    private MediaDispatcher mDispatcher;

    public static final int STATE_ERROR = -1;            // 播放错误
    public static final int STATE_IDLE = 0;              // 播放未开始
    public static final int STATE_PREPARING = 1;         // 播放准备中
    public static final int STATE_PREPARED = 2;          // 播放准备就绪
    public static final int STATE_PLAYING = 3;           // 正在播放
    public static final int STATE_PAUSED = 4;            // 暂停播放
    public static final int STATE_BUFFERING_PLAYING = 5; // 正在缓冲(播放器正在播放时，缓冲区数据不足，进行缓冲，缓冲区数据足够后恢复播放)
    public static final int STATE_BUFFERING_PAUSED = 6;  // 正在缓冲(播放器正在播放时，缓冲区数据不足，进行缓冲，此时暂停播放器，继续缓冲，缓冲区数据足够后恢复暂停)
    public static final int STATE_COMPLETED = 7;         // 播放完成
    public static final int STATE_STOP = 8;
    /**
     * Set only for the moment between two notifications in onInfo, which then moves straight on to
     * STATE_PLAYING, so getCurStatus() does not return it once that call has finished.
     */
    public static final int STATE_FIRST_FRAME = 13;
    /**
     * start() acts only while this is STATE_IDLE, and releasePlayer() sets it back to STATE_IDLE.
     */
    private int mCurrentState = STATE_IDLE;

    /**
     * Mode values 10 to 12 do not overlap the state values, but they are reported through separate
     * callbacks anyway.
     */
    public static final int MODE_NORMAL = 10;       // 普通模式
    public static final int MODE_FULL_SCREEN = 11;  // 全屏模式
    public static final int MODE_TINY_WINDOW = 12;  // 小窗口模式
    protected int mCurrentMode = MODE_NORMAL;

    public static final int TYPE_NATIVE = 222;

    public static final int SCALE_TYPE_CENTER_CROP = 1;
    /**
     * Passed to adaptVideoSize() when a video size arrives, unless isStretch is set. It stays 0
     * until setScaleType() is called.
     */
    private int mScaleType;
    private boolean isStretch;

    /**
     * While true, MainHandler drops incoming messages. Set by release() and releasePlayer(), and
     * cleared only by start() in the idle state.
     */
    private boolean isRelease;
    /**
     * Stored by start(int) and sought to in onPrepared whenever it is non-zero.
     */
    private int skipToPosition = 0;

    protected Context mContext;
    /**
     * Holds the TextureView at child index 0 with the controller above it, so controls draw over
     * the video.
     */
    protected FrameLayout mContainer;
    protected AbsPlayerController mController;         // 控制器
    /**
     * The single child that is moved between this view and the activity content view when the mode
     * changes. It wraps mContainer.
     */
    protected VideoPullBackLayout mVideoPullBackLayout; // 关闭当前页面的容器
    protected ScaleTextureView mTextureView;

    private String mUrl;                               // 视频地址
    private Map<String, String> mHeaders;              // 请求头
    /**
     * True unless the three-argument setVideoPath() is called with false. It is carried into the
     * open action.
     */
    private boolean mIsProxy;
    private int mBufferPercentage;

    private int mDuration;
    private int mCurrentPosition;

    private AudioManager mAudioManager;
    /**
     * Once setVolume() has run, initAudioManager() stops replacing mVolume with the system
     * music-stream volume.
     */
    private boolean isSetVolume;
    private int mVolume;

    // 是否允许手势下拉退出
    protected boolean isExitByGesture;

    private OnPlayChangeListener mOnChangeListener;

    // 网络状态监听对象
    private NetInterceptor mNetInterceptor;
    /**
     * Last state read from NetworkState. The receiver compares it with a fresh reading, so
     * listeners see only real transitions.
     */
    private int mCurrentNetState;
    private NetChangedReceiver mNetChangeReceiver;

    /**
     * The first texture handed to onSurfaceTextureAvailable is kept here until releasePlayer().
     * While it is non-null, a later availability callback reattaches it instead of opening the
     * player again.
     */
    private volatile SurfaceTexture mSurfaceTexture;
    /**
     * Created lazily from mSurfaceTexture in openMediaPlayer() and reused until releasePlayer()
     * clears it.
     */
    private Surface mSurface;

    //是否每次video重新播放都重头开始播放还是接着上次的位置
    private boolean continueFromLastPosition = true;



    public VideoPlayer(Context context) {
        this(context, null);
    }

    /**
     * Both constructors end in init(), so the view hierarchy and the dispatcher exist before any
     * other method runs.
     */
    public VideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    /**
     * Holds the player through a SoftReference, so a queued message does not by itself keep the
     * view strongly reachable.
     */
    private static class MainHandler extends Handler {

        private SoftReference<VideoPlayer> mSoftVideoPlayer;

        public MainHandler(VideoPlayer videoPlayer, Looper looper) {
            super(looper);
            mSoftVideoPlayer = new SoftReference<VideoPlayer>(videoPlayer);
        }

        @Override
        public void handleMessage(Message msg) {
            // Null once the player has been reclaimed; the message is then ignored.
            VideoPlayer videoPlayer = mSoftVideoPlayer.get();
            if (videoPlayer == null) {
                return;
            }
            //视频没有销毁监听才生效
            if (videoPlayer.isRelease) {
                return;
            }

            switch (msg.what) {
                case 101:
                    // msg.obj must be an Integer, because the cast unboxes it and a different type
                    // would throw here on the main thread.
                    videoPlayer.mDuration = (int) msg.obj;
                    break;
                case 102:
                    videoPlayer.mCurrentPosition = (int) msg.obj;
                    break;
            }
        }
    }

    /**
     * Builds the fixed hierarchy: this view, then the pull-back layout, then mContainer. Video and
     * controller views are later added to mContainer only.
     */
    private void init() {

        mContext = getContext();

        mMainHandler = new MainHandler(this, Looper.getMainLooper());
        isSetVolume = false;

        // 实例化后添加到视图树中，此view就是在最常用的播放容器，当前页面都在此容器内部进行切换了
        mContainer = new FrameLayout(mContext);
        LayoutParams containerParams = new LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT);
        // 给此容器赋予一个下拉容器，监听手势的改变，以控制下拉进度
        mVideoPullBackLayout = new VideoPullBackLayout(getContext());
        mVideoPullBackLayout.addView(mContainer, new ViewGroup.LayoutParams(
                        LayoutParams.MATCH_PARENT,
                        LayoutParams.MATCH_PARENT));
        // Pulling is always allowed here. Whether the gesture works at all is governed by
        // setEnabled(), which setExitByGesture() toggles.
        mVideoPullBackLayout.setPullBackHandler(new VideoPullBackLayout.PullBackHandler() {
            @Override
            public boolean canPull() {
                return true;
            }
        });
        mVideoPullBackLayout.setCallback(this);
        // Disabled until setExitByGesture(true), so by default a drag does not dim the video.
        mVideoPullBackLayout.setEnabled(false);

        this.addView(mVideoPullBackLayout, containerParams);
        //分发器,处理MediaPlayer Start/Stop/Pause等操作
        mDispatcher = new MediaDispatcher(mMainHandler,this);
    }

    @Override
    public void onPull(View target, float progress) {
        // Alpha fades with pull progress but never drops below 0.3. For example, progress 0.2
        // gives 0.8, and progress 0.9 gives max(0.1, 0.3) = 0.3.
        mContainer.setAlpha(Math.min(Math.max(1F - progress, 0.3F), 1F));
    }

    @Override
    public void onPullComplete(View target) {

    }

    @Override
    public void onPullCancel(View target) {
        // A cancelled pull restores full opacity, because onPull may have left it dimmed.
        mContainer.setAlpha(1F);
    }

    @Override
    public void onPullStart() {

    }

    @Override
    public void setVideoPath(String url, Map<String, String> headers) {
        // Defaults the proxy flag to true.
        setVideoPath(url, headers, true);
    }

    /**
     * 设置播放地址
     */
    public void setVideoPath(String url, Map<String, String> headers, boolean isProxy) {

        mIsProxy = isProxy;
        mUrl = url;
        mHeaders = headers;
    }

    public void setController(AbsPlayerController controller) {

        // 控制器初始化清理当前位置
        mContainer.removeView(mController);
        mController = controller;
        if (mController != null) {
            // 控制器初始化默认加载未播放状态
            mController.reset();
            mController.setVideoPlayer(this);
        }
        // -1 is MATCH_PARENT for both width and height.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(-1, -1);
        if (mController != null) {
            mContainer.addView(mController, params);
        }
    }

    protected void setCurrentMode(int mode) {

        // Listeners are notified only on a real change of mode.
        if (mCurrentMode != mode) {
            mCurrentMode = mode;
            performPlayModeChanged(mCurrentMode);
            Log.d(TAG, "currentMode : " + mode);
        }
    }

    /**
     * 设置是否允许下拉手势退出
     */
    public void setExitByGesture(boolean exitByGesture) {
        isExitByGesture = exitByGesture;
        mVideoPullBackLayout.setEnabled(exitByGesture);
    }
    @Override
    public void continueFromLastPosition(boolean continueFromLastPosition){
        this.continueFromLastPosition=continueFromLastPosition;
    }

    /**
     * Opening is asynchronous. Adding the TextureView leads to onSurfaceTextureAvailable, which
     * calls openMediaPlayer(); nothing is dispatched directly from here.
     */
    @Override
    public void start() {
        if (mCurrentState == STATE_IDLE) {
            isRelease = false;
            if (mNetInterceptor != null) {
                // The receiver is registered before the canStart() check, so it stays registered
                // even when the interceptor refuses to start.
                registerNetChangeReceiver();
                // 如果当前网络状态不允许播放（因为可能会有缓存），则return
                mCurrentNetState = NetworkState.getCurrentState(mContext);
                if (!mNetInterceptor.canStart(mCurrentNetState)) {
                    // Returning here leaves the state at STATE_IDLE and adds no TextureView, so a
                    // later start() can try again.
                    return;
                }
            }
            initAudioManager();

            initTextureView();
            // Must follow initTextureView(), since it adds the view that has just been created.
            addTextureView();
        } else {
            Log.d("", "VideoPlayer只有在mCurrentState == STATE_IDLE时才能调用start方法.");
        }
    }

    /**
     * In the idle state with an interceptor present, this shows the interceptor's click-to-play
     * view instead of starting. Otherwise it calls start(), which acts only in STATE_IDLE and logs
     * in any other state.
     */
    public  void startDefault(){
        if(isIdle()){
            if(mNetInterceptor != null){
                mNetInterceptor.showClickPlayView();
            }
        }else{
            start();
        }
    }

    @Override
    public void start(int skipToPosition) {
        // The position is kept in a field because the seek can only be dispatched after
        // preparation, in onPrepared.
        this.skipToPosition = skipToPosition;
        start();
    }

    @Override
    public void restart() {
        if (mCurrentState == STATE_PAUSED) {
            mDispatcher.dispatchStart();
            mCurrentState = STATE_PLAYING;
            performPlayStateChanged(mCurrentState);
            Log.d(TAG, "STATE_PLAYING");
        } else if (mCurrentState == STATE_BUFFERING_PAUSED) {
            mDispatcher.dispatchStart();
            mCurrentState = STATE_BUFFERING_PLAYING;
            performPlayStateChanged(mCurrentState);
            Log.d(TAG, "STATE_BUFFERING_PLAYING");
        } else if (mCurrentState == STATE_STOP) {
            mDispatcher.dispatchPrepare();
            mCurrentState = STATE_PREPARING;
            performPlayStateChanged(mCurrentState);
            Log.d(TAG, "STATE_PREPARING");
        } else if (mCurrentState == STATE_COMPLETED || mCurrentState == STATE_ERROR) {
            mDispatcher.dispatchReset();
            openMediaPlayer();
        } else {
            Log.d(TAG, "NiceVideoPlayer在mCurrentState == " + mCurrentState + "时不能调用restart()方法.");
        }
    }

    @Override
    public void pause() {

        // The two checks run in sequence, but the first one sets STATE_PAUSED, so a single call
        // can never trigger both.
        if (mCurrentState == STATE_PLAYING) {
            mDispatcher.dispatchPause();
            mCurrentState = STATE_PAUSED;
            performPlayStateChanged(mCurrentState);
            Log.d(TAG, "STATE_PAUSED");
        }

        if (mCurrentState == STATE_BUFFERING_PLAYING) {
            mDispatcher.dispatchPause();
            mCurrentState = STATE_BUFFERING_PAUSED;
            performPlayStateChanged(mCurrentState);
            Log.d(TAG, "STATE_BUFFERING_PAUSED");
        }
    }

    @Override
    public void stop() {
        // Stop is allowed from any state isInPlaybackState() accepts, including completed and
        // already stopped.
        if (isInPlaybackState()) {
            mDispatcher.dispatchStop();
            mCurrentState = STATE_STOP;
            performPlayStateChanged(mCurrentState);
            Log.d(TAG, "STATE_STOP");
        }
    }

    @Override
    public void seekTo(int time) {
        // Dispatched in every state, with no state check of its own.
        mDispatcher.dispatchSeekTo(new Action(time));
    }

    @Override
    public void setVolume(int volume) {
        // Audio focus is requested only for an audible volume.
        if (volume > 0) {
            requestAudioFucus();
        }
        // Converts the stream-level volume to a 0-to-1 float. For example, volume 7 with a maximum
        // of 15 gives about 0.467. Before initAudioManager() has run, the maximum is 1, so volume
        // 1 maps to 1.0.
        mDispatcher.dispatchSetVolume(new Action((volume * 1.0f) / getMaxVolume()));
        isSetVolume = true;
        mVolume = volume;
    }

    @Override
    public boolean isIdle() {
        return mCurrentState == STATE_IDLE;
    }

    @Override
    public boolean isPreparing() {
        return mCurrentState == STATE_PREPARING;
    }

    @Override
    public boolean isPrepared() {
        return mCurrentState == STATE_PREPARED;
    }

    @Override
    public boolean isBufferingPlaying() {
        return mCurrentState == STATE_BUFFERING_PLAYING;
    }

    @Override
    public boolean isBufferingPaused() {
        return mCurrentState == STATE_BUFFERING_PAUSED;
    }

    @Override
    public boolean isPlaying() {
        return mCurrentState == STATE_PLAYING;
    }

    @Override
    public boolean isPaused() {
        return mCurrentState == STATE_PAUSED;
    }

    @Override
    public boolean isError() {
        return mCurrentState == STATE_ERROR;
    }

    @Override
    public boolean isCompleted() {
        return mCurrentState == STATE_COMPLETED;
    }

    @Override
    public boolean isInPlaybackState() {
        // Counts STATE_STOP, STATE_COMPLETED and STATE_FIRST_FRAME as playback states. Only error,
        // idle and preparing are excluded.
        return mCurrentState != STATE_ERROR
                && mCurrentState != STATE_IDLE
                && mCurrentState != STATE_PREPARING;
    }

    @Override
    public boolean isFullScreen() {
        return mCurrentMode == MODE_FULL_SCREEN;
    }

    @Override
    public boolean isTinyWindow() {
        return mCurrentMode == MODE_TINY_WINDOW;
    }

    @Override
    public boolean isNormal() {
        return mCurrentMode == MODE_NORMAL;
    }

    @Override
    public int getMaxVolume() {
        return mAudioManager != null ? mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC) : 1;
    }

    @Override
    public int getVolume() {
        return mVolume;
    }


    @Override
    public int getDuration() {
        // Returns 0 in the completed, stopped, error, idle and preparing states, even though
        // mDuration may still hold a value.
        if (isPrepared() || isPlaying() || isBufferingPlaying() || isBufferingPaused() || isPaused()){ //准备完毕后才返回时长
            return mDuration;
        }

        return 0;
    }

    @Override
    public int getCurrentPosition() {
        if (isPrepared() || isPlaying() || isBufferingPlaying() || isBufferingPaused() || isPaused()){ //准备完毕后才返回播放位置
            return mCurrentPosition;
        }

        return 0;
    }

    /**
     * 初始化AudioManager,
     */
    private void initAudioManager() {
        if (mAudioManager == null) {
            mAudioManager = (AudioManager) getContext().getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
        }

        // This tests the value from before this call. On the very first start mVolume is 0, so
        // focus is requested later, through setVolume() in onPrepared.
        if (getVolume() != 0) {
            mAudioManager.requestAudioFocus(null, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
        }
        if (!isSetVolume) {
            mVolume = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
            if (mVolume == 0) {
                // A muted stream falls back to half the maximum. For example, a maximum of 15
                // gives 15 / 2 = 7, using integer division.
                mVolume = getMaxVolume() / 2;
            }
        }
    }

    /**
     * 申请焦点
     */
    private void requestAudioFucus() {
        if (mAudioManager != null) {
            mAudioManager.requestAudioFocus(null, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
        }
    }

    /**
     * 初始化TextureView
     */
    private void initTextureView() {
        // Created once and kept across releases. Only its place in the hierarchy changes.
        if (mTextureView == null) {
            mTextureView = new ScaleTextureView(mContext);
            mTextureView.setSurfaceTextureListener(this);
        }
    }

    private void addTextureView() {
        // Removing the view first avoids adding a child that still has a parent. Inserting it at
        // index 0 keeps it under the controller.
        mContainer.removeView(mTextureView);
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT, Gravity.CENTER);
        mContainer.addView(mTextureView, 0, params);
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
        // The first texture opens the player. Later callbacks, for example after the view has been
        // removed and re-added, put the retained texture back so the video surface survives.
        // setSurfaceTexture() exists from API 16.
        if (mSurfaceTexture == null) {
            mSurfaceTexture = surface;
            openMediaPlayer();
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
        // Returning true lets the TextureView release a texture this class does not hold.
        // Returning false keeps it alive, so it can be reattached in onSurfaceTextureAvailable.
        if (mSurfaceTexture == null) {
            return true;
        }

        // 仍持有SurfaceTexture时不释放，以便重新附加到TextureView
        return false;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {

    }

    /**
     * Relies on mSurfaceTexture already being set. It is reached from onSurfaceTextureAvailable or
     * from restart() after completion or error.
     */
    private void openMediaPlayer() {
        // 屏幕常亮
        if (mContainer != null) {
            mContainer.setKeepScreenOn(true);
        }

        if (mSurface == null) {
            mSurface = new Surface(mSurfaceTexture);
        }
        Action action = new Action(mUrl, mHeaders, mIsProxy, mSurface);
        mDispatcher.dispatchOpen(action);
        // The state is set directly and only the controller is told. The OnPlayChangeListener does
        // not receive this preparing change.
        mCurrentState = STATE_PREPARING;
        if (mController != null) {
            mController.onPlayStateChanged(mCurrentState);
        }
    }

    protected MediaPlayer.OnPreparedListener mOnPreparedListener =new MediaPlayer.OnPreparedListener() {
        @Override
        public void onPrepared(MediaPlayer mp) {
            mCurrentState = STATE_PREPARED;
            performPlayStateChanged(mCurrentState);
            Log.d(TAG, "onPrepared ——> STATE_PREPARED");
            // Dispatch order after prepare is start, then continue-from-last-position for mUrl,
            // then the explicit seek, then the volume.
            mDispatcher.dispatchStart();
            if (continueFromLastPosition) {
                mDispatcher.dispatchContinue(new Action(mUrl));
            }
            if (skipToPosition != 0) {
                seekTo(skipToPosition);
            }
            // Reapplies the remembered volume through setVolume(). This also requests audio focus
            // when the volume is above zero.
            setVolume(mVolume);
        }
    };

    protected MediaPlayer.OnVideoSizeChangedListener mOnVideoSizeChangedListener=new MediaPlayer.OnVideoSizeChangedListener() {
        @Override
        public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
            // When stretching, the TextureView keeps its MATCH_PARENT size, so the picture fills
            // the container whatever its aspect ratio.
            if(!isStretch ){
                //如果没有设置拉伸,那么按照缩放类型展示
                mTextureView.adaptVideoSize(width, height,mScaleType);
            }
            Log.d(TAG, "onVideoSizeChanged ——> width：" + width + "， height：" + height);
        }
    };
    protected MediaPlayer.OnCompletionListener mOnCompletionListener=new MediaPlayer.OnCompletionListener() {
        @Override
        public void onCompletion(MediaPlayer mp) {
            mCurrentState = STATE_COMPLETED;
            performPlayStateChanged(mCurrentState);
            Log.d(TAG, "onCompletion ——> STATE_COMPLETED");
            // 清除屏幕常亮
            mContainer.setKeepScreenOn(false);
        }
    };

    protected MediaPlayer.OnErrorListener mOnErrorListener = new MediaPlayer.OnErrorListener() {
        @Override
        public boolean onError(MediaPlayer mp, int what, int extra) {
            mCurrentState = STATE_ERROR;
            performPlayStateChanged(mCurrentState);
            mContainer.setKeepScreenOn(false);
            Log.d(TAG, TAG, "onError ——> STATE_ERROR ———— what：" + what + ", extra: " + extra);
            // Returning true marks the error as handled, so MediaPlayer does not go on to call the
            // completion listener.
            return true;
        }
    };

    protected MediaPlayer.OnInfoListener mOnInfoListener=new MediaPlayer.OnInfoListener() {
        @Override
        public boolean onInfo(MediaPlayer mp, int what, int extra) {
            if (what == MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START) {
                // Listeners get STATE_FIRST_FRAME and then STATE_PLAYING back to back.
                mCurrentState =STATE_FIRST_FRAME;
                performPlayStateChanged(mCurrentState);
                mCurrentState = STATE_PLAYING;
                performPlayStateChanged(mCurrentState);
                Log.d(TAG, "onInfo ——> MEDIA_INFO_VIDEO_RENDERING_START：STATE_PLAYING");
            } else if (what == MediaPlayer.MEDIA_INFO_BUFFERING_START) {
                // Buffering that begins while paused stays in the paused variant, so restart()
                // later resumes into STATE_BUFFERING_PLAYING.
                if (mCurrentState == STATE_PAUSED || mCurrentState == STATE_BUFFERING_PAUSED) {
                    mCurrentState = STATE_BUFFERING_PAUSED;
                    Log.d(TAG, "onInfo ——> MEDIA_INFO_BUFFERING_START：STATE_BUFFERING_PAUSED");
                } else {
                    mCurrentState = STATE_BUFFERING_PLAYING;
                    Log.d(TAG, "onInfo ——> MEDIA_INFO_BUFFERING_START：STATE_BUFFERING_PLAYING");
                }
                performPlayStateChanged(mCurrentState);
            } else if (what == MediaPlayer.MEDIA_INFO_BUFFERING_END) {
                // Buffering end maps each buffering state back to its non-buffering counterpart.
                // Any other state is left unchanged.
                if (mCurrentState == STATE_BUFFERING_PLAYING) {
                    mCurrentState = STATE_PLAYING;
                    performPlayStateChanged(mCurrentState);
                    Log.d(TAG, "onInfo ——> MEDIA_INFO_BUFFERING_END： STATE_PLAYING");
                }
                if (mCurrentState == STATE_BUFFERING_PAUSED) {
                    mCurrentState = STATE_PAUSED;
                    performPlayStateChanged(mCurrentState);
                    Log.d(TAG, "onInfo ——> MEDIA_INFO_BUFFERING_END： STATE_PAUSED");
                }
            }else if(what == MediaPlayer.MEDIA_INFO_NOT_SEEKABLE){
                Log.d(TAG,"视频不能seekTo，为直播视频");
            }else{
                Log.d(TAG, "onInfo ——> what：" + what);
            }
            // Every info code is reported as handled.
            return true;
        }
    };

    protected MediaPlayer.OnBufferingUpdateListener mOnBufferingUpdateListener=new MediaPlayer.OnBufferingUpdateListener() {
        @Override
        public void onBufferingUpdate(MediaPlayer mp, int percent) {
            mBufferPercentage = percent;
        }
    };


    @Override
    public void enterFullScreen() {
        // Already in full screen, so nothing to do and no mode callback is sent.
        if (mCurrentMode == MODE_FULL_SCREEN) {
            return;
        }

        PlayUtils.hideActionBar(mContext);
        PlayUtils.scanForActivity(mContext)
                .setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

        // 从当前容器中移除，并添加到全屏的容器中
        ViewGroup contentView = PlayUtils.scanForActivity(mContext)
                .findViewById(android.R.id.content);
        // The pull-back layout is detached from whichever parent currently holds it before it is
        // added to the content view.
        if (mCurrentMode == MODE_TINY_WINDOW) {
            contentView.removeView(mVideoPullBackLayout);
        } else {
            this.removeView(mVideoPullBackLayout);
        }

        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT);
        contentView.addView(mVideoPullBackLayout, params);

        mCurrentMode = MODE_FULL_SCREEN;
        performPlayModeChanged(mCurrentMode);
        Log.d(TAG, "MODE_FULL_SCREEN");
    }

    @Override
    public boolean exitFullScreen() {
        // Returns false without changes when not in full screen. Otherwise it restores portrait
        // and the action bar and moves the layout back into this view.
        if (mCurrentMode == MODE_FULL_SCREEN) {

            PlayUtils.showActionBar(mContext);
            PlayUtils.scanForActivity(mContext)
                    .setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

            // 从全屏中移除，并添加到非全屏的容器中
            ViewGroup contentView = PlayUtils.scanForActivity(mContext)
                    .findViewById(android.R.id.content);
            contentView.removeView(mVideoPullBackLayout);

            LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT,
                    LayoutParams.MATCH_PARENT);
            this.addView(mVideoPullBackLayout, params);

            mCurrentMode = MODE_NORMAL;
            performPlayModeChanged(mCurrentMode);
            Log.d(TAG, "MODE_NORMAL");

            return true;
        }
        return false;
    }

    @Override
    public void enterTinyWindow() {
        if (mCurrentMode == MODE_TINY_WINDOW) {
            return;
        }
        this.removeView(mVideoPullBackLayout);

        ViewGroup contentView = PlayUtils.scanForActivity(mContext)
                .findViewById(android.R.id.content);
        // 小窗口的宽度为屏幕宽度的60%，长宽比默认为16:9，右边距、下边距为8dp。
        LayoutParams params = new LayoutParams(
                (int) (PlayUtils.getScreenWidth(mContext) * 0.6f),
                (int) (PlayUtils.getScreenWidth(mContext) * 0.6f * 9f / 16f));
        params.gravity = Gravity.BOTTOM | Gravity.END;
        params.rightMargin = PlayUtils.dp2px(mContext, 8f);
        params.bottomMargin = PlayUtils.dp2px(mContext, 8f);

        contentView.addView(mVideoPullBackLayout, params);

        mCurrentMode = MODE_TINY_WINDOW;
        performPlayModeChanged(mCurrentMode);
        Log.d(TAG, "MODE_TINY_WINDOW");
    }

    @Override
    public boolean exitTinyWindow() {
        // Returns false unless in tiny-window mode. Otherwise it moves the layout back into this
        // view at full size.
        if (mCurrentMode == MODE_TINY_WINDOW) {
            ViewGroup contentView = PlayUtils.scanForActivity(mContext)
                    .findViewById(android.R.id.content);
            contentView.removeView(mVideoPullBackLayout);

            LayoutParams params = new LayoutParams(
                    LayoutParams.MATCH_PARENT,
                    LayoutParams.MATCH_PARENT);
            this.addView(mVideoPullBackLayout, params);

            mCurrentMode = MODE_NORMAL;
            performPlayModeChanged(mCurrentMode);
            Log.d(TAG, "MODE_NORMAL");

            return true;
        }
        return false;
    }

    /** 释放播放器，切换到非播放状态 */
    @Override
    public void releasePlayer() {
        // Set first, so that any message handled after this point is ignored.
        isRelease = true;
        if (mAudioManager != null) {
            mAudioManager.abandonAudioFocus(null);
            mAudioManager = null;
        }

        mContainer.removeView(mTextureView);
        mContainer.setKeepScreenOn(false);

        // The release action takes the current surface and texture before the fields are cleared.
        // Clearing them means the next surface callback opens a fresh player.
        Action ReleaseAction = new Action(mSurface, mSurfaceTexture);
        mDispatcher.dispatchRelease(ReleaseAction);

        mSurfaceTexture = null;
        mSurface = null;
        // 切换为初始状态
        mCurrentState = STATE_IDLE;
        // Without this reset, a restart would report stale duration and position values.
        mDuration = 0;
        mCurrentPosition = 0;

        // 移除可能存在的消息，避免内存泄露
        mMainHandler.removeCallbacksAndMessages(null);
    }

    /**
     * 退出全屏或小窗口，释放播放器，重置控制器，状态为未播放
     */
    @Override
    public void release() {
        isRelease = true;
        // 保存播放位置
        if (isPlaying() || isBufferingPlaying() || isBufferingPaused() || isPaused()) {
            PlayUtils.savePlayPosition(mUrl, getCurrentPosition());
        } else if (isCompleted()) {
            // A finished video is saved at position 0, so the next play starts from the beginning.
            PlayUtils.savePlayPosition(mUrl, 0);
        }
        // 退出全屏或小窗口
        if (isFullScreen()) {
            exitFullScreen();
        }
        if (isTinyWindow()) {
            exitTinyWindow();
        }
        // Forced back to normal mode without a mode callback, even if neither exit method ran.
        mCurrentMode = MODE_NORMAL;

        // 释放播放器
        if (mController != null) {
            mController.reset();
        }
        releasePlayer();

        // The receiver is unregistered and the interceptor reset only here. releasePlayer() alone
        // leaves them in place.
        unRegisterNetChangedReceiver();
        if (mNetInterceptor != null) {
            mNetInterceptor.reset();
        }
    }

    /**
     * The controller is told first, then the optional listener. Both are skipped when null.
     */
    protected void performPlayStateChanged(int state) {
        if (mController != null) {
            mController.onPlayStateChanged(state);
        }
        if (mOnChangeListener != null) {
            mOnChangeListener.onPlayStateChanged(state);
        }
    }

    protected void performPlayModeChanged(int mode) {
        if (mController != null) {
            mController.onPlayModeChanged(mode);
        }
        if (mOnChangeListener != null) {
            mOnChangeListener.onPlayModeChanged(mode);
        }
    }

    public void setLoopPlay(boolean value) {
        mDispatcher.dispatchSetLooping(new Action(value));
    }

    /**
     * 设置缩放类型
     * @param fitParentView true scale video to fit in parent, false stretch video to fit parent
     */
    @Deprecated
    public void setFitParentView(boolean fitParentView) {
        // Inverse of setStretchVideo(): true keeps the aspect ratio through the scale type, and
        // false stretches.
        isStretch =!fitParentView;
    }

    /**
     * 设置视频是否需要拉伸
     */
    public void setStretchVideo(boolean stretchVideo) {
        isStretch = stretchVideo;
    }
    /**
     * 设置缩放类型，暂时只提供中心剪裁；
     * @param scaleType 缩放类型
     */
    public void setScaleType(int scaleType) {
        // Choosing a scale type turns stretching off, so the type is applied at the next size
        // change.
        isStretch = false;
        mScaleType = scaleType;
    }

    public void setOnPlayChangeListener(OnPlayChangeListener changeListener) {
        mOnChangeListener = changeListener;
    }

    @Override
    public void setNetInterceptor(NetInterceptor interceptor) {
        mNetInterceptor = interceptor;
    }

    @Override
    public NetInterceptor getNetInterceptor() {
        return mNetInterceptor;
    }

    // 网络变化监听的广播
    private class NetChangedReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            Parcelable parcelableExtra = intent.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
            if (null != parcelableExtra) {
                if (parcelableExtra instanceof NetworkInfo) {
                    NetworkInfo networkInfo = (NetworkInfo) parcelableExtra;
                    // Ignores a broadcast about a network that is not connected while the device
                    // still has a connection, such as one network dropping while another stays up.
                    if (NetworkUtil.isNetWorkConnected(context) && networkInfo.getState() != NetworkInfo.State.CONNECTED) {
                        return;
                    }
                    if (mNetInterceptor != null) {
                        int lestNetState = mCurrentNetState;
                        int currentState = NetworkState.getCurrentState(mContext);
                        // Calls onNetStateChanged with the old and new states only when the
                        // recomputed state differs from the stored one.
                        if (lestNetState != currentState) {
                            mCurrentNetState = currentState;
                            mNetInterceptor.onNetStateChanged(lestNetState, mCurrentNetState);
                        }
                    }
                }
            }
        }
    }

    /**
     * Registers at most once, because the receiver field is non-null until it is unregistered.
     */
    private synchronized void registerNetChangeReceiver() {
        if (mNetChangeReceiver == null) {
            mNetChangeReceiver = new NetChangedReceiver();
            IntentFilter filter = new IntentFilter();
            filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
            mContext.registerReceiver(mNetChangeReceiver, filter);
        }
    }

    private synchronized void unRegisterNetChangedReceiver() {
        if (mNetChangeReceiver != null) {
            // Any exception from unregistering is swallowed, for example if the receiver is not
            // registered with this context. The field is cleared either way.
            try {
                mContext.unregisterReceiver(mNetChangeReceiver);
            } catch (Exception e) {
            }
            mNetChangeReceiver = null;
        }
    }

    /**
     * 当VISIBILITY变化时,检查当前VideoPlayer是否可见, 如果不可见则暂停播放
     *
     * @param visibility
     */
    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        // Visibility handling is active only when autoControl is set. INVISIBLE and GONE pause a
        // playing video, and VISIBLE restarts only a paused one.
        if (autoControl) {
            if (visibility == View.INVISIBLE) {
                if (isPlaying()) {
                    pause();
                }
            } else if (visibility == View.VISIBLE) {
                if (isPaused()) {
                    restart();
                }
            } else if (visibility == View.GONE) {
                if (isPlaying()) {
                    pause();
                }
            }
        }
    }

    /**
     * 当View从界面移除时释放VideoPlayer
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // With autoControl set, detaching from the window fully releases the player, the network
        // receiver and the interceptor.
        if (autoControl) {
            release();
        }
    }

    @Override
    public void onFinishTemporaryDetach() {
        super.onFinishTemporaryDetach();
    }

    /**
     * False by default, so visibility changes and detachment leave playback alone until
     * setAutoControl(true) is called.
     */
    private boolean autoControl = false;
    public void setAutoControl(boolean autoControl){
        this.autoControl = autoControl;
    }

    /**
     * Returns the raw state constant, with no mapping applied.
     */
    public int getCurStatus() {
        return mCurrentState;
    }

}
