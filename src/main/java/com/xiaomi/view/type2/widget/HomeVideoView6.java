/*
 * A home-feed section view that shows one large video player above a horizontal strip of
 * thumbnails. bind sizes the player to 16:9 at screen width, picks the first item with a video URL
 * as the current one, then sizes and fills the strip. Tapping a video thumbnail reaches
 * onVideoItemSelected through the adapter's listener, which swaps mCurrentVideoItem and calls
 * setCurrentVideo again. setCurrentVideo builds a fresh muted controller each time, loads the
 * cover, and arms the overlay play button that actually starts playback. Playback pauses when the
 * view turns invisible or the screen turns off, and resumes on becoming visible or on unlock while
 * visible; the screen receiver lives between attach and detach, and detach also releases the
 * player.
 */
package com.xiaomi.view.type2.widget;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.xiaomi.shop.lib.video.DefaultNetInterceptor;
import com.xiaomi.shop.lib.video.DefaultPlayerController;
import com.xiaomi.shop.lib.video.NiceVideoPlayer;
import com.xiaomi.shop.view.type2.R;
import com.xiaomi.shop2.util.ArrayUtils;
import com.xiaomi.shop2.util.DensityUtil;
import com.xiaomi.shop2.util.PicUtil;
import com.xiaomi.shop2.util.ScreenInfo;
import com.xiaomi.view.type2.model.HomeSection;
import com.xiaomi.view.type2.model.HomeSectionBody;
import com.xiaomi.view.type.model.HomeSectionItem;
import com.xiaomi.view.type2.model.HomeThemeConstant;
import com.xiaomi.view.type2.view.CustRecylerView;

import java.util.ArrayList;

public class HomeVideoView6 extends LinearLayout implements IHomeItemView {

    /**
     * Gap in pixels, computed once from 8 dp; setBottomLayout subtracts it twice from the screen
     * width before dividing the rest among the thumbnails.
     */
    private static final int DIVIDER_LINE_WIDTH = DensityUtil.dip2px(8);
    private NiceVideoPlayer mVideoPlayer;
    private DefaultPlayerController mController;
    private TextView mTitle;
    private ImageView mPlayImg;
    private CustRecylerView  mRecyclerView;
    private HorizontalAdapter mAdapter;
    private DividerItemDecoration dividerItemDecoration;
    /**
     * Item whose cover and video are loaded into the big player; set by getFirstVideoItem during
     * bind or by a strip tap.
     */
    private HomeSectionItem mCurrentVideoItem;
    /**
     * Index in the bound list of the current video; the strip listener ignores taps on this index
     * so the same video is not reloaded.
     */
    private int mCurrentPosition = 0;
    /**
     * Thumbnail size from setBottomLayout, captured by each new adapter when it is created.
     */
    private int mItemWidth = 0;
    private int mItemHeight = 0;
    /**
     * Written in onVisibilityChanged and read by the screen receiver, so unlocking does not resume
     * a video the user cannot see.
     */
    private int isVisiable = 0;//0是显示  4不显示
    /**
     * Created once here but registered only while attached to a window.
     */
    private ScreenBroadcastReceiver mScreenReceiver;

    public HomeVideoView6(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.recycler_item_video6, this);
        mVideoPlayer = findViewById(R.id.video_player);
        mPlayImg = findViewById(R.id.iv_playImg);
        mTitle = findViewById(R.id.tv_videoTitle);
        mRecyclerView = findViewById(R.id.recycler_view);
        // Horizontal, not reversed, so item 0 is at the left edge.
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext(),LinearLayoutManager.HORIZONTAL,false));
        dividerItemDecoration = new DividerItemDecoration(getContext());
        mRecyclerView.addItemDecoration(dividerItemDecoration);

        mScreenReceiver = new ScreenBroadcastReceiver();
    }

    /**
     * Does nothing when the body is null, and an empty item list leaves the previous player and
     * strip as they were.
     */
    @Override
    public void bind(HomeSection mSection, int position) {
        //背景色
        HomeSectionBody mBody = mSection.mBody;
        if(mBody != null) {
            setBodyColor(mBody);
            setVideoLayout();

            ArrayList<HomeSectionItem> mItems = mBody.mItems;
            if (!ArrayUtils.checkArrayEmpty(mItems)) {
                mCurrentVideoItem = getFirstVideoItem(mItems);
                // All items are images: clear the cover, title and play button and release the
                // player, but only if a controller exists from an earlier bind.
                if(mCurrentVideoItem != null) {
                    setCurrentVideo();
                }else if(mController != null) {
                    mController.setCenterStartVisible(false);
                    mVideoPlayer.release();
                    mController.imageView().setImageDrawable(null);
                    mPlayImg.setVisibility(GONE);
                    mPlayImg.setOnClickListener(null);
                    mTitle.setText("");
                    mTitle.setVisibility(GONE);
                }
                // The layout must be computed first because the adapter copies mItemWidth and
                // mItemHeight when it is constructed.
                setBottomLayout(mItems);
                setBottomData(mItems);
            }
        }
    }

    /**
     * With a 1080 px screen and a 24 px gap, three or fewer items give (1080-48)/3 = 344 px wide
     * and 344*9/16 = 193 px high; more items give (int)(1032/2.8) = 368 px and 207 px, so part of
     * a fourth item shows as a scroll hint.
     */
    private void setBottomLayout(ArrayList<HomeSectionItem> mItems) {
        int width =  ScreenInfo.getInstance().getScreenWidth();
        if(mItems.size() <= 3) {
            mItemWidth = (width - DIVIDER_LINE_WIDTH*2)/3;
            // Integer division drops the remainder; for a 1081 px screen 1033/3 = 344 leaves 1 px,
            // so the width becomes 345 and the three items fill the row.
            if(width - 3*mItemWidth - DIVIDER_LINE_WIDTH*2 >  0) {
                mItemWidth=mItemWidth + 1;
            }
        }else {
            mItemWidth = (int)((width - DIVIDER_LINE_WIDTH*2)/2.8);
        }
        mItemHeight = mItemWidth*9/16;
        // The strip's existing params object is changed in place: full screen width, one thumbnail
        // tall.
        ViewGroup.LayoutParams params = mRecyclerView.getLayoutParams();
        params.width = width;
        params.height = mItemHeight;
    }

    /**
     * A new adapter is built on every bind, so the listener and item size always match the latest
     * layout.
     */
    private void setBottomData(ArrayList<HomeSectionItem> mItems) {
        mAdapter = new HorizontalAdapter(getContext(),mItemWidth,mItemHeight,new HorizontalAdapter.onVideoItemListener(){
            @Override
            public void onVideoItemSelected(int position, HomeSectionItem mSelectedItem) {
                // A tap on the video already playing is ignored; any other video index replaces
                // the current item and reloads the player.
                if(position != mCurrentPosition) {
                    mCurrentVideoItem = mSelectedItem;
                    mCurrentPosition = position;
                    setCurrentVideo();
                }
            }
        });
        mRecyclerView.setAdapter(mAdapter);
        mAdapter.updateData(mItems);
        // Resets the scroll offset so a rebound view starts at the first thumbnail.
        mRecyclerView.scrollToPosition(0);
    }

    /**
     * Full screen width at 16:9; for 1080 px the height is 9720/16 = 607 px.
     */
    private void setVideoLayout() {
        int width =  ScreenInfo.getInstance().getScreenWidth();
        int height = width*9/16;
        ViewGroup.LayoutParams params = mVideoPlayer.getLayoutParams();
        params.width = width;
        params.height = height;
    }

    /**
     * Color.parseColor throws IllegalArgumentException for a string it cannot read; an empty
     * colour keeps the current background.
     */
    private void setBodyColor(HomeSectionBody mBody) {
        if(!TextUtils.isEmpty(mBody.mBgColor) ) {
            int bodyColor = Color.parseColor(mBody.mBgColor);
            // Only an existing ColorDrawable of the same colour skips the update; any other
            // background is replaced.
            if(getBackground() != null && getBackground() instanceof ColorDrawable) {
                int currentColor = ((ColorDrawable)getBackground()).getColor();
                if(currentColor != bodyColor) {
                    setBackgroundColor(bodyColor);
                }
            }else {
                setBackgroundColor(bodyColor);
            }
        }
    }

    /**
     * Expects mCurrentVideoItem to be non-null, since its title is read before any null check.
     * Each call creates a new controller that is muted, shows no length, title or center start
     * button, and cannot go full screen.
     */
    private void setCurrentVideo() {
        mController = new DefaultPlayerController(getContext());
        mVideoPlayer.setController(mController);
        mVideoPlayer.setNetInterceptor(new DefaultNetInterceptor(getContext(), mVideoPlayer, mController));
        mController.setTitle("");
        mController.setLenght(0);
        mController.setCanClickFull(false);
        mController.setMute(true);
        mController.setCenterStartVisible(false);
        mController.showNormalMute(false);
        if(!TextUtils.isEmpty(mCurrentVideoItem.mTitle)) {
            mTitle.setVisibility(VISIBLE);
            mTitle.setText(mCurrentVideoItem.mTitle);
        }else {
            mTitle.setText("");
            mTitle.setVisibility(GONE);
        }

        // The cover goes into the controller's own image view, with the theme placeholder colour
        // shown while it loads.
        if(mCurrentVideoItem != null && !TextUtils.isEmpty(mCurrentVideoItem.mImageUrl)) {
            ColorDrawable placeHolder = new ColorDrawable(HomeThemeConstant.HOME_THEME_IMAGE_PLACE_HOLDER_COLOR);
            PicUtil.getInstance().load(mCurrentVideoItem.mImageUrl)
            .placeholder(placeHolder)
                    .into(mController.imageView());
        }

        if(!TextUtils.isEmpty(mCurrentVideoItem.mVideoUrl)) {
            mPlayImg.setVisibility(VISIBLE);
            // The previous stream is released before the new path is set; nothing plays until the
            // overlay button is tapped.
            mVideoPlayer.release();
            mVideoPlayer.setVideoPath(mCurrentVideoItem.mVideoUrl, null);
            mPlayImg.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    mVideoPlayer.start();
                    mPlayImg.setVisibility(GONE);
                    mTitle.setVisibility(GONE);
                    if(mController != null) {
                        mController.showNormalMute(true);
                    }
                }
            });
        }
    }

    /**
     * Linear scan that returns the first item with a non-empty video URL and records its index in
     * mCurrentPosition; it returns null for an empty list or one with only images.
     */
    private HomeSectionItem getFirstVideoItem(ArrayList<HomeSectionItem> mItems) {
        if(!ArrayUtils.checkArrayEmpty(mItems)){
            for(int i=0;i<mItems.size();i++) {
                HomeSectionItem item = mItems.get(i);
                if(isVideoItem(item)) {
                    mCurrentPosition=i;
                    return item;
                }
            }
        }
        return null;//全是图片
    }

    private boolean isVideoItem(HomeSectionItem item) {
        return item != null && !TextUtils.isEmpty(item.mVideoUrl);
    }

    /**
     * The receiver is registered on every attach and paired with the unregister in
     * onDetachedFromWindow.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        registerListener();
    }

    @Override
    protected void onDetachedFromWindow() {
        // Detaching releases the player, so a reattached view shows no running video until it is
        // bound or tapped again.
        super.onDetachedFromWindow();
        if(mVideoPlayer != null) {
            mVideoPlayer.release();
        }
        unregisterListener();
    }

    @Override
    public void onFinishTemporaryDetach() {
        // The view is back in place: playback and the receiver stay as they were until a full detach.
        super.onFinishTemporaryDetach();
    }

    /**
     * Must only be called after registerListener has registered mScreenReceiver.
     */
    public void unregisterListener() {
        if (null != getContext()) {
            if (null != mScreenReceiver) {
                getContext().unregisterReceiver(mScreenReceiver);
            }
        }
    }

    private void registerListener() {
        // Screen-on is listened for but handled by no branch; resuming waits for the unlock
        // broadcast.
        IntentFilter screenFilter = new IntentFilter();
        screenFilter.addAction(Intent.ACTION_SCREEN_ON); /*亮屏 */
        screenFilter.addAction(Intent.ACTION_SCREEN_OFF); /* 黑屏*/
        screenFilter.addAction(Intent.ACTION_USER_PRESENT); /* 屏幕解锁*/
        getContext().registerReceiver(mScreenReceiver, screenFilter);
    }

    /**
     * The value 4 is View.INVISIBLE and 0 is View.VISIBLE; any other value such as GONE is only
     * stored. Invisible pauses a playing video and visible restarts a paused one.
     */
    @Override
    protected void onVisibilityChanged(@NonNull View changedView,
                                       int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        isVisiable = visibility;
        if(visibility == 4) {
            if(mVideoPlayer != null && mVideoPlayer.isPlaying()){
                mVideoPlayer.pause();
            }
        }else if(visibility == 0) {
            if(mVideoPlayer != null && mVideoPlayer.isPaused()){
                mVideoPlayer.restart();
            }
        }
    }

    /**
     * Screen off pauses a playing video; unlock restarts a paused one only while isVisiable is 0.
     */
    private class ScreenBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (Intent.ACTION_SCREEN_OFF.equals(action)) {
                if(mVideoPlayer != null && mVideoPlayer.isPlaying()){
                    mVideoPlayer.pause();
                }
            } else if(Intent.ACTION_USER_PRESENT.equals(action)) {

                if(mVideoPlayer != null && mVideoPlayer.isPaused() && isVisiable == 0){
                    mVideoPlayer.restart();
                }
            }
        }
    }

    /**
     * Caches the thumbnail image and its play icon for one strip cell.
     */
    static class HorizontalHolder extends RecyclerView.ViewHolder {

        private ImageView mVideoImg;
        private ImageView mPlayImg;
        public HorizontalHolder(View itemView) {
            super(itemView);
            mVideoImg = itemView.findViewById(R.id.iv_videoImg);
            mPlayImg = itemView.findViewById(R.id.iv_playImg);
        }
    }


    /**
     * Keeps its own copy of the item list and builds every cell at the fixed size passed to the
     * constructor; taps on video cells are reported through onVideoItemListener.
     */
    static class HorizontalAdapter extends RecyclerView.Adapter<HorizontalHolder> {

        private ArrayList<HomeSectionItem> mList = new ArrayList<>();
        private Context mContext;
        private onVideoItemListener mListener;
        private int width = 0;
        private int height = 0;

        public HorizontalAdapter(Context mContext,int width,int height,onVideoItemListener listener) {
            super();
            this.mContext = mContext;
            this.mListener = listener;
            this.width = width;
            this.height = height;
        }

        /**
         * Replaces the whole list and redraws every cell.
         */
        public void updateData(ArrayList<HomeSectionItem> mlist) {
            if(mList != null) {
                mList.clear();
                mList.addAll(mlist);
            }
            notifyDataSetChanged();
        }

        @Override
        public HorizontalHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(mContext).inflate(R.layout.recycler_item_video6_item, parent, false);
            // A zero size keeps the size from the inflated layout.
            if(width > 0 && height >0) {
                itemView.setLayoutParams(new ViewGroup.LayoutParams(width,height));
            }
            return new HorizontalHolder(itemView);
        }

        @Override
        public void onBindViewHolder(HorizontalHolder holder, int position) {
            final HomeSectionItem item = mList.get(position);
            if(item != null) {
                ColorDrawable placeHolder = new ColorDrawable(HomeThemeConstant.HOME_THEME_IMAGE_PLACE_HOLDER_COLOR);
                if(isVideoItem(item)) {
                    holder.mPlayImg.setVisibility(View.VISIBLE);
                    holder.mVideoImg.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if(mListener != null) {
                                mListener.onVideoItemSelected(holder.getAdapterPosition(),item);
                            }
                        }
                    });
                    holder.mPlayImg.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if(mListener != null) {
                                mListener.onVideoItemSelected(holder.getAdapterPosition(),item);
                            }
                        }
                    });
                }else {
                    holder.mPlayImg.setVisibility(View.GONE);
                    holder.mVideoImg.setOnClickListener(null);
                    holder.mPlayImg.setOnClickListener(null);
                }
                PicUtil.getInstance().load(item.mImageUrl)
                .placeholder(placeHolder)
                    .into(holder.mVideoImg);
            }
        }

        @Override
        public int getItemCount() {
            return mList.size();
        }

        private boolean isVideoItem(HomeSectionItem item) {
            return item != null && !TextUtils.isEmpty(item.mVideoUrl);
        }

        public interface onVideoItemListener {
            void onVideoItemSelected(int position,HomeSectionItem mSelectedItem);
        }
    }

    /**
     * Reserves the divider drawable's intrinsic width to the right of every item and draws the
     * drawable in that gap across the strip's padded height.
     */
    static class DividerItemDecoration extends RecyclerView.ItemDecoration {

        private Drawable mDivider;

        public DividerItemDecoration(Context context) {
            mDivider = context.getResources().getDrawable(R.drawable.horizontal_recycler_divider_video6);
        }

        @Override
        public void onDraw(Canvas c, RecyclerView parent) {
            drawHorizontal(c, parent);
        }

        public void drawHorizontal(Canvas c, RecyclerView parent) {
            final int top = parent.getPaddingTop();
            final int bottom = parent.getHeight() - parent.getPaddingBottom();
            final int childCount = parent.getChildCount();
            for (int i = 0; i < childCount; i++){
                final View child = parent.getChildAt(i);
                RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
                // The divider starts right after the child's right margin and is as wide as the
                // drawable's intrinsic width.
                final int left = child.getRight() + params.rightMargin;
                final int right = left + mDivider.getIntrinsicWidth();
                mDivider.setBounds(left, top, right, bottom);
                mDivider.draw(c);
            }
        }

        @Override
        public void getItemOffsets(Rect outRect, int itemPosition, RecyclerView parent) {
            if(itemPosition == 0) {
                outRect.set(0, 0,  mDivider.getIntrinsicWidth(), 0);
            }else {
                outRect.set(0, 0, mDivider.getIntrinsicWidth(), 0);
            }
        }
    }

}
