/*
 * Shows a home row of two tiles: the left one plays a muted, looping video on Wi-Fi, or falls back
 * to an image or a plain color, and the right one shows an image. draw sizes both containers and
 * the optional corner label from the screen width, and bind fills them in; both act only when the
 * section has at least two items, taking the first item for the left tile and the second for the
 * right. mHomeSectionItem holds the last bound left item, and the window and visibility callbacks
 * read it to decide whether to start, pause or resume the player. The live badge's
 * AnimationDrawable is started in bind and stopped on detach.
 */
package com.xiaomi.view.type.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.PaintDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RectShape;
import android.os.Build;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.xiaomi.shop.lib.video.NiceVideoPlayer;
import com.xiaomi.shop.view.type.R;
import com.xiaomi.shop2.util.DensityUtil;
import com.xiaomi.shop2.util.NetworkUtil;
import com.xiaomi.shop2.util.PicUtil;
import com.xiaomi.shop2.util.PlainUtils;
import com.xiaomi.shop2.util.ScreenInfo;
import com.xiaomi.view.type.model.HomeSection;
import com.xiaomi.view.type.model.HomeSectionItem;
import com.xiaomi.view.type.utils.ImageAdapUtil;

public class HomeVideoImageView extends RelativeLayout implements IHomeItemView{
    private RelativeLayout mLeftContainer;
    private RelativeLayout mRightContainer;
    private ImageView mLabelImage;
    private ImageView mLeftImage;
    private NiceVideoPlayer mLeftVideo;
    private TextView mLeftTitle;
    private ImageView mLeftLiveIv;
    private TextView mLiveTv;
    private TextView mLeftSubtitle;
    private LinearLayout mTitleContainer;
    private ImageView mRightImage;
    /**
     * Set only when a live item is bound, and kept so onDetachedFromWindow can stop the animation
     * that bind started.
     */
    private AnimationDrawable mAnimationDrawable;

    public HomeVideoImageView(Context context) {
        super(context);
        initView(context);
    }

    private void initView(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.listitem_home_video_image, this);
        mLeftContainer = view.findViewById(R.id.left_container);
        mRightContainer = view.findViewById(R.id.right_container);
        mTitleContainer = view.findViewById(R.id.title_container);
        mLabelImage = view.findViewById(R.id.label_img);
        mLeftImage = view.findViewById(R.id.left_image);
        mLeftVideo = view.findViewById(R.id.left_video);
        mLeftTitle = view.findViewById(R.id.left_top_title);
        mLiveTv = view.findViewById(R.id.left_is_live_tv);
        mLeftLiveIv = view.findViewById(R.id.left_is_live_icon);
        // The live icon gets its drawable once, here; bind later casts whatever this resolves to
        // into an AnimationDrawable, so the resource has to be an animation for that cast to
        // succeed.
        mLeftLiveIv.setImageDrawable(getResources().getDrawable(R.drawable.icon_live_gif));
        mLeftSubtitle = view.findViewById(R.id.left_bottom_title);
        mRightImage = view.findViewById(R.id.right_image);
    }

    @Override
    public void draw(HomeSection section) {
        // Both tile sizes come from ImageAdapUtil.calculate with the current screen width, a
        // design size of 720x360 for the left tile and 360x360 for the right, and 1080 as the
        // reference width.
        ImageAdapUtil.ImageInfo leftImageInfo = ImageAdapUtil.calculate(ScreenInfo.getInstance().getScreenWidth(), 720, 360, 1080);
        ImageAdapUtil.ImageInfo rightImageInfo = ImageAdapUtil.calculate(ScreenInfo.getInstance().getScreenWidth(), 360, 360, 1080);
        //两个子布局约束
        LinearLayout.LayoutParams leftParams = new LinearLayout.LayoutParams(leftImageInfo.width, leftImageInfo.height);
        mLeftContainer.setLayoutParams(leftParams);
        LinearLayout.LayoutParams rightParams = new LinearLayout.LayoutParams(rightImageInfo.width, rightImageInfo.height);
        mRightContainer.setLayoutParams(rightParams);
        // Index 1 is read in bind, so both methods demand more than one item; with zero or one
        // item only the two container sizes are applied.
        if (section.mBody != null && section.mBody.mItems.size() > 1) {
            //角标约束
            HomeSectionItem homeSectionItem = section.mBody.mItems.get(0);
            if (!TextUtils.isEmpty(homeSectionItem.mSuperscriptUrl)) {
                //角标
                PlainUtils.WH wh = PlainUtils.getPathWidth(homeSectionItem.mSuperscriptUrl);
                ImageAdapUtil.ImageInfo imageInfo = ImageAdapUtil.calculate(ScreenInfo.getInstance().getScreenWidth(), wh.w, wh.h, 1080);
                RelativeLayout.LayoutParams labelParams = new RelativeLayout.LayoutParams(
                        imageInfo.width, imageInfo.height);
                labelParams.leftMargin = DensityUtil.dip2px(12);
                mLabelImage.setLayoutParams(labelParams);
            }
        }
    }

    /**
     * The left item from the latest bind, read by onAttachedToWindow and onVisibilityChanged to
     * check whether it has a video URL.
     */
    private HomeSectionItem mHomeSectionItem;

    @Override
    public void bind(final HomeSection section, int position, int type) {
        // With fewer than two items nothing is rebound, so the views keep whatever a previous bind
        // put in them.
        if (section.mBody != null && section.mBody.mItems.size() > 1) {

            final HomeSectionItem homeSectionItem = section.mBody.mItems.get(0);
            mHomeSectionItem = homeSectionItem;

            if (!TextUtils.isEmpty(homeSectionItem.mSuperscriptUrl)) {
                //角标
                PicUtil.getInstance().load(homeSectionItem.mSuperscriptUrl).into(mLabelImage);
            }

            // On Wi-Fi the player is shown and the image hidden first; if the item then has no
            // video URL, setImageResource swaps them back and shows the image instead.
            if (NetworkUtil.isWifiConnected(getContext())){
                if (mLeftVideo.getVisibility() != View.VISIBLE){
                    mLeftVideo.setVisibility(View.VISIBLE);
                }
                mLeftImage.setVisibility(View.GONE);
                if (!TextUtils.isEmpty(homeSectionItem.mVideoUrl)){
                    // bind never calls start; playback begins in onAttachedToWindow, or through
                    // restart in onVisibilityChanged and onFinishTemporaryDetach.
                    mLeftVideo.setVideoPath(homeSectionItem.mVideoUrl,null);
                    mLeftVideo.setLoopPlay(true);
                    mLeftVideo.setVolume(0);
                } else {
                    //加载图片
                    setImageResource(homeSectionItem);
                }
            } else {
                //加载图片
                setImageResource(homeSectionItem);
            }
            // Text is set only when non-empty, so an empty title or subtitle leaves the text from
            // an earlier bind in place.
            if (!TextUtils.isEmpty(homeSectionItem.mTitle)) {
                mLeftTitle.setText(homeSectionItem.mTitle);
            }
            if (!TextUtils.isEmpty(homeSectionItem.mSubTitle)) {
                mLeftSubtitle.setText(homeSectionItem.mSubTitle);
            }
            if (homeSectionItem.mIsLive){
                mLiveTv.setVisibility(View.VISIBLE);
                mLeftLiveIv.setVisibility(View.VISIBLE);
                // The reference is kept in a field so onDetachedFromWindow can stop the animation
                // even after the item changes.
                mAnimationDrawable = (AnimationDrawable) mLeftLiveIv.getDrawable();
                mAnimationDrawable.start();
            } else {
                mLiveTv.setVisibility(View.GONE);
                mLeftLiveIv.setVisibility(View.GONE);
            }
            // Each listener captures the item from this bind; when its mAction is null the tap
            // does nothing.
            mLeftContainer.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (homeSectionItem.mAction != null) {
                        HomeThemeItemClick.handleAction(getContext(), homeSectionItem.mAction,"");
                    }
                }
            });
            final HomeSectionItem rightHomeSectionItem = section.mBody.mItems.get(1);
            if (!TextUtils.isEmpty(rightHomeSectionItem.mImageUrl)) {
                PicUtil.getInstance().load(rightHomeSectionItem.mImageUrl).into(mRightImage);
            }
            mRightContainer.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (rightHomeSectionItem.mAction != null) {
                        HomeThemeItemClick.handleAction(getContext(), rightHomeSectionItem.mAction,"");
                    }
                }
            });

            // View.setBackground exists only from API 16, hence the version check; on older
            // devices the title area gets no gradient.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                ShapeDrawable.ShaderFactory shaderFactory = new ShapeDrawable.ShaderFactory() {
                    @Override
                    public Shader resize(int width, int height) {
                        // The gradient runs vertically over mTitleContainer's current height
                        // rather than the size passed to resize: transparent at the top,
                        // 0x4C-alpha black at 70%, and 0x9A-alpha black at the bottom.
                        return new LinearGradient(0, 0, 0, mTitleContainer.getHeight(),
                                new int[] { Color.parseColor("#00000000"), Color.parseColor("#4C000000"),
                                        Color.parseColor("#9A000000")},
                                new float[] { 0, 0.7f, 1 }, Shader.TileMode.REPEAT);
                    }
                };
                PaintDrawable p = new PaintDrawable();
                p.setShape(new RectShape());
                p.setShaderFactory(shaderFactory);
                mTitleContainer.setBackground(p);
            }
        }
    }

    /**
     * Fallback order is image URL, then the item's color string, then white; Color.parseColor
     * throws IllegalArgumentException if the color string cannot be parsed.
     */
    private void setImageResource(HomeSectionItem homeSectionItem) {
        mLeftImage.setVisibility(View.VISIBLE);
        mLeftVideo.setVisibility(View.GONE);
        if (!TextUtils.isEmpty(homeSectionItem.mImageUrl)) {
            PicUtil.getInstance().load(homeSectionItem.mImageUrl).into(mLeftImage);
        } else if (!TextUtils.isEmpty(homeSectionItem.mImgUrlColor)){
            mLeftImage.setBackgroundColor(Color.parseColor(homeSectionItem.mImgUrlColor));
        }else {
            mLeftImage.setBackgroundColor(Color.WHITE);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The player is visible only after the Wi-Fi branch of bind kept it, so playback starts
        // only for a Wi-Fi bind whose item has a video URL.
        if (mLeftVideo != null && mLeftVideo.getVisibility() == VISIBLE && !TextUtils.isEmpty(mHomeSectionItem.mVideoUrl)) {
            mLeftVideo.start();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (mLeftVideo != null) {
            // Detaching releases the player and stops the live animation; a later attach relies on
            // onAttachedToWindow to start playback again.
            mLeftVideo.release();
        }
        if (mAnimationDrawable !=null){
            mAnimationDrawable.stop();
        }
    }

    @Override
    public void onStartTemporaryDetach() {
        super.onStartTemporaryDetach();
        if(mLeftVideo!=null) {
            // A temporary detach, as during a recycling move, pauses the player, and finishing it
            // calls restart without checking for a video URL.
            mLeftVideo.pause();
        }
    }

    @Override
    public void onFinishTemporaryDetach() {
        super.onFinishTemporaryDetach();
        if(mLeftVideo!=null) {
            mLeftVideo.restart();
        }
    }

    /**
     * visibility为INVISIBLE 时  暂停视频
     * 重新检测到为VISIBLE 时  视频可见且有地址则继续播放
     */
    @Override
    protected void onVisibilityChanged(@NonNull View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        if (mLeftVideo == null){
            return;
        }
        // INVISIBLE and GONE pause. VISIBLE resumes only under the same condition as
        // onAttachedToWindow.
        if (visibility != VISIBLE) {
            mLeftVideo.pause();
        } else if (visibility == VISIBLE) {
            if (mLeftVideo.getVisibility() == VISIBLE && !TextUtils.isEmpty(mHomeSectionItem.mVideoUrl)) {
                mLeftVideo.restart();
            }
        }
    }
}
