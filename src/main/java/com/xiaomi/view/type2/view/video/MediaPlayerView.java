/*
 * A list-row video player that shows a cover image and a play button, then plays the row's video
 * through the shared MediaPlayerManager singleton into a VideoSurfaceView it places in a
 * container. Because one manager serves every row, the static sBoundView records which instance
 * currently owns the player. start and resume bind this instance as listener and surface, and
 * detaching closes the player only for that owner. Manager callbacks drive the loading spinner,
 * cover alpha, scale button and a progress bar that a Handler loop refreshes every 200 ms. Going
 * full screen detaches the surface and posts the URL and position, and the close event either
 * resumes or resets this row.
 */
package com.xiaomi.view.type2.view.video;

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
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.xiaomi.mobilestats.StatService;
import com.xiaomi.shop.view.type2.R;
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
    // 16:9 player height based on screen width
    public static int PLAYER_VIEW_HEIGHT = ScreenInfo.getInstance().getScreenWidth() / 16 * 9;

    /**
     * Message code for the progress loop; each handled message posts the next one 200 ms later
     * until removeMessages stops it.
     */
    private static final int SHOW_PROGRESS = 3;
    private Context mContext;
    private RelativeLayout mVideoContainer;
    private ProgressBar mPlayProgressBar;
    private HomeSectionItem mMediaDetail;
    private ImageView mMediaImg;
    private View mPlayView;
    private ProgressBar mLoadingProgressBar;
    private ImageButton mScaleButton;

    private VideoSurfaceView universalVideoView;

    /**
     * Static so every instance can check whether it is the one bound to the shared manager; set by
     * createVideoViewIfNotExist and resume, cleared on detach by the owner only.
     */
    private static MediaPlayerView sBoundView;

    /**
     * Filled from the manager in onStart and used as the progress bar maximum, so positions from
     * getCurrentPosition land in the same range.
     */
    private int mMediaDuration;

    int historyPosition = 0;

    public MediaPlayerView(Context context) {
        super(context);
        this.mContext = context;
        initViews(context);
    }

    public MediaPlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
        initViews(context);
    }

    public MediaPlayerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.mContext = context;
        initViews(context);
    }

    private void initViews(final Context context) {
        LayoutInflater inflate = LayoutInflater.from(context);
        View view = inflate.inflate(R.layout.recycler_item_media_player_view, this);
        // Forces the player area to PLAYER_VIEW_HEIGHT whatever height the layout gives it.
        view.findViewById(R.id.MediaPlayerView_player_container).setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, PLAYER_VIEW_HEIGHT));
        mMediaImg = (ImageView) view
                .findViewById(R.id.MediaPlayerView_media_img);
        mPlayView = view
                .findViewById(R.id.MediaPlayerView_play_view);
        mPlayProgressBar = (ProgressBar) view.findViewById(R.id.MediaPlayerView_play_progress);
        mLoadingProgressBar = (ProgressBar) view.findViewById(R.id.MediaPlayerView_loading_progressbar);
        mVideoContainer = (RelativeLayout) view.findViewById(R.id.MediaPlayerView_surface_container);
        mScaleButton = (ImageButton) view.findViewById(R.id.scale_button);
        // A surface is added up front; createVideoViewIfNotExist adds a new one later if
        // resumeVideo has removed it.
        universalVideoView = new VideoSurfaceView(getContext());
        mVideoContainer.addView(universalVideoView, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, PLAYER_VIEW_HEIGHT));

        // Tapping the video area pauses while the manager is playing; otherwise it only restores
        // the cover and play button UI.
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

        mPlayView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // On mobile data (connected but not on Wi-Fi) the user is asked first; with Wi-Fi
                // or with no network at all, playback starts directly.
                if (NetworkUtil.isNetWorkConnected(mContext)
                        && !NetworkUtil.isWifiConnected(mContext)) {
                    remindUserWithoutWifi();
                } else {
                    start();
                }
            }
        });
        mScaleButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                go2FullScreen();
            }
        });
    }

    /**
     * Registers before posting so the later EventCloseFullScreenVideo reaches onEvent;
     * onDetachedFromWindow unregisters it again.
     */
    private void go2FullScreen() {
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // The surface is detached first so the full-screen player can take over the same manager,
        // and the position is read after pausing.
        MediaPlayerManager.getInstance().pauseAndRemoveCurrentSurface();
        EventFullScreenVideo event = new EventFullScreenVideo();
        // Needs updateData to have run, since mMediaDetail is dereferenced here without a null
        // check.
        event.video_url = mMediaDetail.mVideoUrl;
        event.current_pos = MediaPlayerManager.getInstance().getCurrentPosition();
        EventBus.getDefault().post(event);
    }

    /**
     * Only swaps the data and cover image; any playback state from the previous item is left as
     * is.
     */
    public void updateData(HomeSectionItem item) {
        mMediaDetail = item;
        PicUtil.getInstance().load(item.mImageUrl).placeholder(R.color.allE).into(mMediaImg);
    }


    public void start() {
        if (mMediaDetail == null) {
            return;
        }
        if (TextUtils.isEmpty(mMediaDetail.mVideoUrl)) {
            ToastUtil.show("播放地址不能为空");
            return;
        }
        // Binding listener and surface before playVideo makes sure the preparing and start
        // callbacks come back to this instance.
        createVideoViewIfNotExist();
        mPlayView.setVisibility(View.GONE);
        MediaPlayerManager.getInstance().playVideo(mMediaDetail.mVideoUrl);

        if (null != mMediaDetail && null != mMediaDetail.mAction) {
            // Logs a stats event only when the item carries an action, using its log code.
            StatService.onEvent(getContext(),mMediaDetail.mAction.mLogCode, "");
        }
    }

    private void createVideoViewIfNotExist() {
        // A new surface is made when none exists or when the container has exactly one child,
        // which is the count left after resumeVideo removes the surface.
        if (universalVideoView == null || mVideoContainer.getChildCount() == 1) {
            universalVideoView = new VideoSurfaceView(getContext());
            mVideoContainer.addView(universalVideoView, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, PLAYER_VIEW_HEIGHT));
        }
        MediaPlayerManager.getInstance().setMediaPlayerStateListener(this);
        MediaPlayerManager.getInstance().setSurfaceView(universalVideoView);
        // Marks this row as owner so only it closes the shared player on detach.
        sBoundView = this;
    }

    /**
     * Restores the idle UI and stops the progress loop, but does not tell the manager to stop.
     */
    public void reset() {
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            mMediaImg.setAlpha(1f);
        }
        mPlayView.setVisibility(View.VISIBLE);
        mLoadingProgressBar.setVisibility(View.GONE);
        mScaleButton.setVisibility(View.GONE);
        mHandler.removeMessages(SHOW_PROGRESS);
        historyPosition = 0;
        mPlayProgressBar.setProgress(0);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        reset();
        // Only the owning row closes the player, so a recycled row that never played cannot stop
        // another row's video.
        if (sBoundView == this) {
            MediaPlayerManager.getInstance().closePlayer();
            sBoundView = null;
        }
        // Clears every pending message so the self-reposting progress loop ends with the view.
        mHandler.removeCallbacksAndMessages(null);
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Override
    public void onStartTemporaryDetach() {
        // Same teardown as a full detach, so a temporarily detached row releases the player and
        // its listeners.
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

    private void remindUserWithoutWifi() {
        // Not cancelable, so the user must pick: OK starts playback, Cancel just closes the
        // dialog.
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
     * The bar max is the duration, so for a duration of 60000 and a position of 15000 the bar
     * shows a quarter.
     */
    private void updatePlayProgress() {
        int currentPosition = MediaPlayerManager.getInstance().getCurrentPosition();
        if (mPlayProgressBar != null) mPlayProgressBar.setProgress(currentPosition);
    }

    /**
     * The no-argument Handler uses the looper of the thread that builds the view, so its updates
     * run there.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SHOW_PROGRESS:
                    updatePlayProgress();
                    sendEmptyMessageDelayed(SHOW_PROGRESS, 200);
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    public void onStart(MediaPlayer mp) {
        hideLoading();
        hideMediaImg();
        // The duration is only known once playback has started, so the bar max is set here and not
        // in start.
        mMediaDuration = MediaPlayerManager.getInstance().getDuration();
        mPlayProgressBar.setMax(mMediaDuration);
        mPlayProgressBar.setVisibility(View.VISIBLE);
        // Starts the 200 ms progress loop that pause, reset, onComplete and detach stop.
        mHandler.sendEmptyMessage(SHOW_PROGRESS);
        mScaleButton.setVisibility(View.VISIBLE);
    }

    @Override
    public void onPreparing(MediaPlayer mp) {
        showLoading();
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        hideLoading();
        hideMediaImg();
    }

    private void showMediaImg() {
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            mMediaImg.setAlpha(1f);
        }
    }

    private void hideMediaImg() {
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            mMediaImg.setAlpha(0f);
        }
    }

    @Override
    public void onPause(MediaPlayer mp) {
        mScaleButton.setVisibility(View.GONE);
    }

    @Override
    public void onComplete(MediaPlayer mp) {
        showMediaImg();
        mPlayView.setVisibility(View.VISIBLE);
        mLoadingProgressBar.setVisibility(View.GONE);
        mHandler.removeMessages(SHOW_PROGRESS);
        historyPosition = 0;
        mPlayProgressBar.setProgress(0);
        mScaleButton.setVisibility(View.GONE);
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

    @Override
    public void onRelease(MediaPlayer mp) {

    }

    public void showLoading() {
        mLoadingProgressBar.setVisibility(View.VISIBLE);
    }

    public void hideLoading() {
        mLoadingProgressBar.setVisibility(View.GONE);
    }

    public void stop() {
        MediaPlayerManager.getInstance().stopPlayback();
    }

    /**
     * Stops the progress loop after pausing, so the bar keeps its last value.
     */
    public void pause() {
        MediaPlayerManager.getInstance().pause();
        mHandler.removeMessages(SHOW_PROGRESS);
        mLoadingProgressBar.setVisibility(View.GONE);
        mPlayView.setVisibility(View.VISIBLE);
    }

    /**
     * EventBus delivers EventCloseFullScreenVideo here by method name once go2FullScreen has
     * registered this view.
     */
    public void onEvent(EventCloseFullScreenVideo event) {
        resumeVideo();
    }

    /**
     * Only acts when a visible surface exists; if the manager cannot continue, the surface is
     * removed and reset runs, so the next start builds a new surface.
     */
    public void resumeVideo() {
        if (null != universalVideoView && universalVideoView.getVisibility() == View.VISIBLE) {
            if (MediaPlayerManager.getInstance().canContinue()) {
                resume();
            } else {
                mVideoContainer.removeView(universalVideoView);
                reset();
            }
        }
    }

    /**
     * Rebinds this row as surface, listener and owner after full screen; if the manager is not
     * playing, it shows the paused UI with the cover visible.
     */
    public void resume() {
        MediaPlayerManager.getInstance().setSurfaceView(universalVideoView);
        MediaPlayerManager.getInstance().setMediaPlayerStateListener(this);
        sBoundView = this;
        if (!MediaPlayerManager.getInstance().isPlaying()) {
            pause();
            showMediaImg();
        }
    }
}
