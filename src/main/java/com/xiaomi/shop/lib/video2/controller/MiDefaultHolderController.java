/*
 * Placeholder overlay shown before playback starts. It covers the player with a cover image, a
 * loading indicator and an optional center start button, and hides once the state leaves IDLE and
 * the preparing states. The cover comes either from a set image URL or, in first-frame mode, from
 * a frame extracted from the current video path through FirstFrameHelper; either source is loaded
 * by Picasso into the mTarget field. A tag on the cover view keyed by mi_video_holder_cover_img_id
 * records which source was requested, so late results for an earlier source are ignored. Images
 * and loading text are refreshed only when the overlay goes from GONE to VISIBLE.
 */
package com.xiaomi.shop.lib.video2.controller;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;
import com.squareup.picasso.Target;
import com.xiaomi.shop.lib.video2.R;
import com.xiaomi.shop.lib.video2.base.IMediaPlayerView;
import com.xiaomi.shop.lib.video2.base.MiVideoPlayerView;
import com.xiaomi.shop.lib.video2.uitls.FirstFrameHelper;
import com.xiaomi.shop2.util.Log;
import com.xiaomi.shop2.util.PicUtil;
import com.xiaomi.shop2.util.ScreenInfo;

import java.io.File;

public class MiDefaultHolderController extends MiAbstractMediaController implements FirstFrameHelper.OnFirstFrameListener {
    private static final String TAG = "MiDefaultHolderController";

    private ViewGroup mContainerView;

    /**
     * 覆盖图
     */
    private ImageView mCoverImgView;

    /**
     * 加载中
     */
    private View mLoadingView;
    private TextView mLoadingTextView;
    private String mLoadingStr;

    /**
     * Applied on the next IDLE state; setCenterStartView sets it.
     */
    private boolean mIsShowCenterStartView;
    /**
     * IDLE 状态下显示的开始按钮
     */
    private ImageView centerStartView;


    /**
     * 是否显示loading动画
     */
    private boolean mIsShowLoadingProgress;
    //是否设置过了VideoPath
    private boolean mIsSetVideoPath;
    /**
     * When true the cover is the video's first frame, otherwise it is loaded from mImgUrl.
     */
    private boolean mIsHolderSetFirstFrameImg;

    private String mImgUrl;
    /**
     * 加载封面图的 Target，作为字段持有
     */
    private Target mTarget = new Target() {
        // Bitmaps wider than twice the screen width are scaled to the screen width, keeping
        // aspect: on a 1080-wide screen a 3000x2000 bitmap uses scale 0.36 and becomes 1080x720;
        // the height check then does the same against twice the screen height.
        @Override
        public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
            if (bitmap == null) {
                return;
            }

            if (isTagCorrect()) {
                if (bitmap.getWidth() > ScreenInfo.getInstance().getScreenWidth() * 2) {
                    double scale = ScreenInfo.getInstance().getScreenWidth() / ((double) bitmap.getWidth());
                    bitmap = Bitmap.createScaledBitmap(bitmap, ScreenInfo.getInstance().getScreenWidth(), (int) (bitmap.getHeight() * scale), false);
                }
                if (bitmap.getHeight() > ScreenInfo.getInstance().getScreenHigth() * 2) {
                    double scale = ScreenInfo.getInstance().getScreenHigth() / ((double) bitmap.getHeight());
                    bitmap = Bitmap.createScaledBitmap(bitmap, (int) (bitmap.getWidth() * scale), ScreenInfo.getInstance().getScreenHigth(), false);
                }
                // Scale type 1 crops, 2 fits centered, and 4 aligns to start. Type 3 compares the
                // floored aspect ratios of bitmap and view: 1080x720 (1.5, floor 1) in a 1080x608
                // view (1.77, floor 1) gives CENTER_CROP, while the same bitmap in a 720x1280 view
                // (floor 0) gives FIT_CENTER. Other values leave the current scale type.
                switch (mPlayer.getMiVideoConfig().getScaleType()) {
                    case 3:
                        if (Math.abs(Math.floor((bitmap.getWidth() * 1.0) / bitmap.getHeight()) - Math.floor((mCoverImgView.getWidth() * 1.0) / mCoverImgView.getHeight())) < 1.) {
                            mCoverImgView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                        } else {
                            mCoverImgView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                        }
                        break;
                    case 1:
                        mCoverImgView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                        break;
                    case 2:
                        mCoverImgView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                        break;
                    case 4:
                        mCoverImgView.setScaleType(ImageView.ScaleType.FIT_START);
                    default:
                        break;
                }
                mCoverImgView.setImageBitmap(bitmap);
            }
            return;
        }

        @Override
        public void onBitmapFailed(Drawable errorDrawable) {
            return;
        }

        @Override
        public void onPrepareLoad(Drawable placeHolderDrawable) {
            return;
        }

        // Reads the view's plain tag (getTag with no key); a null tag accepts the bitmap,
        // otherwise it must match the current video path in first-frame mode or mImgUrl otherwise.
        private boolean isTagCorrect() {
            Object tag = mCoverImgView.getTag();
            if (tag == null) {
                return true;
            }
            if (mIsHolderSetFirstFrameImg) {
                return tag.equals(mPlayer.getCurVideoPath());
            }
            return tag.equals(mImgUrl);
        }
    };


    public MiDefaultHolderController(@NonNull Context context) {
        super(context);
        init();
    }

    private void init() {
        mCoverImgView = (ImageView) findViewById(R.id.mi_video_image);
        mLoadingView = findViewById(R.id.mi_video_loading);
        mLoadingTextView = (TextView) findViewById(R.id.mi_video_load_text);
        mContainerView = (ViewGroup) findViewById(R.id.mi_video_controller_container);
        centerStartView = (ImageView) findViewById(R.id.mi_video_center_start);

        mIsShowLoadingProgress = true;
        // Default start action; setCenterStartView can replace this listener.
        centerStartView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                mPlayer.start();
            }
        });
    }


    @Override
    public void setMediaPlayer(IMediaPlayerView player) {
        super.setMediaPlayer(player);
        mCoverImgView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // mPlayer is read here, so the player passed in must not be null.
        mCoverImgView.setBackgroundColor(mPlayer.getMiVideoConfig().getBgColor(getContext()));

    }

    @Override
    protected Integer getControllerLayoutRes() {
        return R.layout.mi_video_controller_default_holder;
    }

    @Override
    public void onPlayStateChanged(MiVideoPlayerView.STATE playState) {
        if (!mIsEnable) {
            return;
        }
        // IDLE shows the overlay with the start button if requested and no loading. IDLE_STARTING,
        // PREPARING and PREPARED hide the start button and show loading per
        // mIsShowLoadingProgress. Every other state hides the overlay. Child visibility is set
        // before show(), so setLoadingTextData sees the loading view's new state.
        switch (playState) {
            case IDLE:
                if (mIsShowCenterStartView) {
                    centerStartView.setVisibility(VISIBLE);
                }
                mLoadingView.setVisibility(GONE);
                show();
                break;
            case IDLE_STARTING:
            case PREPARING:
            case PREPARED:
                centerStartView.setVisibility(GONE);
                if (mIsShowLoadingProgress) {
                    mLoadingView.setVisibility(VISIBLE);
                } else {
                    mLoadingView.setVisibility(GONE);
                }
                show();
                break;
            default:
                hide();
                break;
        }

    }

    //控制第一帧显示
    @Override
    public boolean onPlayerViewEvent(MiVideoPlayerView.EVENT currrentEVENT, Object... extraValues) {
        // On SET_VIDEO_PATH in first-frame mode, load the frame unless setImgData already did so;
        // this handler runs whether or not the controller is enabled.
        if (currrentEVENT == MiVideoPlayerView.EVENT.SET_VIDEO_PATH
                && !mIsSetVideoPath && mIsHolderSetFirstFrameImg) {
            setFirstFrameImg(mPlayer.getCurVideoPath());
        }

        /**
         * 如果此时可见，则防止响应下一次事件，返回true
         */
        if (getVisibility() == VISIBLE) {
            return true;
        }
        return super.onPlayerViewEvent(currrentEVENT, extraValues);
    }


    private void show() {
        // Only the GONE-to-VISIBLE transition reloads text and image, so repeated show() calls
        // while visible do no work.
        if (getVisibility() == GONE) {
            setLoadingTextData();
            setImgData();
            setVisibility(VISIBLE);
        }
    }

    private void hide() {
        setVisibility(GONE);
    }

    private void setImgData() {
        if (mIsHolderSetFirstFrameImg) {
            if (!TextUtils.isEmpty(mPlayer.getCurVideoPath())) {
                // Marks the path as handled so the SET_VIDEO_PATH event does not request the same
                // frame again.
                mIsSetVideoPath = true;
                setFirstFrameImg(mPlayer.getCurVideoPath());
            }
        } else {
            if (!TextUtils.isEmpty(mImgUrl)) {
                mCoverImgView.setTag(R.id.mi_video_holder_cover_img_id, mImgUrl);
                setImg(mImgUrl);
            }
        }
    }

    private void setImg(final String imgPath) {
        if (TextUtils.isEmpty(imgPath)) {
            return;
        }
        // 通过 post 延后加载：以 http 开头按网络地址加载，否则按本地文件加载
        mCoverImgView.post(new Runnable() {
            @Override
            public void run() {
                PicUtil picUtil = PicUtil.getInstance();
                RequestCreator requestCreator;
                if (imgPath.startsWith("http")) {
                    requestCreator = picUtil.load(imgPath);
                } else {
                    requestCreator = picUtil.load(new File(imgPath));
                }
                mCoverImgView.setBackgroundColor(mPlayer.getMiVideoConfig().getBgColor(getContext()));
                requestCreator.into(mTarget);
            }
        });


    }

    /**
     * Requests a frame only when the keyed tag differs from this path; the tag is set and the old
     * image cleared first, so onFirstFrameSuccess can drop results for a path that is no longer
     * current.
     */
    private void setFirstFrameImg(String debugFlag) {
        Object tag = mCoverImgView.getTag(R.id.mi_video_holder_cover_img_id);
        if (tag == null || !tag.equals(debugFlag)) {
            mCoverImgView.setTag(R.id.mi_video_holder_cover_img_id, debugFlag);
            mCoverImgView.setImageDrawable(null);
            FirstFrameHelper.getInstance().getFirstFrame(debugFlag, this);
        }
    }

    @Override
    public void onFirstFrameSuccess(File frame, String debugFlag) {
        Object tag = mCoverImgView.getTag(R.id.mi_video_holder_cover_img_id);
        // A frame for an outdated path arrives with a non-matching tag and is discarded.
        if (tag != null && tag.equals(debugFlag)) {
            setImg(frame.getAbsolutePath());
        }
    }

    @Override
    public void onFirstFrameFail(String debugFlag) {
        Log.d(TAG, "load video holder img fail: " + debugFlag);
    }

    private void setLoadingTextData() {
        // Text is applied only while the loading view is visible; an empty string leaves the
        // previous text.
        if (!TextUtils.isEmpty(mLoadingStr) && (mLoadingView.getVisibility() == VISIBLE)) {
            mLoadingTextView.setText(mLoadingStr);
        }
    }

    public void setShowCoverImg(boolean isShowCoverImg) {
        mCoverImgView.setVisibility(isShowCoverImg ? VISIBLE : GONE);
    }

    public void setLoadingStr(String loadingStr) {
        this.mLoadingStr = loadingStr;
    }


    public void setImgUrl(String imgUrl) {
        // Empty URLs are ignored and keep the previous one, and an unchanged URL does not reload;
        // in first-frame mode setImgData loads the video frame, not this URL.
        if (TextUtils.isEmpty(imgUrl)) {
            return;
        }
        this.mImgUrl = imgUrl;
        if (mCoverImgView.getTag(R.id.mi_video_holder_cover_img_id) == null
                || !mCoverImgView.getTag(R.id.mi_video_holder_cover_img_id).equals(imgUrl)) {
            mCoverImgView.setImageDrawable(null);
            setImgData();
        }
    }

    public void addItemView(View itemView, RelativeLayout.LayoutParams lp) {
        mContainerView.addView(itemView, lp);
    }

    public void setCenterStartView(boolean isShow, RelativeLayout.LayoutParams lp, OnClickListener onClickListener) {
        mIsShowCenterStartView = isShow;
        // Showing only records the flag and the optional layout and listener; the button appears
        // on the next IDLE state, whereas hiding takes effect at once.
        if (mIsShowCenterStartView) {
            if (lp != null) {
                centerStartView.setLayoutParams(lp);
            }
            if (onClickListener != null) {
                centerStartView.setOnClickListener(onClickListener);
            }
        } else {
            centerStartView.setVisibility(GONE);
        }
    }

    /**
     * 设置一开始的时候是否显示
     */
    public void setIsInitShow(boolean isInitShow) {
        // Gated on View.isEnabled(), which is separate from the mIsEnable flag set by setEnable.
        if (!isEnabled()) {
            return;
        }
        if (isInitShow) {
            show();
        } else {
            hide();
        }
    }

    public ImageView getCoverImgView() {
        return mCoverImgView;
    }

    public void setIsHolderSetFirstFrameImg(boolean isHolderSetFirstFrameImg) {
        this.mIsHolderSetFirstFrameImg = isHolderSetFirstFrameImg;
    }

    public boolean isLoadingVisiable() {
        return mLoadingView.getVisibility() == VISIBLE;
    }

    public void setIsShowLoadingProgress(boolean isShowLoadingProgress) {
        this.mIsShowLoadingProgress = isShowLoadingProgress;
    }

    @Override
    public void setEnable(boolean isUse) {
        super.setEnable(isUse);
        // Enabling shows the overlay immediately, regardless of the current play state.
        if (isUse) {
            show();
        } else {
            hide();
        }
    }
}
