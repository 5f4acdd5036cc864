/*
 * Plays one video inside a list cell, showing a still image and play button until playback begins.
 * Tapping play calls start, after a data-use prompt when on a non-wifi network. The first start
 * only sets the path; onPrepared then seeks to the saved position, starts playback, hides the
 * still image and begins a 200 ms progress loop through mHandler. Buffering events pause the video
 * and resume it one second later. Completion, errors and detaching all go through reset. mStarted
 * separates a fresh load from a resume, and an optional Listener can take over start and hears
 * when playback ends.
 */
package com.xiaomi.view.type2.widget.hd;

import android.annotation.TargetApi;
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
import android.view.SurfaceHolder;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.xiaomi.mobilestats.StatService;
import com.xiaomi.shop.view.type2.R;
import com.xiaomi.shop2.util.DensityUtil;
import com.xiaomi.shop2.util.NetworkUtil;
import com.xiaomi.shop2.util.PicUtil;
import com.xiaomi.shop2.util.ScreenInfo;
import com.xiaomi.shop2.util.ToastUtil;
import com.xiaomi.view.type.model.HomeSectionItem;
import com.xiaomi.view.type2.view.video.SurfaceVideoView;

public class HDMediaPlayerView extends RelativeLayout {

    /**
     * What-code for the self-rescheduling progress message handled by mHandler.
     */
    private static final int SHOW_PROGRESS = 3;

    //PLAYER_VIEW_HEIGHT是Container的高度,这里主要是静态图片的高度,比例为16:9
    public static int PLAYER_VIEW_HEIGHT = (ScreenInfo.getInstance().getScreenWidth() - DensityUtil.dip2px(12)) * 9 / 16;

    private Context mContext;
    private ImageView mMediaImg;
    private View mPlayView;
    private ProgressBar mPlayProgressBar;
    private ProgressBar mLoadingProgressBar;
    private RelativeLayout mVideoContainer;
    private SurfaceVideoView mVideoView;

    private HomeSectionItem mMediaDetail;
    private int mPosition;
    /**
     * True from setVideoPath until reset. start uses it to choose between resuming and loading,
     * and onPrepared ignores preparation when it is false.
     */
    private boolean mStarted = false;
    private Listener mListener;
    private int mMediaDuration;

    private SurfaceVideoView.OnSufaceListener mOnSufaceListener = new SurfaceVideoView.OnSufaceListener() {
        @Override
        public void surfaceCreated(SurfaceHolder holder, boolean fromRotate) {
            if (mStarted && mVideoView != null) {
                // 视频需要重新加载, 显示loading
                if (mVideoView.getHistoryPosition() != 0) {
                    mPlayView.setVisibility(GONE);
                    mLoadingProgressBar.setVisibility(VISIBLE);
                }
            }
        }
    };

    private MediaPlayer.OnPreparedListener mOnPreparedListener = new MediaPlayer.OnPreparedListener() {

        public void onPrepared(MediaPlayer player) {
            if (mVideoView == null) return;

            // If reset ran while the video was preparing, mStarted is false and the prepared video
            // is not started.
            if (mStarted) {
                mLoadingProgressBar.setVisibility(View.GONE);
                // Alpha 0 hides the still image without removing it from layout, and reset
                // restores it with alpha 1.
                mMediaImg.setAlpha(0f);
                mVideoView.seekTo(mVideoView.getHistoryPosition());
                mVideoView.start();
                mHandler.sendEmptyMessage(SHOW_PROGRESS);
                mMediaDuration = mVideoView.getDuration();
                // The bar's maximum is the duration, so the current position set in
                // updatePlayProgress maps directly onto it.
                mPlayProgressBar.setMax(mMediaDuration);
                mPlayProgressBar.setVisibility(View.VISIBLE);
            }
        }
    };

    private MediaPlayer.OnCompletionListener mOnCompletionListener = new MediaPlayer.OnCompletionListener() {

        public void onCompletion(MediaPlayer mp) {
            // Resets before notifying, so the listener sees the view already back in its idle
            // state.
            reset();
            if (mListener != null) {
                mListener.onMediaComplete(HDMediaPlayerView.this, mMediaDetail);
            }
        }
    };

    /**
     * Posted when buffering ends. pause and reset remove it so a paused or reset video is not
     * restarted by a late callback.
     */
    private final Runnable mResumeAfterBuffering = new Runnable() {
        @Override
        public void run() {
            mLoadingProgressBar.setVisibility(View.GONE);

            if (mVideoView != null) {
                mVideoView.start();
            }
        }
    };

    private MediaPlayer.OnInfoListener mOnInfoListener = new MediaPlayer.OnInfoListener() {

        public boolean onInfo(MediaPlayer mp, int what, int extra) {
            switch (what) {
                case MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START:
                    // setBackground exists only from API 16; older devices use the older
                    // setBackgroundDrawable to clear the background once the first frame renders.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        if (mVideoView != null) {
                            mVideoView.setBackground(null);
                        }
                    } else {
                        if (mVideoView != null) {
                            mVideoView.setBackgroundDrawable(null);
                        }
                    }
                    break;
                case MediaPlayer.MEDIA_INFO_BUFFERING_START:
                    mLoadingProgressBar.setVisibility(View.VISIBLE);
                    if (mVideoView != null) {
                        mVideoView.pause();
                    }
                    break;

                case MediaPlayer.MEDIA_INFO_BUFFERING_END:
                    // Waits one second after buffering ends before hiding the loading bar and
                    // restarting.
                    mHandler.postDelayed(mResumeAfterBuffering, 1000);
                    break;
                case MediaPlayer.MEDIA_INFO_BAD_INTERLEAVING:
                    break;
            }
            return false;
        }
    };

    private MediaPlayer.OnErrorListener mOnErrorListener = new MediaPlayer.OnErrorListener() {
        @Override
        public boolean onError(MediaPlayer mp, int what, int extra) {
            // Reports the extra code to stats. The dialog below chooses its text from what, the
            // primary error code.
            StatService.onError(getContext(), new Exception("media_error code is:" + extra), null);

            if (mContext != null) {
                int messageId;
                if (what == MediaPlayer.MEDIA_ERROR_NOT_VALID_FOR_PROGRESSIVE_PLAYBACK) {
                    messageId = R.string.error_text_invalid_progressive_playback;
                } else {
                    messageId = R.string.error_text_unknown;
                }

                // The dialog cannot be cancelled, so the user must tap the button. It is shown
                // only when a Context is held.
                new AlertDialog.Builder(mContext).setMessage(messageId).setPositiveButton(R.string.error_button, null).setCancelable(false).show();
            }

            reset();

            return false;
        }
    };

    /**
     * Each SHOW_PROGRESS message updates the bar and schedules the next one 200 ms later. The loop
     * runs until removeMessages is called in pause, reset or detach.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == SHOW_PROGRESS) {
                updatePlayProgress();
                sendEmptyMessageDelayed(SHOW_PROGRESS, 200);
            }
        }
    };

    public HDMediaPlayerView(Context context) {
        super(context);
        mContext = context;
        initViews(context);
    }

    public HDMediaPlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        initViews(context);
    }

    public HDMediaPlayerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        initViews(context);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public HDMediaPlayerView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        mContext = context;
        initViews(context);
    }

    private void initViews(Context context) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View containView = inflater.inflate(R.layout.recycler_item_hd_media_player_view, this);

        View playerContainer = containView.findViewById(R.id.MediaPlayerView_player_container);
        // LinearLayout params assume the container's parent is a LinearLayout. The height comes
        // from the shared static value at inflation time.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, PLAYER_VIEW_HEIGHT);
        playerContainer.setLayoutParams(layoutParams);

        mMediaImg = (ImageView) containView.findViewById(R.id.MediaPlayerView_media_img);
        mPlayView = containView.findViewById(R.id.MediaPlayerView_play_view);
        mPlayProgressBar = (ProgressBar) containView.findViewById(R.id.MediaPlayerView_play_progress);
        mLoadingProgressBar = (ProgressBar) containView.findViewById(R.id.MediaPlayerView_loading_progressbar);
        mVideoContainer = (RelativeLayout) containView.findViewById(R.id.MediaPlayerView_surface_container);
        // The video view is created in code, with all listeners attached, and added to the
        // container at the same height.
        mVideoView = createVideoView(context);
        mVideoContainer.addView(mVideoView, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, PLAYER_VIEW_HEIGHT));

        mVideoContainer.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap while still preparing cancels the load completely; otherwise it only
                // pauses, keeping mStarted so the next start resumes.
                if (mVideoView != null && mVideoView.isPreparing()) {
                    reset();
                } else {
                    pause();
                }
            }
        });
        mPlayView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only a connected non-wifi network triggers the prompt. With no network at all,
                // start runs directly.
                if (NetworkUtil.isNetWorkConnected(mContext) && !NetworkUtil.isWifiConnected(mContext)) {
                    
                    remindUserWithoutWifi();

                } else {
                    start();
                }
            }
        });
    }

    private SurfaceVideoView createVideoView(Context context) {
        SurfaceVideoView videoView = new SurfaceVideoView(context);

        videoView.setOnSufaceListener(mOnSufaceListener);
        videoView.setOnPreparedListener(mOnPreparedListener);
        videoView.setOnCompletionListener(mOnCompletionListener);
        videoView.setOnErrorListener(mOnErrorListener);
        videoView.setOnInfoListener(mOnInfoListener);

        return videoView;
    }

    /**
     * data must be non-null because its image URL is read at once. Changing the data does not stop
     * or reset current playback.
     */
    public void updateData(HomeSectionItem data) {
        mMediaDetail = data;
        PicUtil.getInstance().load(data.mImageUrl)
                .placeholder(R.color.allE)
                .into(mMediaImg);

    }

    public void updateDataWithPosition(HomeSectionItem data, int position) {
        updateData(data);
        mPosition = position;
    }

    public void start() {
        if (mMediaDetail == null) return;

        if (TextUtils.isEmpty(mMediaDetail.mVideoUrl)) {
            ToastUtil.show("播放地址不能为空");
            return;
        }

        boolean shouldPlay = true;
        if (mListener != null) {
            // A listener returning true has handled the start itself, so built-in playback is
            // skipped.
            shouldPlay = !mListener.onStartMedia(this, mMediaDetail);
        }

        if (shouldPlay) {
            // Resume path: the source is already set, so progress polling and the player restart
            // directly. On a first start, playback begins later in onPrepared.
            if (mStarted) {
                mPlayView.setVisibility(GONE);
                mHandler.sendEmptyMessage(SHOW_PROGRESS);

                if (mVideoView != null) {
                    mVideoView.start();
                }
            } else {
                mVideoView.setVideoPath(mMediaDetail.mVideoUrl);
                mPlayView.setVisibility(GONE);
                mLoadingProgressBar.setVisibility(VISIBLE);

                mStarted = true;
            }
        }

    }

    /**
     * Leaves mStarted and the player's position untouched, so the next start resumes from here.
     */
    public void pause() {
        if (mVideoView != null) {
            mVideoView.pause();
        }

        mHandler.removeMessages(SHOW_PROGRESS);
        mHandler.removeCallbacks(mResumeAfterBuffering);

        mLoadingProgressBar.setVisibility(View.GONE);
        mPlayView.setVisibility(View.VISIBLE);
    }

    public void reset() {
        mStarted = false;
        mMediaImg.setAlpha(1f);
        mPlayView.setVisibility(View.VISIBLE);
        mLoadingProgressBar.setVisibility(View.GONE);
        mHandler.removeMessages(SHOW_PROGRESS);
        mHandler.removeCallbacks(mResumeAfterBuffering);

        if (mVideoView != null) {
            mVideoView.reset();
            // A zero history position makes the next onPrepared start from the beginning, and
            // keeps surfaceCreated from showing the loading bar.
            mVideoView.setHistoryPosition(0);
        }

        if (mPlayProgressBar != null) {
            mPlayProgressBar.setProgress(0);
            mPlayProgressBar.setVisibility(View.INVISIBLE);
        }
    }

    public boolean isPaused() {
        // False before any start or after a reset, even though the player itself may report
        // paused.
        if (mStarted && mVideoView != null && mVideoView.isPaused()) {
            return true;
        }

        return false;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Resets first to clear state and queued callbacks, then releases the player. The final
        // call also drops any remaining handler work.
        reset();
        mVideoView.release();
        mHandler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onStartTemporaryDetach() {
        super.onStartTemporaryDetach();
        // Temporary detach, as when a list recycles this view, gets the same teardown as a full
        // detach.
        reset();
        mVideoView.release();
        mHandler.removeCallbacksAndMessages(null);
    }

    private void remindUserWithoutWifi(){
        new AlertDialog.Builder(mContext).setMessage(R.string.dialog_message_video_play_prompt).setPositiveButton(R.string.dialog_ask_ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Confirming calls start again. start does not check the network itself, so
                // playback goes ahead.
                start();
            }
        }).setNegativeButton(R.string.dialog_ask_cancel, null).setCancelable(false).show();
    }
    
    private void updatePlayProgress() {
        if (mVideoView != null) {
            // The position is in the same units as the duration used for the bar's maximum.
            int progress = mVideoView.getCurrentPosition();

            if (mPlayProgressBar != null) {
                if (mPlayProgressBar.getVisibility() != View.VISIBLE) {
                    mPlayProgressBar.setVisibility(View.VISIBLE);
                }

                mPlayProgressBar.setProgress(progress);
            }
        }
    }

    public void setListener(Listener listener) {
        mListener = listener;
    }

    /**
     * Also overwrites the shared static height, so views inflated afterwards use it. This
     * instance's container and video view are resized to match.
     */
    public void resetVideoHeight(int height){
        PLAYER_VIEW_HEIGHT = height;
        
        View playerContainer = findViewById(R.id.MediaPlayerView_player_container);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, PLAYER_VIEW_HEIGHT);
        playerContainer.setLayoutParams(layoutParams);
        
        ViewGroup.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
        mVideoView.setLayoutParams(lp);
    }
    
    /**
     * onStartMedia returns true when the listener handles the start itself; onMediaComplete is
     * called after reset when playback finishes.
     */
    public interface Listener {
        public boolean onStartMedia(HDMediaPlayerView player, HomeSectionItem mediaDetail);

        public void onMediaComplete(HDMediaPlayerView player, HomeSectionItem mediaDetail);
    }
}
