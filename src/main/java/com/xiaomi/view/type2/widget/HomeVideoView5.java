/*
 * Shows a full-width video with a cover image and a play control, built from the first item of the
 * section body; the item decides whether playback may start on its own. bind sizes the player and
 * the cover from the section height, falling back to a default. It also installs a play-state
 * listener that hides the cover while playing and enables the play control again when playback
 * stops or completes. autoPlay runs on every attach and starts the player only on Wi-Fi with the
 * item's auto_play flag set; otherwise it shows the cover. Visibility changes pause and resume
 * playback. The player is released on detach, and on a temporary detach unless it is still
 * playing.
 */
package com.xiaomi.view.type2.widget;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;

import com.xiaomi.shop.lib.video.base.OnPlayChangeListener;
import com.xiaomi.shop.lib.video.base.VideoPlayer;
import com.xiaomi.shop.view.type2.R;
import com.xiaomi.shop2.util.ArrayUtils;
import com.xiaomi.shop2.util.NetworkUtil;
import com.xiaomi.shop2.util.PicUtil;
import com.xiaomi.shop2.util.ScreenInfo;
import com.xiaomi.view.type2.model.HomeSection;
import com.xiaomi.view.type2.model.HomeSectionBody;
import com.xiaomi.view.type.model.HomeSectionItem;
import com.xiaomi.view.type2.model.HomeThemeConstant;
import com.xiaomi.view.type.utils.ImageAdapUtil;

public class HomeVideoView5 extends LinearLayout implements IHomeItemView, IPlayerViewTag{

    private ImageView mVideoBgView;
    private VideoPlayer mVideoPlayer;//视频播放view
    private View mPlayView;
    /**
     * Copied from the bound item's auto_play flag and false until a bind sets it, so an autoPlay
     * run on attach before any bind does not start playback.
     */
    private boolean autoPlay = false;

    /**
     * Section height used when the body gives zero or less. It goes through the same ImageAdapUtil
     * step as a real height.
     */
    private static final int DEFAULT_VIDEO_HEIGHT = 1716;

    public HomeVideoView5(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.recycler_item_video5, this);
        mVideoBgView = (ImageView) findViewById(R.id.iv_videoBg);
        mVideoPlayer = (VideoPlayer) findViewById(R.id.video_player);
        mPlayView = findViewById(R.id.view_play);
        mVideoPlayer.continueFromLastPosition(false);
        // First listener on the play control: a plain start. Once playback completes, the state
        // listener swaps in one that calls restart, and that one stays installed for later taps.
        mPlayView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mVideoPlayer!=null) {
                    mVideoPlayer.start();
                }
            }
        });
    }

    /**
     * The player and the cover get identical boxes: full screen width with no side margin, and the
     * given height. This way the cover exactly masks the video surface.
     */
    private void setVideoLayoutParams(int videoHeight) {
        RelativeLayout.LayoutParams videoLayoutParams = (RelativeLayout.LayoutParams) mVideoPlayer.getLayoutParams();
        videoLayoutParams.width = ScreenInfo.getInstance().getScreenWidth();
        videoLayoutParams.height = videoHeight;
        mVideoPlayer.setLayoutParams(videoLayoutParams);
        RelativeLayout.LayoutParams videoBgLayoutParams = (RelativeLayout.LayoutParams) mVideoBgView.getLayoutParams();
        videoBgLayoutParams.width = videoLayoutParams.width;
        videoBgLayoutParams.height = videoLayoutParams.height;
        mVideoBgView.setLayoutParams(videoBgLayoutParams);
    }

    @Override
    public void bind(HomeSection homeSection, int pos){
        HomeSectionBody mBody = homeSection.mBody;
        if (mBody==null) return;
        int bgHeight = DEFAULT_VIDEO_HEIGHT;
        if (mBody.mHeight>0) {
            bgHeight = mBody.mHeight;
        }
        // The height passed on is the ImageAdapUtil result for the screen width, the section or
        // default height, and 1080 as the reference values.
        ImageAdapUtil.ImageInfo bgInfo = ImageAdapUtil.calculate(ScreenInfo.getInstance().getScreenWidth(),1080,bgHeight,1080);
        setVideoLayoutParams(bgInfo.height);
        ColorDrawable placeHolder = new ColorDrawable(HomeThemeConstant.HOME_THEME_IMAGE_PLACE_HOLDER_COLOR);
        //只取第一个item
        if (!ArrayUtils.checkArrayEmpty(mBody.mItems)) {
            final HomeSectionItem homeSectionItem = mBody.mItems.get(0);
            if (homeSectionItem != null) {
                // Not reset when the item list is empty or the item is null, so the previous value
                // remains in those cases.
                autoPlay = homeSectionItem.auto_play;
                if (!TextUtils.isEmpty(homeSectionItem.mImageUrl)) {
                    PicUtil.getInstance().load(homeSectionItem.mImageUrl).placeholder(placeHolder).error(placeHolder).into(mVideoBgView);
                }
                mVideoPlayer.setVideoPath(homeSectionItem.mVideoUrl, null);
                // Looping is off and, unlike the muted cards, no volume is set here.
                mVideoPlayer.setLoopPlay(false);
                mVideoPlayer.setOnPlayChangeListener(new OnPlayChangeListener() {
                    @Override
                    public void onPlayModeChanged(int mode) {

                    }

                    @Override
                    public void onPlayStateChanged(int state) {
                        // Playing hides the cover and disables the play control. Stop and
                        // completion show the cover and enable the control again. Any other state
                        // leaves both alone.
                        if (state == VideoPlayer.STATE_PLAYING) {
                            mPlayView.setEnabled(false);
                            mVideoBgView.setVisibility(GONE);
                        } else if (state == VideoPlayer.STATE_STOP) {
                            mVideoBgView.setVisibility(VISIBLE);
                            mPlayView.setEnabled(true);
                        } else if (state == VideoPlayer.STATE_COMPLETED) {
                            mVideoBgView.setVisibility(VISIBLE);
                            mPlayView.setEnabled(true);
                            mPlayView.setOnClickListener(new OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    if (mVideoPlayer != null) {
                                        mVideoPlayer.restart();
                                    }
                                }
                            });
                        }
                    }
                });
                // Taps on the player itself open the item's action.
                mVideoPlayer.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        HomeThemeItemClick.performHomeSectionItemClick(getContext(), homeSectionItem);
                    }
                });
            }
        }
    }

    /**
     * 当view从界面中移除，该方法会被回调，释放视频
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (mVideoPlayer!=null) {
            mVideoPlayer.release();
        }
    }

    @Override
    public void onFinishTemporaryDetach() {
        super.onFinishTemporaryDetach();
        // A video that is still playing is left untouched by the temporary detach. Otherwise the
        // cover is shown again and the player is released.
        if (mVideoPlayer != null && mVideoPlayer.isPlaying()) {
            return;
        }
        if (mVideoBgView != null) {
            mVideoBgView.setVisibility(View.VISIBLE);
        }
        if (mVideoPlayer!=null) {
            mVideoPlayer.release();
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Each attach re-runs the auto-play decision, so a reattached card either starts playing
        // or shows its cover.
        autoPlay();
    }

    @Override
    public void getVideoLocationOnScreen(int[] location) {
        if (mVideoPlayer!=null) {
            mVideoPlayer.getLocationOnScreen(location);
        }
    }

    @Override
    public int getVideoWidth() {
        if (mVideoPlayer!=null) {
            return mVideoPlayer.getMeasuredWidth();
        }
        return getMeasuredWidth();
    }

    @Override
    public int getVideoHeight() {
        if (mVideoPlayer!=null) {
            return mVideoPlayer.getMeasuredHeight();
        }
        return getMeasuredHeight();
    }

    @Override
    public void autoPlay() {
        // Playback needs both Wi-Fi and the item's flag. Otherwise a player that is not playing
        // gets an enabled play control and a visible cover, while a playing one is left as it is.
        if (NetworkUtil.isWifiConnected(getContext()) && autoPlay) {
            if (mVideoPlayer!=null) {
                mVideoPlayer.start();
            }
        } else {
            if (mVideoPlayer!=null && !mVideoPlayer.isPlaying()) {
                mPlayView.setEnabled(true);
                mVideoBgView.setVisibility(VISIBLE);
            }
        }
    }

    @Override
    protected void onVisibilityChanged(@NonNull View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        // Only INVISIBLE pauses and only VISIBLE resumes; GONE changes nothing. Resuming goes
        // through restart and happens only when the player reports paused, so a stopped player is
        // not started here.
        if (visibility == View.INVISIBLE) {
            if (mVideoPlayer!=null && mVideoPlayer.isPlaying()) {
                mVideoPlayer.pause();
            }
        } else if (visibility == View.VISIBLE) {
            if (mVideoPlayer!=null && mVideoPlayer.isPaused()) {
                mVideoPlayer.restart();
            }
        }
    }
}
