/*
 * Home list item that shows a background image and an inline video player for the first item of a
 * section body. The player is sized to the screen width minus the item's margins, at 16:9. bind
 * fills the background, resets the shared controller, sets the video path and records the item,
 * which autoPlay later reads. mIsRound carries the corner state from one bind to the next. The
 * player pauses when the view stops being visible, restarts when it becomes visible, and is
 * released on detach and when a temporary detach ends.
 */
package com.xiaomi.view.type.widget.hd;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.xiaomi.shop.glide.GlideConfig;
import com.xiaomi.shop.lib.video.DefaultNetInterceptor;
import com.xiaomi.shop.lib.video.DefaultPlayerController;
import com.xiaomi.shop.lib.video.NiceVideoPlayer;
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
import com.xiaomi.view.type.utils.RoundCornerUtils;
import com.xiaomi.view.type.widget.IHomeItemView;
import com.xiaomi.view.type.widget.IPlayerViewTag;

public class HDVideoView extends LinearLayout implements IHomeItemView, IPlayerViewTag {

    private HomeSectionItem mItem;
    private ImageView mBgImg;
    private NiceVideoPlayer mVideoPlayer;
    private DefaultPlayerController mController;
    /**
     * Whether the previous bind rounded the corners, so setRoundCorner clears the radius only when
     * one had been set.
     */
    private boolean mIsRound = false;

    public HDVideoView(Context context) {
        super(context);
        this.initView();
    }

    public HDVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.initView();
    }

    public HDVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.initView();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public HDVideoView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        this.initView();
    }

    private void initView() {
        // Inflates into this view itself, so the layout's children become children of this
        // LinearLayout before the lookups below.
        inflate(getContext(), R.layout.listitem_home_video2, this);

        mBgImg = (ImageView) findViewById(R.id.iv_bg);
        mVideoPlayer = (NiceVideoPlayer) findViewById(R.id.video_player);
        // Each view owns one controller for its whole life, and bind reconfigures it instead of
        // creating a new one.
        mController = new DefaultPlayerController(getContext());
        mVideoPlayer.setController(mController);

        // 不是wifi时的拦截器
        DefaultNetInterceptor interceptor = new DefaultNetInterceptor(getContext(), mVideoPlayer, mController);
        mVideoPlayer.setNetInterceptor(interceptor);
    }

    @Override
    public void draw(com.xiaomi.view.type.model.HomeSection homeSection) {

    }

    @Override
    public void bind(HomeSection homeSection, int sectionIndex, int sectionItemIndex) {
        // A section without a body leaves the view exactly as it was last bound, including its
        // video path.
        HomeSectionBody body = homeSection.mBody;
        if (null != body) {
            String img = body.mImageUrl;

            ColorDrawable drawable = new ColorDrawable(HomeThemeConstant.HOME_THEME_IMAGE_PLACE_HOLDER_COLOR);
            // An empty background URL skips the load, so the previously shown background image
            // stays.
            if (!TextUtils.isEmpty(img)) {
                PicUtil.getInstance().displayGifImage(img, mBgImg,
                        new GlideConfig.Builder()
                                .setPlaceHolder(drawable)
                                .setErrorHolder(drawable).build());
            }

            // Only the first item of the body is used. When the list is empty, all player setup is
            // skipped and mItem keeps the item from the previous bind.
            if (!ArrayUtils.checkArrayEmpty(homeSection.mBody.mItems)) {
                HomeSectionItem item = homeSection.mBody.mItems.get(0);
                mItem = item;
                // Color.parseColor throws IllegalArgumentException on an unrecognised string. An
                // empty or unrecognised value keeps the previous background.
                if (!TextUtils.isEmpty(homeSection.mBody.mBgColor)) {
                    try {
                        setBackgroundColor(Color.parseColor(homeSection.mBody.mBgColor));
                    } catch (IllegalArgumentException e) {
                        // keep the previous background
                    }
                }
                // Negative margins are clamped to 0 before sizing, so the player is never wider
                // than the screen.
                setVideoSize(item.margin_left > 0 ? item.margin_left : 0, item.margin_right > 0 ? item.margin_right : 0);

                // The controller state is reset on every bind because the same controller is
                // reused for every item this view shows.
                mController.setTitle("");
                mController.setLenght(0);
                mController.showNormalMute(true);
                mController.setMute(true);
                mController.setCanClickFull(false);
                mController.setCanShowBottomControl(true);

                // The cover image goes into the controller's own image view with a grey
                // placeholder, separate from the background image above.
                PicUtil.getInstance().displayGifImage(item.mImageUrl, mController.imageView(),
                        new GlideConfig.Builder().setPlaceHolder(R.color.bg_grey_state).build());

                // Only the source is set here. Nothing in bind calls start; autoPlay does that.
                mVideoPlayer.setVideoPath(item.mVideoUrl, null);

                setRoundCorner(item);
            }
        }
    }

    private void setRoundCorner(HomeSectionItem item) {
        // A rounded item gets an 8 dp radius on both the background and the player. An unrounded
        // item resets the radius to 0 only if the previous bind rounded it, so a reused view does
        // not keep old corners.
        if (item.is_round) {
            RoundCornerUtils.setViewRoundCorner(mBgImg, DensityUtil.dip2px(8));
            RoundCornerUtils.setViewRoundCorner(mVideoPlayer, DensityUtil.dip2px(8));
        } else if (mIsRound) {
            RoundCornerUtils.setViewRoundCorner(mBgImg, 0);
            RoundCornerUtils.setViewRoundCorner(mVideoPlayer, 0);
        }

        mIsRound = item.is_round;
    }

    private void setVideoSize(int leftMargin, int rightMargin) {
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mVideoPlayer.getLayoutParams();
        // Example: a 1080 px screen with margins of 30 and 30 gives a width of 1020 and a height
        // of 1020 × 9 / 16 = 573.75, truncated to 573.
        lp.width = ScreenInfo.getInstance().getScreenWidth() - leftMargin - rightMargin;
        lp.height = (int) (lp.width * 9f / 16f);
        lp.leftMargin = leftMargin;
        lp.rightMargin = rightMargin;
    }

    @Override
    public void getVideoLocationOnScreen(int[] location) {
        // Leaves the location array untouched when there is no player.
        if (mVideoPlayer != null) {
            mVideoPlayer.getLocationOnScreen(location);
        }
    }

    @Override
    public int getVideoWidth() {
        // Measured sizes are 0 before the first measure pass. Without a player, this view's own
        // measured size is reported instead.
        if (mVideoPlayer != null)
            return mVideoPlayer.getMeasuredWidth();
        return getMeasuredWidth();
    }

    @Override
    public int getVideoHeight() {
        if (mVideoPlayer != null)
            return mVideoPlayer.getMeasuredHeight();
        return getMeasuredHeight();
    }

    @Override
    public void autoPlay() {
        // Plays only when the last bound item has auto_play set and Wi-Fi is connected. mItem is
        // null until a bind finds at least one item, and in that case nothing happens.
        if (mItem != null && mItem.auto_play) {
            if (!NetworkUtil.isWifiConnected(getContext())) return;
            if (mVideoPlayer != null)
                mVideoPlayer.start();
        }
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        // INVISIBLE and GONE pause, VISIBLE resumes.
        if (visibility != View.VISIBLE) {
            if (mVideoPlayer != null)
                mVideoPlayer.pause();
        } else if (visibility == View.VISIBLE) {
            if (mVideoPlayer != null)
                mVideoPlayer.restart();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        // Releases the player each time this view is detached from its window.
        if (mVideoPlayer != null)
            mVideoPlayer.release();
    }

    @Override
    public void onFinishTemporaryDetach() {
        // This runs when a temporary detach has ended and the view is back in place, and it
        // releases the player here as well.
        super.onFinishTemporaryDetach();
        if (mVideoPlayer != null)
            mVideoPlayer.release();
    }

}
