/*
 * An Android list item that shows a cover image over a 16:9 area and plays one video through the
 * shared MediaPlayerManager singleton. Tapping the play button (after a confirmation dialog when
 * the network is not Wi-Fi) binds this view's surface and state listener to the manager and
 * records the view in the static sBoundView. Player callbacks then drive the loading spinner,
 * cover alpha, scale button and a progress bar that a Handler loop refreshes every 200 ms. The
 * scale button pauses the player, subscribes to EventBus and posts the URL and position. A later
 * EventCloseFullScreenVideo hands playback back to this view.
 */
package com.xiaomi.view.type.view.video;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.xiaomi.mobilestats.StatService;
import com.xiaomi.shop.view.type.R;
import com.xiaomi.shop.widget.video.MediaPlayerManager;
import com.xiaomi.shop.widget.video.MediaPlayerStateListener;
import com.xiaomi.shop.widget.video.VideoSurfaceView;
import com.xiaomi.shop2.util.NetworkUtil;
import com.xiaomi.shop2.util.PicUtil;
import com.xiaomi.shop2.util.ScreenInfo;
import com.xiaomi.shop2.util.ToastUtil;
import com.xiaomi.view.type2.model.EventCloseFullScreenVideo;
import com.xiaomi.view.type2.model.EventFullScreenVideo;
import com.xiaomi.view.type.model.HomeSectionItem;

import de.greenrobot.event.EventBus;

public class MediaPlayerView extends RelativeLayout implements MediaPlayerStateListener {
    public static int PLAYER_VIEW_HEIGHT;
    
    private static final int SHOW_PROGRESS = 0x03;

    private Context mContext;
    
    private VideoSurfaceView universalVideoView;

    private ProgressBar mLoadingProgressBar;
    private ProgressBar mPlayProgressBar;
    
    private ImageView mMediaImg;

    private View mPlayView;
    
    private RelativeLayout mVideoContainer;

    private HomeSectionItem mMediaDetail;
    private int mMediaDuration;
    
    private ImageButton mScaleButton;

    /**
     * The view most recently wired to the shared manager by createVideoViewIfNotExist or resume.
     * The detach paths compare against it so that only this view closes the player, and they clear
     * it afterwards.
     */
    private static MediaPlayerView sBoundView;

    static {
        // Computed once per process with the division done first, so the height is truncated to a
        // multiple of 9. For example, a width of 1080 gives 67 * 9 = 603, and a width of 1000
        // gives 62 * 9 = 558.
        PLAYER_VIEW_HEIGHT = ScreenInfo.getInstance().getScreenWidth()/16 * 9;
    }

    public MediaPlayerView(Context context, AttributeSet attributeSet, int defStyle) {
        super(context, attributeSet, defStyle);
        mContext = context;
        initViews(context);
    }

    public MediaPlayerView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        mContext = context;
        initViews(context);
    }

    public MediaPlayerView(Context context) {
        super(context);
        mContext = context;
        initViews(context);
    }

    /**
     * The layout is inflated with this view as root, so its children are attached here. A first
     * VideoSurfaceView is added to the surface container at the fixed player height.
     */
    private void initViews(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.listitem_media_player_view, this);
        
        view.findViewById(R.id.MediaPlayerView_player_container).setLayoutParams(
                new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT , PLAYER_VIEW_HEIGHT));
        
        mMediaImg = (ImageView) view.findViewById(R.id.MediaPlayerView_media_img);
        mPlayView = view.findViewById(R.id.MediaPlayerView_play_view);
        mPlayProgressBar = (ProgressBar) view.findViewById(R.id.MediaPlayerView_play_progress);
        mLoadingProgressBar = (ProgressBar) view.findViewById(R.id.MediaPlayerView_loading_progressbar);
        
        mVideoContainer = (RelativeLayout) view.findViewById(R.id.MediaPlayerView_surface_container);
        mScaleButton = (ImageButton) view.findViewById(R.id.scale_button);
        
        universalVideoView = new VideoSurfaceView(getContext());
        mVideoContainer.addView(universalVideoView, 
                new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, PLAYER_VIEW_HEIGHT));
        
        // Checks the shared player's state, not this item's. When nothing is playing, a tap
        // restores the idle look with reset. Otherwise it pauses.
        mVideoContainer.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!MediaPlayerManager.getInstance().isPlaying()) {
                    reset();
                } else {
                    pause();
                }
            }
        });
        
        mPlayView.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                // On a connected non-Wi-Fi network the dialog decides instead. Its OK button calls
                // start directly, so the touch statistic below is recorded only when start runs
                // from this tap.
                if(NetworkUtil.isNetWorkConnected(mContext) && !NetworkUtil.isWifiConnected(mContext)) {
                    remindUserWithoutWifi();
                    return;
                }
                start();
                
                if (mMediaDetail != null && mMediaDetail.mAction != null) {
                    StatService.onTouch(mMediaDetail.mAction.mSpmStat);
                }
            }
        });
        
        mScaleButton.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                go2FullScreen();
                
            }
        });
    }

    /**
     * mMediaDetail must be set, because its URL is read below. Registering lets onEvent receive
     * the close event. The guard is there because greenrobot EventBus throws when the same
     * subscriber registers twice.
     */
    private void go2FullScreen(){
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        
        MediaPlayerManager.getInstance().pauseAndRemoveCurrentSurface();
        
        
        EventFullScreenVideo msg = new EventFullScreenVideo();
        msg.video_url = mMediaDetail.mVideoUrl;
        // The position is read after the pause, so the posted value matches where playback
        // stopped.
        msg.current_pos = MediaPlayerManager.getInstance().getCurrentPosition();
        EventBus.getDefault().post(msg);
    }
    
    /**
     * mediaInfo must be non-null. Only the cover is reloaded; any playback or progress state is
     * left as it is.
     */
    public void updateData(HomeSectionItem mediaInfo) {
        mMediaDetail = mediaInfo;
        PicUtil.getInstance().load(mMediaDetail.mImageUrl).placeholder(R.color.allE).into(mMediaImg);
    }
    
    /**
     * A null item returns silently, and an empty URL shows a toast. The surface and listener are
     * bound before playVideo, so the manager renders into this view and reports its callbacks
     * here.
     */
    public void start() {
        if (mMediaDetail == null) {
            return;
        }
        if (TextUtils.isEmpty(mMediaDetail.mVideoUrl)) {
            ToastUtil.show("播放地址不能为空");
            return;
        }
        
        createVideoViewIfNotExist();
        
        mPlayView.setVisibility(GONE);
        MediaPlayerManager.getInstance().playVideo(mMediaDetail.mVideoUrl);
        
        if (mMediaDetail != null && mMediaDetail.mAction != null) {
            StatService.onEvent(getContext(), mMediaDetail.mAction.mLogCode, "");
        }
        
    }
    
    /**
     * A new surface is created when the field is null or the container holds exactly one child.
     * resumeVideo removes the surface from the container but keeps the field, so the field alone
     * would not show that case.
     */
    private void createVideoViewIfNotExist() {
        if (universalVideoView == null || mVideoContainer.getChildCount() == 1) {
            universalVideoView = new VideoSurfaceView(getContext());
            mVideoContainer.addView(universalVideoView, 
                    new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, PLAYER_VIEW_HEIGHT));
        }
        MediaPlayerManager.getInstance().setMediaPlayerStateListener(this);
        MediaPlayerManager.getInstance().setSurfaceView(universalVideoView);
        sBoundView = this;
    }
    
    /**
     * Restores only the idle look and stops the progress loop. The shared player itself is not
     * stopped here.
     */
    public void reset() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            mMediaImg.setAlpha(1.0F);
        }
        mPlayView.setVisibility(View.VISIBLE);
        mLoadingProgressBar.setVisibility(View.GONE);
        mScaleButton.setVisibility(GONE);
        
        mHandler.removeMessages(SHOW_PROGRESS);
        historyPosition = 0;
        mPlayProgressBar.setProgress(0);
    }
    
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        
        // Leaving the window closes the shared player if this view bound it last, and stops the
        // progress loop, so a view that is no longer shown cannot keep playing or posting.
        reset();

        if (sBoundView == this) {
            MediaPlayerManager.getInstance().closePlayer();
            sBoundView = null;
        }
        mHandler.removeCallbacksAndMessages(null);
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        
    }

    @Override
    public void onStartTemporaryDetach() {
        super.onStartTemporaryDetach();

        reset();
        
        if (sBoundView == this) {
            MediaPlayerManager.getInstance().closePlayer();
            sBoundView = null;
        }
        
        mHandler.removeCallbacksAndMessages(null);
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        
    }
    
    /**
     * The dialog cannot be dismissed by back or outside taps. OK starts playback, and Cancel just
     * closes the dialog.
     */
    private void remindUserWithoutWifi() {

        new AlertDialog.Builder(mContext).setMessage(R.string.dialog_message_video_play_prompt)
                .setPositiveButton(R.string.dialog_ask_ok, new DialogInterface.OnClickListener() {
                    
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        start();
                    }
                })
                .setNegativeButton(R.string.dialog_ask_cancel, null)
                .setCancelable(false).show();
    }


    /**
     * Each SHOW_PROGRESS message updates the bar and re-posts itself 200 ms later. The loop
     * therefore runs until SHOW_PROGRESS is removed, which reset, pause, onComplete and the detach
     * paths do. The no-argument Handler binds to the looper of the thread that constructs the
     * view.
     */
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SHOW_PROGRESS:
                    updatePlayProgress();
                    sendEmptyMessageDelayed(SHOW_PROGRESS, 200);
                    break;
            }
        }
    };
    
    private void updatePlayProgress() {

        // The position comes from the manager, in the same units as the duration that onStart set
        // as the bar's maximum.
        int currentposition = MediaPlayerManager.getInstance().getCurrentPosition();
        if (mPlayProgressBar != null) {
            mPlayProgressBar.setProgress(currentposition);
        }
    }
    
    @Override
    public void onStart(final MediaPlayer mp) {
        hideLoading();
        hideMediaImg();
        // The maximum is set before the first SHOW_PROGRESS is sent, so the first update is
        // already scaled to the full duration.
        mMediaDuration = MediaPlayerManager.getInstance().getDuration();
        mPlayProgressBar.setMax(mMediaDuration);
        mPlayProgressBar.setVisibility(View.VISIBLE);
        mHandler.sendEmptyMessage(SHOW_PROGRESS);
        mScaleButton.setVisibility(VISIBLE);
    }

    @Override
    public void onPreparing(MediaPlayer mp) {
        // The spinner shown here is hidden again by onPrepared, which also fades out the cover.
        showLoading();
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        hideLoading();
        hideMediaImg();
    }

    /**
     * Uses alpha rather than visibility. View.setAlpha(float) exists only from API 11 (Honeycomb),
     * so on older versions the cover stays as it is.
     */
    private void showMediaImg() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            mMediaImg.setAlpha(1.0F);
        }
    }
    
    private void hideMediaImg() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            mMediaImg.setAlpha(0.0F);
        }
    }
    
    @Override
    public void onPause(MediaPlayer mp) {
        mScaleButton.setVisibility(GONE);
    }

    @Override
    public void onRelease(MediaPlayer mp) {
    }

    @Override
    public void onComplete(MediaPlayer mp) {
        showMediaImg();
        
        mPlayView.setVisibility(View.VISIBLE);
        
        mLoadingProgressBar.setVisibility(View.GONE);
        mHandler.removeMessages(SHOW_PROGRESS);
        historyPosition = 0;
        mPlayProgressBar.setProgress(0);
        
        mScaleButton.setVisibility(GONE);
    }

    @Override
    public void onError(MediaPlayer mp) {
        reset();
    }

    @Override
    public void onBufferingStart(MediaPlayer mp) {
        showLoading();
    }

    @Override
    public void onBufferingEnd(MediaPlayer mp) {
        hideLoading();
    }

    public void showLoading() {
        mLoadingProgressBar.setVisibility(View.VISIBLE);
    }
    
    public void hideLoading() {
        mLoadingProgressBar.setVisibility(View.GONE);
    }

    public void stop() {
        // Delegates to the manager without changing this view's controls.
        MediaPlayerManager.getInstance().stopPlayback();
    }


    int historyPosition = 0;
    public void pause() {
        
        // Besides pausing the player, stopping the loop and showing the play button means the next
        // tap goes through start again.
        MediaPlayerManager.getInstance().pause();
        mHandler.removeMessages(SHOW_PROGRESS);
        mLoadingProgressBar.setVisibility(View.GONE);
        
        mPlayView.setVisibility(View.VISIBLE);
        
    }
    
    
    /**
     * greenrobot EventBus delivers events to methods named onEvent. This one fires once full
     * screen closes, after go2FullScreen registered the view.
     */
    public void onEvent(EventCloseFullScreenVideo event) {
        resumeVideo();
    }
    
    public void resumeVideo() {
        // Acts only when a visible surface exists. If the manager can continue, the view rebinds;
        // otherwise the surface is dropped and the UI reset, so the next start builds a fresh
        // surface.
        if (universalVideoView != null 
                && universalVideoView.getVisibility() == View.VISIBLE) {
            if (MediaPlayerManager.getInstance().canContinue()) {
                resume();
            } else {
                mVideoContainer.removeView(universalVideoView);
                reset();
            }
        }
    }
    
    public void resume() {
    	// Reclaims the manager's surface and listener after full screen took them. If the player
    	// is not running, the view shows the paused look with the cover visible.
    	MediaPlayerManager.getInstance().setSurfaceView(universalVideoView);
    	MediaPlayerManager.getInstance().setMediaPlayerStateListener(this);
        sBoundView = this;
        if (!MediaPlayerManager.getInstance().isPlaying()) {
            pause();
            showMediaImg();
        }
	}
    
}
