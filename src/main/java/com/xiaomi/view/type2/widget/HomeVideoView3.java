/*
 * Shows a home section as a background image with a muted, looping video card over it, built from
 * the first item of the section body. The constructor sizes the video and its cover image to the
 * same 16:9 box once. bind then sizes the root from the section height, loads both images, points
 * the player at the item's video and wires taps to the body's action. The player is released when
 * the view leaves the window or finishes a temporary detach. Playback starts only when autoPlay is
 * called while Wi-Fi is connected.
 */
package com.xiaomi.view.type2.widget;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.xiaomi.shop.lib.video.base.VideoPlayer;
import com.xiaomi.shop.view.type2.R;
import com.xiaomi.shop2.util.ArrayUtils;
import com.xiaomi.shop2.util.DensityUtil;
import com.xiaomi.shop2.util.NetworkUtil;
import com.xiaomi.shop2.util.PicUtil;
import com.xiaomi.shop2.util.ScreenInfo;
import com.xiaomi.view.type2.model.HomeSection;
import com.xiaomi.view.type2.model.HomeSectionBody;
import com.xiaomi.view.type.model.HomeSectionItem;
import com.xiaomi.view.type2.model.HomeThemeConstant;
import com.xiaomi.view.type.utils.ImageAdapUtil;

public class HomeVideoView3 extends LinearLayout implements IHomeItemView, IPlayerViewTag{

    private RelativeLayout mRootView;
    private ImageView mBgView;
    private ImageView mVideoBgView;
    private VideoPlayer mVideoPlayer;//视频播放view

    public HomeVideoView3(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.recycler_item_video3, this);
        mRootView = (RelativeLayout) findViewById(R.id.layout_video3Root);
        mBgView = (ImageView) findViewById(R.id.iv_bg);
        mVideoBgView = (ImageView) findViewById(R.id.iv_videoBg);
        mVideoPlayer = (VideoPlayer) findViewById(R.id.video_player);
        mVideoPlayer.continueFromLastPosition(false);
        RelativeLayout.LayoutParams videoLayoutParams = (RelativeLayout.LayoutParams) mVideoPlayer.getLayoutParams();
        // The card spans the screen width less 6dp on each side and keeps a 16:9 ratio. If
        // dip2px(6) gives 18 on a 1080-pixel screen, the width is 1080 - 36 = 1044 and the height
        // is (int)(1044 * 9 / 16) = 587.
        videoLayoutParams.width = ScreenInfo.getInstance().getScreenWidth() - DensityUtil.dip2px(6) * 2;
        videoLayoutParams.height = (int) (videoLayoutParams.width *9.f / 16);
        mVideoPlayer.setLayoutParams(videoLayoutParams);
        // The cover image gets exactly the same size, so it lines up with the video surface it
        // sits behind.
        RelativeLayout.LayoutParams videoBgLayoutParams = (RelativeLayout.LayoutParams) mVideoBgView.getLayoutParams();
        videoBgLayoutParams.width = videoLayoutParams.width;
        videoBgLayoutParams.height = videoLayoutParams.height;
        mVideoBgView.setLayoutParams(videoBgLayoutParams);
    }

    @Override
    public void bind(HomeSection homeSection, int pos){
        final HomeSectionBody mBody = homeSection.mBody;
        // Without a body nothing is rebound, so the view keeps whatever the previous bind set.
        if (mBody==null) return;
        String imageUrl = mBody.mImageUrl;
        int bgHeight = mBody.mHeight;
        // A height of zero or less leaves the root at its current height. Otherwise the new height
        // comes from ImageAdapUtil, given the screen width, the section height and 1080 as the
        // reference values.
        if (bgHeight>0) {
            ImageAdapUtil.ImageInfo bgInfo = ImageAdapUtil.calculate(ScreenInfo.getInstance().getScreenWidth(),1080,bgHeight,1080);
            ViewGroup.LayoutParams bgParams = mRootView.getLayoutParams();
            bgParams.height = bgInfo.height;
            ViewGroup.LayoutParams bgParams2 = mBgView.getLayoutParams();
            bgParams2.height = bgInfo.height;
            mRootView.setLayoutParams(bgParams);
        }
        ColorDrawable placeHolder = new ColorDrawable(HomeThemeConstant.HOME_THEME_IMAGE_PLACE_HOLDER_COLOR);
        // An empty URL skips the load. The placeholder colour is shown while loading and also on
        // error.
        if (!TextUtils.isEmpty(imageUrl)) {
            PicUtil.getInstance().load(imageUrl).placeholder(placeHolder).error(placeHolder).into(mBgView);
        }
        //只取第一个item
        if (!ArrayUtils.checkArrayEmpty(mBody.mItems)) {
            HomeSectionItem homeSectionItem = mBody.mItems.get(0);
            if (homeSectionItem != null) {
                if (!TextUtils.isEmpty(homeSectionItem.mImageUrl)) {
                    PicUtil.getInstance().load(homeSectionItem.mImageUrl).placeholder(placeHolder).error(placeHolder).into(mVideoBgView);
                }
                // Volume 0, looping and stretching are applied on every bind, but nothing starts
                // here; playback waits for autoPlay.
                mVideoPlayer.setVideoPath(homeSectionItem.mVideoUrl, null);
                mVideoPlayer.setVolume(0);
                mVideoPlayer.setLoopPlay(true);
                mVideoPlayer.setStretchVideo(true);
            }
        }
        // The root and the player get the same handler for the body's action. With no usable
        // action path both are cleared, so a reused view does not keep the previous section's
        // click.
        if (mBody.mAction!=null && !TextUtils.isEmpty(mBody.mAction.mPath)) {
            mRootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    HomeThemeItemClick.performHomeSectionBodyClick(getContext(), mBody);
                }
            });
            mVideoPlayer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    HomeThemeItemClick.performHomeSectionBodyClick(getContext(), mBody);
                }
            });
        } else {
            mRootView.setOnClickListener(null);
            mVideoPlayer.setOnClickListener(null);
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
        if (mVideoPlayer!=null) {
            mVideoPlayer.release();
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    public void getVideoLocationOnScreen(int[] location) {
        // Location and size describe the player itself. The size falls back to this view's own
        // measured size only when the player field is null.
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
        // Starts only on Wi-Fi; on any other network the call does nothing.
        if (NetworkUtil.isWifiConnected(getContext())){
            if (mVideoPlayer!=null) {
                mVideoPlayer.start();
            }
        }
    }
}
