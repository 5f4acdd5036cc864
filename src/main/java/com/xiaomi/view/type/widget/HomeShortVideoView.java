/*
 * Shows a horizontal row of short-video tiles. draw rebuilds the container on each call: it sets
 * the background colour, scales the container height from the body's width-to-height ratio, sizes
 * the tiles from that same height, and puts spacer views between them. Only the first tile gets a
 * muted looping VideoPlayer, kept in mVideoPlayer; bind starts it, attaching to a window starts it
 * when the network is connected, and a full or temporary detach releases it. Tapping a tile hands
 * its item to HomeThemeItemClick.
 */
package com.xiaomi.view.type.widget;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.xiaomi.shop.lib.video.base.VideoPlayer;
import com.xiaomi.shop.view.type.R;
import com.xiaomi.shop2.util.DensityUtil;
import com.xiaomi.shop2.util.NetworkUtil;
import com.xiaomi.shop2.util.PicUtil;
import com.xiaomi.shop2.util.ScreenInfo;
import com.xiaomi.view.type.model.HomeSection;
import com.xiaomi.view.type.model.HomeSectionItem;
import com.xiaomi.view.type.utils.RoundCornerUtils;

import java.util.ArrayList;

public class HomeShortVideoView extends FrameLayout implements IHomeItemView {

    private View mItemView;
    private LinearLayout mContainerView;
    /**
     * The first tile's player from the last draw; null until a draw with at least one item.
     */
    private VideoPlayer mVideoPlayer;

    public HomeShortVideoView(@NonNull Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.listitem_short_video_view, this);
        mContainerView = (LinearLayout) findViewById(R.id.container);
        mItemView = findViewById(R.id.item_container);
    }

    @Override
    public void draw(HomeSection data) {
        // mBgColor must be a colour string Color.parseColor accepts, since no fallback is applied.
        mItemView.setBackgroundColor(Color.parseColor(data.mBody.mBgColor));
        mContainerView.removeAllViews();
        if (data.mBody.mWidth > 0 && data.mBody.mHeight > 0) {
            int screenWidth = ScreenInfo.getInstance().getScreenWidth();
            // Float division keeps the ratio exact, e.g. screen 1080 and body 1080x400 give 400 px
            // minus 16 dp; LayoutParams here resolves to FrameLayout's.
            int height = (int) ((float) screenWidth / data.mBody.mWidth * data.mBody.mHeight - DensityUtil.dip2px(16));
            mContainerView.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, height));
        }
        // Non-positive body dimensions yield a RectInfo with width and height 0.
        RectInfo info = getRectInfo(data.mBody.mWidth, data.mBody.mHeight);
        ArrayList<HomeSectionItem> items = data.mBody.mItems;
        if (items != null) {
            // Spacing runs 16 dp at the start, 8 dp after each tile and another 8 dp at the end,
            // so the last tile is followed by 16 dp.
            mContainerView.addView(getSeparateView(16));
            for (int i = 0; i < items.size(); i++) {
                HomeSectionItem item = items.get(i);
                if (i == 0) {
                    mContainerView.addView(getItemContentView(info, item, true));
                } else {
                    mContainerView.addView(getItemContentView(info, item, false));
                }
                mContainerView.addView(getSeparateView(8));
            }
            mContainerView.addView(getSeparateView(8));
        }
    }

    @Override
    public void bind(HomeSection data, int firstVisibleItem, int currentSectionIndex) {
        // bind only restarts the existing player; tiles are rebuilt only by draw.
        if (data != null && data.mBody != null && data.mBody.mItems != null) {
            if (mVideoPlayer != null) {
                mVideoPlayer.start();
            }
        }
    }

    private View getItemContentView(RectInfo info, final HomeSectionItem item, boolean isFirst) {
        // Inflated with a null root, so the layout root gets no layout params from XML and they
        // are set explicitly on the next line.
        FrameLayout view = (FrameLayout) LayoutInflater.from(getContext()).inflate(R.layout.listitem_item_short_video, null);
        view.setLayoutParams(new LinearLayout.LayoutParams(info.itemWidth, info.itemHeight));
        ImageView imageView = (ImageView) view.findViewById(R.id.image);
        VideoPlayer videoPlayer = (VideoPlayer) view.findViewById(R.id.video_player);
        TextView titleView = (TextView) view.findViewById(R.id.title);
        TextView playNumView = (TextView) view.findViewById(R.id.play_num);
        ImageView playBtnView = (ImageView) view.findViewById(R.id.play_btn);
        titleView.setText(item.mTitle);
        // mType2 must be non-null here; "moment_more" tiles hide the play count and play button
        // and drop the title gradient.
        if (item.mType2.equals("moment_more")) {
            playNumView.setVisibility(View.GONE);
            playBtnView.setVisibility(View.GONE);
            titleView.setBackgroundColor(Color.TRANSPARENT);
        } else {
            // With a subtitle the play count shows and the play button hides; without one only the
            // play button shows.
            playNumView.setVisibility(TextUtils.isEmpty(item.mSubTitle) ? View.GONE : View.VISIBLE);
            playBtnView.setVisibility(TextUtils.isEmpty(item.mSubTitle) ? View.VISIBLE : View.GONE);
            titleView.setBackgroundResource(R.drawable.view_type_bg_short_video_gradient);
        }
        if (!TextUtils.isEmpty(item.mSubTitle)) {
            playNumView.setText(item.mSubTitle);
        }
        if (isFirst) {
            // 只有第一个短视频自动静音循环播放
            videoPlayer.setVisibility(View.VISIBLE);
            videoPlayer.setVideoPath(item.mVideoUrl, null);
            videoPlayer.setVolume(0);
            videoPlayer.setLoopPlay(true);
            videoPlayer.setScaleType(1);
            videoPlayer.setVideoPath(item.mVideoUrl, null);
            mVideoPlayer = videoPlayer;
            // On the first tile the play button is always hidden because the video itself plays in
            // place.
            if (playBtnView.getVisibility() == View.VISIBLE) {
                playBtnView.setVisibility(GONE);
            }
        } else {
            videoPlayer.setVisibility(View.GONE);
        }
        PicUtil.getInstance().load(item.mImageUrl).fit().centerCrop().into(imageView);
        // Corners are rounded by 4 dp on each tile.
        RoundCornerUtils.setViewRoundCorner(view, DensityUtil.dip2px(4));
        view.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                HomeThemeItemClick.performHomeSectionItemClick(getContext(), item);
            }
        });
        return view;
    }

    /**
     * The width argument is in dp and sets the gap size; the height is fixed at 10 dp.
     */
    private View getSeparateView(int width) {
        View view = new View(getContext());
        view.setLayoutParams(new LinearLayout.LayoutParams(DensityUtil.dip2px(width), DensityUtil.dip2px(10)));
        return view;
    }

    private RectInfo getRectInfo(int bodyWidth, int bodyHeight) {
        RectInfo result = new RectInfo();
        if (bodyWidth <= 0 || bodyHeight <= 0) {
            return result;
        }
        // The same height as the container, e.g. screen 1080 and body 1080x400 give 400 px minus
        // 16 dp.
        result.itemHeight = (int) ((float) ScreenInfo.getInstance().getScreenWidth() / bodyWidth * bodyHeight) - DensityUtil.dip2px(16);
        // Keeps a 119:157 width-to-height ratio, e.g. height 314 gives 314/157*119 = 238.
        result.itemWidth = (int) (result.itemHeight / 157f * 119f);
        return result;
    }

    /**
     * Both sizes default to 0 when the body dimensions are not positive.
     */
    private class RectInfo {
        int itemWidth;
        int itemHeight;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (mVideoPlayer != null) {
            // Unlike bind, attaching starts playback only when a network connection is present.
            if (NetworkUtil.isNetWorkConnected(getContext())) {
                mVideoPlayer.start();
            }
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (mVideoPlayer != null) {
            // Releasing on detach frees the player when the card leaves the window.
            mVideoPlayer.release();
        }
    }

    @Override
    public void onStartTemporaryDetach() {
        // A temporary detach also releases the player.
        super.onStartTemporaryDetach();
        if (mVideoPlayer != null) {
            mVideoPlayer.release();
        }
    }

}
