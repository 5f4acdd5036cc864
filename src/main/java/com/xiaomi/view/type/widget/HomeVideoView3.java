/*
 * Shows a full-width section with a background image and an inset 16:9 video player, with a
 * thumbnail placed exactly under the player. bind sizes the root from the body's design height,
 * loads both images, sizes the player from the item margins, sets up muted, looping, stretched
 * playback, applies or undoes rounded corners, and wires click listeners. Playback starts only
 * through autoPlay, from IPlayerViewTag, and only on Wi-Fi; the player is released on detach and
 * when a temporary detach ends. The other IPlayerViewTag methods report the player's screen
 * position and measured size.
 */
package com.xiaomi.view.type.widget;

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
import com.xiaomi.shop.view.type.R;
import com.xiaomi.shop2.util.ArrayUtils;
import com.xiaomi.shop2.util.DensityUtil;
import com.xiaomi.shop2.util.NetworkUtil;
import com.xiaomi.shop2.util.PicUtil;
import com.xiaomi.shop2.util.ScreenInfo;
import com.xiaomi.view.type.model.HomeSection;
import com.xiaomi.view.type.model.HomeSectionBody;
import com.xiaomi.view.type.model.HomeSectionItem;
import com.xiaomi.view.type.model.HomeThemeConstant;
import com.xiaomi.view.type.utils.ImageAdapUtil;
import com.xiaomi.view.type.utils.RoundCornerUtils;

public class HomeVideoView3 extends LinearLayout implements IHomeItemView,IPlayerViewTag {
    private RelativeLayout mRootView;
    private ImageView mBgView;
    private VideoPlayer mVideoPlayer;
    private ImageView mVideoBgView;
    private HomeSectionItem mItem;
    /**
     * Records whether the previous bind rounded the corners, so a recycled view can reset them
     * when the new item is square.
     */
    private boolean mIsRound=false;

    public HomeVideoView3(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.listitem_video3, this);
        mRootView = (RelativeLayout) findViewById(R.id.layout_video3Root);
        mBgView = (ImageView) findViewById(R.id.iv_bg);
        mVideoBgView = (ImageView) findViewById(R.id.iv_videoBg);
        mVideoPlayer = (VideoPlayer) findViewById(R.id.video_player);

        mVideoPlayer.continueFromLastPosition(false);
    }


    /**
     * Width is the screen width minus both margins, and height is width times 9/16, truncated; for
     * example, 1080 with margins 30 and 30 gives 1020 by 573. The thumbnail copies these params so
     * it stays exactly behind the player.
     */
    private void setVideoSize(int leftMargin, int rightMargin) {
        RelativeLayout.LayoutParams vLP = (RelativeLayout.LayoutParams) mVideoPlayer.getLayoutParams();

        vLP.width = ScreenInfo.getInstance().getScreenWidth() - leftMargin - rightMargin;
        vLP.height = (int) (vLP.width * 9f / 16f);
        vLP.leftMargin = leftMargin;
        vLP.rightMargin = rightMargin;

        mVideoPlayer.setLayoutParams(vLP);

        RelativeLayout.LayoutParams bgLP = (RelativeLayout.LayoutParams) mVideoBgView.getLayoutParams();
        bgLP.width = vLP.width;
        bgLP.height = vLP.height;
        bgLP.leftMargin = vLP.leftMargin;
        bgLP.rightMargin = vLP.rightMargin;

        mVideoBgView.setLayoutParams(bgLP);
    }

    @Override
    public void bind(HomeSection section, int position, int type) {
        final HomeSectionBody body = section.mBody;
        // Cleared first so that autoPlay does nothing when this bind finds no item.
        mItem = null;
        if (body != null) {
            String bgImg = body.mImageUrl;
            int originalHeight = body.mHeight;

            //背景赋值
            if (originalHeight > 0) {
                // The body height is a design height against a 1080 design width, scaled to the
                // screen; the root and the background share the result.
                ImageAdapUtil.ImageInfo calculate = ImageAdapUtil.calculate(ScreenInfo.getInstance().getScreenWidth(), 1080, originalHeight, 1080);

                //赋值root 高度
                ViewGroup.LayoutParams rootParams = mRootView.getLayoutParams();
                rootParams.height = calculate.height;

                //赋值背景高度
                ViewGroup.LayoutParams bgParams = mBgView.getLayoutParams();
                bgParams.height = calculate.height;

                mRootView.setLayoutParams(rootParams);
            }

            // One color drawable serves as both the loading placeholder and the error image for
            // the background and the thumbnail.
            ColorDrawable placeHolder = new ColorDrawable(HomeThemeConstant.HOME_THEME_IMAGE_PLACE_HOLDER_COLOR);
            if (!TextUtils.isEmpty(bgImg)) {
                PicUtil.getInstance().load(bgImg).placeholder(placeHolder).error(placeHolder).into(mBgView);
            }

            //赋值视频
            if (!ArrayUtils.checkArrayEmpty(body.mItems)) {
                mItem = body.mItems.get(0);
                if (mItem != null) {
                    //赋值视频需要展示的缩略图
                    String videoThumbImg = mItem.mImageUrl;
                    if (!TextUtils.isEmpty(videoThumbImg)) {
                        PicUtil.getInstance().load(videoThumbImg).placeholder(placeHolder).error(placeHolder).into(mVideoBgView);
                    }

                    //重新设置大小
                    int marginLeft = mItem.margin_left > 0 ? mItem.margin_left : 0;
                    int marginRight = mItem.margin_right > 0 ? mItem.margin_right : 0;
                    setVideoSize(marginLeft, marginRight);
                    //赋值视频
                    mVideoPlayer.setVideoPath(mItem.mVideoUrl,null);
                    mVideoPlayer.setVolume(0);
                    mVideoPlayer.setLoopPlay(true);
                    mVideoPlayer.setStretchVideo(true);

                    //设置圆角
                    setRoundCorner();
                }
            }

            // Without an action path, any earlier click listeners are cleared.
            if (body.mAction == null || TextUtils.isEmpty(body.mAction.mPath)) {
                mRootView.setOnClickListener(null);
                mVideoPlayer.setOnClickListener(null);
                return;
            }
            //赋值点击事件
            mRootView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The root and the player open the same body-level action, so a tap on either
                    // area behaves the same way.
                    HomeThemeItemClick.performHomeSectionBodyClick(getContext(), body);

                }
            });

            //赋值点击事件
            mVideoPlayer.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    HomeThemeItemClick.performHomeSectionBodyClick(getContext(), body);

                }
            });

        }
    }

    /**
     * Called only after mItem has been checked for null in bind.
     */
    private void setRoundCorner() {
        if (mItem.is_round) {
            //设置圆角大小
            RoundCornerUtils.setViewRoundCorner(mVideoPlayer, DensityUtil.dip2px(8));
            RoundCornerUtils.setViewRoundCorner(mVideoBgView, DensityUtil.dip2px(8));
        } else {
            if (mIsRound) {
                //部分View复用可能出现圆角
                RoundCornerUtils.setViewRoundCorner(mVideoPlayer, DensityUtil.dip2px(0));
                RoundCornerUtils.setViewRoundCorner(mVideoBgView, DensityUtil.dip2px(0));
            }
        }

        mIsRound = mItem.is_round;
    }

    @Override
    public void draw(HomeSection section) {
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (mVideoPlayer != null) {
            mVideoPlayer.release();
        }

    }

    @Override
    public void onFinishTemporaryDetach() {
        super.onFinishTemporaryDetach();
        if (mVideoPlayer != null) {
            // Unlike a normal attach, ending a temporary detach releases the player, so the video
            // stays stopped until autoPlay runs again.
            mVideoPlayer.release();
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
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
        } else {
            return getMeasuredWidth();
        }
    }

    @Override
    public int getVideoHeight() {
        if (mVideoPlayer != null) {
            return mVideoPlayer.getMeasuredHeight();
        } else {
            return getMeasuredHeight();
        }
    }

    @Override
    public void autoPlay() {
        // Without a bound item there is nothing to play, and off Wi-Fi the call does nothing,
        // leaving the thumbnail visible.
        if (mItem == null) {
            return;
        }
        if (NetworkUtil.isWifiConnected(getContext())){
            if (mVideoPlayer!=null){
                mVideoPlayer.start();
            }
        }
    }

}
