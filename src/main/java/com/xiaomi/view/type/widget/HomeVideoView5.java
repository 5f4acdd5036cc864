/*
 * Shows the first item of a home section as a video as wide as the screen, with a cover image and
 * a play control, sized from the section's height. bind stores the body, sizes the player and
 * cover, loads the image and video, and installs a play-state listener that hides the cover while
 * playing and shows it again on stop or completion. autoPlay runs whenever the view is attached.
 * It starts playback on Wi-Fi only if the item asked for it, and otherwise shows the cover and
 * enables the play control. Detaching releases the player and restores the original play-control
 * listener, and visibility changes pause and resume playback.
 */
package com.xiaomi.view.type.widget;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;

import com.xiaomi.mobilestats.StatService;
import com.xiaomi.shop.lib.video.base.OnPlayChangeListener;
import com.xiaomi.shop.lib.video.base.VideoPlayer;
import com.xiaomi.shop.view.type.R;
import com.xiaomi.shop2.util.ArrayUtils;
import com.xiaomi.shop2.util.NetworkUtil;
import com.xiaomi.shop2.util.PicUtil;
import com.xiaomi.shop2.util.ScreenInfo;
import com.xiaomi.view.type.model.HomeSection;
import com.xiaomi.view.type.model.HomeSectionBody;
import com.xiaomi.view.type.model.HomeSectionItem;
import com.xiaomi.view.type.model.HomeThemeConstant;
import com.xiaomi.view.type.utils.ImageAdapUtil;

public class HomeVideoView5 extends LinearLayout implements IHomeItemView, IPlayerViewTag {
    /**
     * Height passed to ImageAdapUtil.calculate when the body gives no positive height.
     */
    private static final int DEFAULT_VIDEO_HEIGHT = 1716;
    private ImageView mVideoBgView;
    private VideoPlayer mVideoPlayer;
    private View mPlayView;
    /**
     * The item's auto_play flag, reset on every bind and read by autoPlay.
     */
    private boolean autoPlay = false;
    /**
     * Kept so the play-click listener can read the first item's stat value at tap time, not at
     * construction.
     */
    private HomeSectionBody mBody;
    /**
     * Starts playback and reports a touch stat; it is put back after each release because the
     * completion branch replaces it with a restart listener.
     */
    private OnClickListener mPlayClickListener;

    public HomeVideoView5(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.listitem_video5, this);
        mVideoBgView = (ImageView) findViewById(R.id.iv_videoBg);
        mVideoPlayer = (VideoPlayer) findViewById(R.id.video_player);
        mPlayView = findViewById(R.id.view_play);
        mVideoPlayer.continueFromLastPosition(false);
        // This listener is set here and again whenever the player is released. The state-7 branch
        // below replaces it until then.
        mPlayClickListener = new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mVideoPlayer != null){
                    mVideoPlayer.start();
                }
                // Each check guards one step of the chain, so a body without items or without an
                // action only skips the stat call; playback has already been started.
                if (mBody != null && !ArrayUtils.checkArrayEmpty(mBody.mItems) && mBody.mItems.get(0) != null && mBody.mItems.get(0).mAction != null) {
                    StatService.onTouch(mBody.mItems.get(0).mAction.mSpmStat);
                }
            }
        };
        mPlayView.setOnClickListener(mPlayClickListener);
    }

    /**
     * 视频播放器与背景图按屏幕宽度和给定高度布局
     */
    private void setVideoLayoutParams(int willViewHeight) {
        // Player and cover get identical sizes, screen width by the given height, so the cover
        // hides the player exactly.
        RelativeLayout.LayoutParams willViewLp = (RelativeLayout.LayoutParams) mVideoPlayer.getLayoutParams();
        willViewLp.width = ScreenInfo.getInstance().getScreenWidth();
        willViewLp.height = willViewHeight;
        mVideoPlayer.setLayoutParams(willViewLp);

        RelativeLayout.LayoutParams bgLp = (RelativeLayout.LayoutParams) mVideoBgView.getLayoutParams();
        bgLp.width = willViewLp.width;
        bgLp.height = willViewLp.height;
        mVideoBgView.setLayoutParams(bgLp);
    }

    @Override
    public void bind(HomeSection section, int p, int width) {
        mBody = section.mBody;
        autoPlay = false;
        if (mBody != null) {
            // Example: mHeight 0 gives 1716, and mHeight 900 gives 900.
            int height = mBody.mHeight > 0 ? mBody.mHeight : DEFAULT_VIDEO_HEIGHT;
            // Only the height of the calculated size is used; the width is set to the screen width
            // inside setVideoLayoutParams.
            setVideoLayoutParams(ImageAdapUtil.calculate(ScreenInfo.getInstance().getScreenWidth(), 1080, height, 1080).height);

            ColorDrawable placeholder = new ColorDrawable(HomeThemeConstant.HOME_THEME_IMAGE_PLACE_HOLDER_COLOR);
            if (!ArrayUtils.checkArrayEmpty(mBody.mItems)) {
                final HomeSectionItem item = mBody.mItems.get(0);
                if (item != null) {
                    // With no usable item, autoPlay stays false.
                    autoPlay = item.auto_play;
                    //img
                    if (!TextUtils.isEmpty(item.mImageUrl)) {
                        PicUtil.getInstance()
                                .load(item.mImageUrl)
                                .placeholder(placeholder)
                                .error(placeholder)
                                .into(mVideoBgView);
                    }

                    //video
                    mVideoPlayer.setVideoPath(item.mVideoUrl, null);
                    // Looping is off so STATE_COMPLETED is reached and the replay listener below
                    // can take over.
                    mVideoPlayer.setLoopPlay(false);
                    // Each bind installs a new listener that replaces the one from the previous
                    // bind.
                    mVideoPlayer.setOnPlayChangeListener(new OnPlayChangeListener() {
                        @Override
                        public void onPlayStateChanged(int state) {
                            if (state == VideoPlayer.STATE_PLAYING) {
                                // While playing, the play control is disabled so it cannot start
                                // playback again, and the cover is hidden to reveal the video.
                                mPlayView.setEnabled(false);
                                mVideoBgView.setVisibility(GONE);
                            } else if (state == VideoPlayer.STATE_STOP) {
                                mVideoBgView.setVisibility(VISIBLE);
                                mPlayView.setEnabled(true);
                            } else if (state == VideoPlayer.STATE_COMPLETED) {
                                mVideoBgView.setVisibility(VISIBLE);
                                mPlayView.setEnabled(true);
                                // After completion a tap restarts the video instead of calling
                                // start; this stays until a release puts mPlayClickListener back.
                                mPlayView.setOnClickListener(new OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        if(mVideoPlayer != null){
                                            mVideoPlayer.restart();
                                        }
                                    }
                                });
                            }
                        }

                        @Override
                        public void onPlayModeChanged(int mode) {

                        }
                    });

                    // Tapping the video itself opens the item's action, while the play control
                    // handles starting.
                    mVideoPlayer.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            HomeThemeItemClick.performHomeSectionItemClick(getContext(), item);
                        }
                    });
                }
            }
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (mVideoPlayer != null) {
            mVideoPlayer.release();
            // Restored because the completion branch may have replaced the play control's
            // listener.
            mPlayView.setOnClickListener(mPlayClickListener);
        }
    }

    @Override
    public void onStartTemporaryDetach() {
        super.onStartTemporaryDetach();
        // Unlike a full detach, a temporary detach also shows the cover, so it is visible again
        // when the view comes back.
        if (mVideoBgView != null) {
            mVideoBgView.setVisibility(View.VISIBLE);
        }
        if (mVideoPlayer != null) {
            mVideoPlayer.release();
            mPlayView.setOnClickListener(mPlayClickListener);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Attaching runs autoPlay, so the autoPlay flag from bind applies only if bind ran before
        // the view was attached.
        autoPlay();
    }

    @Override
    public void draw(HomeSection section) {
    }

    @Override
    public void getVideoLocationOnScreen(int[] location) {
        if (mVideoPlayer != null) {
            mVideoPlayer.getLocationOnScreen(location);
        }
    }

    @Override
    public int getVideoWidth() {
        if (mVideoPlayer != null) {
            return mVideoPlayer.getMeasuredWidth();
        }
        return this.getMeasuredWidth();
    }

    @Override
    public int getVideoHeight() {
        if (mVideoPlayer != null) {
            return mVideoPlayer.getMeasuredHeight();
        }
        return this.getMeasuredHeight();
    }


    @Override
    public void autoPlay() {
        // Auto-start needs both Wi-Fi and the item's auto_play flag; otherwise an idle player
        // shows its cover and an enabled play control.
        if (NetworkUtil.isWifiConnected(getContext()) && autoPlay) {
            if (mVideoPlayer != null) {
                mVideoPlayer.start();
            }
        } else {
            if (mVideoPlayer != null && !mVideoPlayer.isPlaying()) {
                mPlayView.setEnabled(true);
                mVideoBgView.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    protected void onVisibilityChanged(@NonNull View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        // INVISIBLE and GONE pause. VISIBLE resumes only a paused player, through restart.
        if (visibility != View.VISIBLE) {
            if (mVideoPlayer != null && mVideoPlayer.isPlaying()) {
                mVideoPlayer.pause();
            }
        } else if (visibility == View.VISIBLE) {
            if (mVideoPlayer != null && mVideoPlayer.isPaused()) {
                mVideoPlayer.restart();
            }
        }
    }
}
