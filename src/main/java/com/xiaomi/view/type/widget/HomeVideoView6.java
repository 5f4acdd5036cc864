/*
 * Shows one muted video player above a horizontal strip of thumbnails, and tapping a video
 * thumbnail moves the player to that item. bind() sizes the player and the strip from the screen
 * width, picks the first item with a video URL as the current one, and builds a new adapter whose
 * selection callback calls setCurrentVideo. mCurrentVideoItem and mCurrentPosition record which
 * item the player holds. Playback pauses and resumes on visibility changes and on screen-off or
 * unlock broadcasts. The receiver is registered on attach and unregistered on detach, and the
 * player is also released on detach.
 */
package com.xiaomi.view.type.widget;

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
import com.xiaomi.shop.view.type.R;
import com.xiaomi.shop2.util.ArrayUtils;
import com.xiaomi.shop2.util.DensityUtil;
import com.xiaomi.shop2.util.PicUtil;
import com.xiaomi.shop2.util.ScreenInfo;
import com.xiaomi.view.type.model.HomeSection;
import com.xiaomi.view.type.model.HomeSectionBody;
import com.xiaomi.view.type.model.HomeSectionItem;
import com.xiaomi.view.type.model.HomeThemeConstant;
import com.xiaomi.view.type2.view.CustRecylerView;

import java.util.ArrayList;

public class HomeVideoView6 extends LinearLayout implements IHomeItemView {
    /**
     * Gap between strip cells, in pixels. setBottomLayout subtracts two of these from the screen
     * width before dividing it among the cells.
     */
    private static final int DIVIDER_LINE_WIDTH = DensityUtil.dip2px(8);
    private NiceVideoPlayer mVideoPlayer;
    private ImageView mPlayImg;
    private TextView mTitle;
    private HomeSectionItem mCurrentVideoItem;
    /**
     * Index in the item list of the item the player holds. getFirstVideoItem and the selection
     * callback set it, and the callback uses it to ignore taps on the item already shown.
     */
    private int mCurrentPosition=0;
    private int mItemWidth = 0;
    private int mItemHeight=0;
    private CustRecylerView mRecyclerView;
    private HorizontalAdapter mAdapter;
    private DividerItemDecoration dividerItemDecoration;
    private DefaultPlayerController mController;
    /**
     * Last visibility passed to onVisibilityChanged. The screen receiver reads it so that
     * unlocking resumes playback only while this view is visible.
     */
    private int isVisiable=View.VISIBLE;
    private ScreenBroadcastReceiver mScreenReceiver;

    public HomeVideoView6(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.listitem_video6, this);
        mVideoPlayer=(NiceVideoPlayer)findViewById(R.id.video_player);
        mPlayImg=(ImageView) findViewById(R.id.iv_playImg);
        mTitle=(TextView)findViewById(R.id.tv_videoTitle);
        mRecyclerView = (CustRecylerView) findViewById(R.id.recycler_view);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        dividerItemDecoration = new DividerItemDecoration(getContext());
        mRecyclerView.addItemDecoration(dividerItemDecoration);
        // Created once per view and reused by every register and unregister pair in the attach and
        // detach callbacks.
        mScreenReceiver=new ScreenBroadcastReceiver();
    }


    @Override
    public void bind(HomeSection section, int position, int hotZoneWidth) {
        HomeSectionBody mBody=section.mBody;
        if(mBody!=null){
            setBodyColor(mBody);
            setVideoLayout();
            ArrayList<HomeSectionItem> mItems=mBody.mItems;
            if(!ArrayUtils.checkArrayEmpty(mItems)){
                mCurrentVideoItem = getFirstVideoItem(mItems);
                if (mCurrentVideoItem != null) {
                    setCurrentVideo();
                }else {
                    mVideoPlayer.release();
                    mPlayImg.setVisibility(GONE);
                    mPlayImg.setOnClickListener(null);
                    mTitle.setText("");
                    mTitle.setVisibility(GONE);
                    if (mController != null) {
                        mController.setCenterStartVisible(false);
                        mController.imageView().setImageDrawable(null);
                    }
                }
                // Must run before setBottomData, because the adapter reads mItemWidth and
                // mItemHeight once, when it is constructed.
                setBottomLayout(mItems);
                setBottomData(mItems);
            }
        }

    }

    /**
     * Up to three items share the width equally, with one pixel added back when integer division
     * leaves a remainder. Example with a 24px gap: a 1081px screen gives 1033/3 = 344 and a
     * remainder of 1081-1032-48 = 1, so cells are 345 wide. With more than three items the width
     * is divided by 2.8, so part of a further cell shows and hints at scrolling. For example,
     * 1032/2.8 gives 368, and the height is 368*9/16 = 207.
     */
    private void setBottomLayout(ArrayList<HomeSectionItem> mItems) {
        int screenWidth= ScreenInfo.getInstance().getScreenWidth();
        if(mItems.size()<=3){
            mItemWidth=(screenWidth-DIVIDER_LINE_WIDTH*2)/3;
            int number=screenWidth-mItemWidth*3-DIVIDER_LINE_WIDTH*2;
            if(number>0){
                mItemWidth=mItemWidth+1;
            }

        }else{
            mItemWidth=(int) ((screenWidth-DIVIDER_LINE_WIDTH*2) / 2.8);
        }
        mItemHeight = mItemWidth * 9 / 16;
        // The params are changed in place, and the strip is as tall as one cell.
        ViewGroup.LayoutParams layoutParams = mRecyclerView.getLayoutParams();
        layoutParams.width = screenWidth;
        layoutParams.height = mItemHeight;
    }

    private void setBottomData(ArrayList<HomeSectionItem> mItems) {
        // A new adapter is built on every bind, so the previous adapter and its callback are
        // dropped.
        mAdapter = new HorizontalAdapter(getContext(), mItemWidth,mItemHeight,new HorizontalAdapter.onVideoItemListener() {
            @Override
            public void onVideoItemSelected(int position, HomeSectionItem item) {
                // NO_POSITION is reported when the holder is no longer tied to an adapter
                // position. Skipping the current position keeps a tap on the item already shown
                // from reloading it.
                if (position != RecyclerView.NO_POSITION && position != mCurrentPosition) {
                    mCurrentVideoItem = item;
                    mCurrentPosition = position;
                    setCurrentVideo();
                }
            }
        });

        mRecyclerView.setAdapter(mAdapter);
        mAdapter.updateData(mItems);
        // Jumps back to the start, because this view can be rebound to a different section.
        mRecyclerView.scrollToPosition(0);
    }

    private void setVideoLayout() {
        int screenWidth=ScreenInfo.getInstance().getScreenWidth();
        // Gives a 16:9 player, for example 1080*9/16 = 607 on a 1080px screen.
        int videoHeight=screenWidth*9/16;
        ViewGroup.LayoutParams layoutParams = mVideoPlayer.getLayoutParams();
        layoutParams.width = screenWidth;
        layoutParams.height = videoHeight;
    }

    private void setBodyColor(HomeSectionBody mBody) {
        // Color.parseColor throws IllegalArgumentException for a string it cannot parse. The
        // background is replaced only when it is not already a ColorDrawable of the same color.
        if (!TextUtils.isEmpty(mBody.mBgColor)) {
            int bgColor=Color.parseColor(mBody.mBgColor);
            if(getBackground()!=null&&getBackground() instanceof ColorDrawable) {
                if (((ColorDrawable) getBackground()).getColor() != bgColor) {
                    setBackgroundColor(bgColor);
                }
            }else{
                setBackgroundColor(bgColor);
            }
        }
    }

    @Override
    public void draw(HomeSection data) {

    }

    /**
     * Builds a new controller on every call, set up as muted, without a title and without
     * fullscreen. It loads the item's cover into the controller image and prepares the new path on
     * the player without starting it, so playback begins only when mPlayImg is tapped. It reads
     * mCurrentVideoItem straight away, so callers call it only after that field has been set to an
     * item.
     */
    private void setCurrentVideo(){
        mController = new DefaultPlayerController(getContext());
        mVideoPlayer.setController(mController);
        mVideoPlayer.setNetInterceptor( new DefaultNetInterceptor(getContext(),mVideoPlayer,mController));
        mController.setTitle("");
        mController.setLenght(0);
        mController.setCanClickFull(false);
        mController.setMute(true);
        mController.setCenterStartVisible(false);
        // The mute control stays hidden until the user starts playback, and the click handler
        // below then shows it.
        mController.showNormalMute(false);
        if(!TextUtils.isEmpty(mCurrentVideoItem.mTitle)){
            mTitle.setVisibility(VISIBLE);
            mTitle.setText(mCurrentVideoItem.mTitle);
        }else{
            mTitle.setText("");
            mTitle.setVisibility(GONE);
        }

        if(mCurrentVideoItem!=null&&!TextUtils.isEmpty(mCurrentVideoItem.mImageUrl)){
            ColorDrawable placeholder = new ColorDrawable(HomeThemeConstant.HOME_THEME_IMAGE_PLACE_HOLDER_COLOR);
            PicUtil.getInstance().load(mCurrentVideoItem.mImageUrl).placeholder(placeholder).into(mController.imageView());
        }

        if(!TextUtils.isEmpty(mCurrentVideoItem.mVideoUrl)){
            mPlayImg.setVisibility(VISIBLE);
            // Releasing first stops whatever the player held before it is given the new path.
            mVideoPlayer.release();
            mVideoPlayer.setVideoPath(mCurrentVideoItem.mVideoUrl, null);
            // Starting playback hides the overlay and the title, and they appear again the next
            // time setCurrentVideo runs.
            mPlayImg.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    mVideoPlayer.start();
                    mPlayImg.setVisibility(GONE);
                    mTitle.setVisibility(GONE);
                    if(mController!=null){
                        mController.showNormalMute(true);
                    }
                }
            });
        }

    }

    private boolean isVideoItem(HomeSectionItem item) {
        if (item != null && !TextUtils.isEmpty(item.mVideoUrl)) {
            return true;
        }
        return false;
    }

    /**
     * Also stores the index of the match in mCurrentPosition. For example, for [image, video,
     * video] it returns the item at index 1 and sets mCurrentPosition to 1. When no item qualifies
     * it returns null and leaves mCurrentPosition unchanged.
     */
    private HomeSectionItem getFirstVideoItem(ArrayList<HomeSectionItem> items) {
        if (!ArrayUtils.checkArrayEmpty(items)) {
            for (int i = 0; i < items.size(); i++) {
                HomeSectionItem currentItem = items.get(i);
                if (isVideoItem(currentItem)) {
                    mCurrentPosition = i;
                    return currentItem;
                }
            }
        }
        return null;
    }

    static class HorizontalHolder extends RecyclerView.ViewHolder {
        private ImageView mVideoImg;
        private ImageView mPlayImg;


        public HorizontalHolder(View itemView) {
            super(itemView);
            mVideoImg = (ImageView) itemView.findViewById(R.id.iv_videoImg);
            mPlayImg=(ImageView) itemView.findViewById(R.id.iv_playImg);
        }
    }


    /**
     * Lays out every cell at the width and height given to the constructor, and forwards taps on
     * video items to the listener.
     */
    static class HorizontalAdapter extends RecyclerView.Adapter<HorizontalHolder> {
        private Context mContext;

        private ArrayList<HomeSectionItem> mList = new ArrayList<>();
        private onVideoItemListener mListener;

        private int width=0;
        private int height=0;


        /**
         * Copies the references into its own list, so the adapter keeps its contents if the
         * caller's list object is later changed.
         */
        public void updateData(ArrayList<HomeSectionItem> list) {
            if (mList != null) {
                this.mList.clear();
                this.mList.addAll(list);
            }
            notifyDataSetChanged();
        }


        public HorizontalAdapter(Context context,int mItemWidth, int mItemHeight, onVideoItemListener listener) {
            mContext = context;
            mListener = listener;
            width = mItemWidth;
            height = mItemHeight;
        }

        public interface onVideoItemListener {
            public void onVideoItemSelected(int position, HomeSectionItem item);
        }

        @Override
        public HorizontalHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.item_list_video6, viewGroup, false);
            // Sizes are applied only when both are positive. Otherwise the cell keeps the params
            // from its layout file.
            if (width > 0 && height > 0) {
                view.setLayoutParams(new ViewGroup.LayoutParams(width, height));
            }
            return new HorizontalHolder(view);
        }

        @Override
        public void onBindViewHolder(final HorizontalHolder holder, int position) {
            final HomeSectionItem item = mList.get(position);
            if (item != null) {
                ColorDrawable placeholder = new ColorDrawable(HomeThemeConstant.HOME_THEME_IMAGE_PLACE_HOLDER_COLOR);
                // The cover and the play icon report the same selection. getAdapterPosition is
                // read at click time, so the position is still right after data changes. Non-video
                // cells clear both listeners, because holders are reused for other items.
                if (isVideoItem(item)) {
                    holder.mPlayImg.setVisibility(VISIBLE);
                    holder.mVideoImg.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if(mListener!=null){
                                mListener.onVideoItemSelected(holder.getAdapterPosition(),item);
                            }
                        }
                    });
                    holder.mPlayImg.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if(mListener!=null){
                                mListener.onVideoItemSelected(holder.getAdapterPosition(),item);
                            }
                        }
                    });
                } else {
                    holder.mPlayImg.setVisibility(GONE);
                    holder.mVideoImg.setOnClickListener(null);
                    holder.mPlayImg.setOnClickListener(null);
                }
                // Every item loads its image, whether or not it is a video.
                PicUtil.getInstance().load(item.mImageUrl).placeholder(placeholder).into(holder.mVideoImg);

            }
        }

        @Override
        public int getItemCount() {
            return mList.size();
        }


        private boolean isVideoItem(HomeSectionItem item) {
            if (item != null && !TextUtils.isEmpty(item.mVideoUrl)) {
                return true;
            }
            return false;
        }

    }



    static class DividerItemDecoration extends RecyclerView.ItemDecoration {

        private Drawable mDivider;

        public DividerItemDecoration(Context context) {
            mDivider = context.getResources().getDrawable(R.drawable.horizontal_recycler_divider_video6);
        }

        @Override
        public void onDraw(Canvas c, RecyclerView parent) {
            drawHorizontal(c, parent);
        }


        /**
         * Paints the divider just to the right of each visible child, from the child's right edge
         * plus its margin, across the inner height of the list.
         */
        public void drawHorizontal(Canvas c, RecyclerView parent) {
            final int top = parent.getPaddingTop();
            final int bottom = parent.getHeight() - parent.getPaddingBottom();
            final int childCount = parent.getChildCount();
            for (int i = 0; i < childCount; i++) {
                final View child = parent.getChildAt(i);
                final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
                final int left = child.getRight() + params.rightMargin;
                final int right = left + mDivider.getIntrinsicWidth();
                mDivider.setBounds(left, top, right, bottom);
                mDivider.draw(c);
            }
        }

        @Override
        public void getItemOffsets(Rect outRect, int pos, RecyclerView parent) {
            if(pos==0){
                outRect.set(0, 0, mDivider.getIntrinsicWidth(), 0);
            }else{
                outRect.set(0, 0, mDivider.getIntrinsicWidth(), 0);
            }
        }
    }

    /**
     * Three actions are registered, but the receiver acts only on SCREEN_OFF and USER_PRESENT.
     * Screen-on by itself leaves a paused video paused until the device is unlocked.
     */
    private void registerListener() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_SCREEN_ON); // 亮屏广播
        filter.addAction(Intent.ACTION_SCREEN_OFF); // 灭屏广播
        filter.addAction(Intent.ACTION_USER_PRESENT); // 解锁广播
        getContext().registerReceiver(mScreenReceiver, filter);
    }

    @Override
    protected void onVisibilityChanged(@NonNull View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        isVisiable=visibility;
        if(isVisiable!=View.VISIBLE){
            if(mVideoPlayer!=null&&mVideoPlayer.isPlaying()){
                mVideoPlayer.pause();
            }
        }else if(isVisiable==View.VISIBLE){
            if(mVideoPlayer!=null&&mVideoPlayer.isPaused()){
                mVideoPlayer.restart();
            }

        }
    }

    @Override
    public void onFinishTemporaryDetach() {
        super.onFinishTemporaryDetach();
        if (mVideoPlayer != null) {
            mVideoPlayer.release();
            if (mCurrentVideoItem != null) {
                setCurrentVideo();
            }
        }
    }

    /**
     * unregisterReceiver throws IllegalArgumentException for a receiver that is not registered.
     * Calling this method in addition to the detach callback therefore makes the second unregister
     * throw.
     */
    public void unregisterListener() {
        if (getContext() != null && mScreenReceiver != null) {
            getContext().unregisterReceiver(mScreenReceiver);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        registerListener();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (mVideoPlayer != null) {
            mVideoPlayer.release();
        }
        unregisterListener();
    }

    /**
     * Screen-off pauses playback. Unlocking resumes it only when the player is paused and this
     * view was last reported as visible.
     */
    private class ScreenBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (Intent.ACTION_SCREEN_OFF.equals(action)) {
                if (mVideoPlayer != null && mVideoPlayer.isPlaying()) {
                    mVideoPlayer.pause();
                }
            } else if (Intent.ACTION_USER_PRESENT.equals(action)) {
                // 解锁后，若视图可见且视频处于暂停状态则恢复播放
                if (mVideoPlayer != null && mVideoPlayer.isPaused() && isVisiable == View.VISIBLE) {
                    mVideoPlayer.restart();
                }
            }
        }
    }
}
