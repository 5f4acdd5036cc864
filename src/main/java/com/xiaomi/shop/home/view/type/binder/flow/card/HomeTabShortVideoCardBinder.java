/*
 * Binds short-video cards in a StaggeredGridLayoutManager list and autoplays one visible video
 * after scrolling. onCreateView configures each holder's player once: looped, muted, with touch
 * off and only the cover controller. onBindData then shows the player with its cover image and
 * video path, plus title, author avatar, name and praise text. The owner forwards scroll events to
 * onReceiveRecyclerScrollEvent, which debounces them on mRecyclerView. mVideoRun then scans the
 * completely visible positions and starts the first idle player through the MiVideoPlayingManager
 * keyed by mVideoTag. A player still in the playing state is released when its holder detaches or
 * is recycled.
 */
package com.xiaomi.shop.home.view.type.binder.flow.card;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.xiaomi.shop.home.view.type.R;
import com.xiaomi.shop.home.view.type.binder.flow.fragment.HomeTabPageFragment;
import com.xiaomi.shop.lib.video2.base.MiVideoConfig;
import com.xiaomi.shop.lib.video2.base.MiVideoPlayerView;
import com.xiaomi.shop.lib.video2.base.MiVideoPlayingManager;
import com.xiaomi.shop.lib.video2.controller.MiVideoControllerHelper;
import com.xiaomi.shop2.util.PicUtil;
import com.xiaomi.shop2.widget.transformation.RoundedTransformationBuilder;
import com.xiaomi.view.type.adapter2.MultiRecyclerAdapter;
import com.xiaomi.view.type.adapter2.ViewType;
import com.xiaomi.view.type.model.HomeSectionItem;

@ViewType("homev4_short_video_card")
public class HomeTabShortVideoCardBinder extends HomeTabCardBaseBinder {
    /**
     * Runs 300ms after the last scroll event; it returns at once when the RecyclerView has no
     * layout manager.
     */
    private Runnable mVideoRun = new Runnable() {
        @Override
        public void run() {
            StaggeredGridLayoutManager layoutManager = ((StaggeredGridLayoutManager) mRecyclerView.getLayoutManager());
            if (layoutManager == null) {
                return;
            }
            // Each span reports its own first and last completely visible position, so the scan
            // runs from the smallest first to the largest last; e.g. two spans with firsts [3,4]
            // and lasts [7,8] give the range 3 to 8.
            int[] positions = new int[layoutManager.getSpanCount()];
            int firstPosition = getMinPosition(layoutManager.findFirstCompletelyVisibleItemPositions(positions));

            positions = new int[layoutManager.getSpanCount()];
            int lastPosition = getMaxPosition(layoutManager.findLastCompletelyVisibleItemPositions(positions));

            // When first and last are both 0, nothing is started.
            if (firstPosition == lastPosition && firstPosition == 0) {
                return;
            }

            for (int curPosition = firstPosition; curPosition <= lastPosition; curPosition++) {
                View view = layoutManager.findViewByPosition(curPosition);
                if (view != null) {
                    MiVideoPlayerView videoPlayerView = view.findViewById(R.id.cardShortVideoPlayer);
                    if (videoPlayerView != null && videoPlayerView.getVisibility() == View.VISIBLE) {
                        // Only a visible player with a non-empty path that is not already playing
                        // or preparing is started, and the loop stops after the first start, so
                        // each run starts at most one video.
                        if (!TextUtils.isEmpty(videoPlayerView.getVideoPath()) && !videoPlayerView.isInPlayOrPrepareState()) {
                            MiVideoPlayingManager.getInstance(mVideoTag).startVideo(curPosition, videoPlayerView);
                            break;
                        }
                    }
                }
            }
        }
    };
    /**
     * Supplied by the constructor; the runnable reads its layout manager, and postPlayVideo uses
     * it to post and cancel the runnable.
     */
    private RecyclerView mRecyclerView;


    public HomeTabShortVideoCardBinder(HomeTabPageFragment fragment, RecyclerView recyclerView) {
        super(fragment);
        mRecyclerView = recyclerView;
    }

    @Override
    public int getLayoutRes() {
        return R.layout.homev2_lib_binder_tab_card_short_video;
    }

    @Override
    protected void onBindData(MultiRecyclerAdapter.BaseViewHolder holder, int position, HomeSectionItem item) {
        setContainerPadding(holder);
        // The top area is given a height of getItemWidth() and the full parent width.
        holder.getView(R.id.topContainer).setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, getItemWidth()));
        ImageView imageView = holder.getView(R.id.image);
        MiVideoPlayerView videoPlayerView = holder.getView(R.id.cardShortVideoPlayer);
        // With video shown, the plain image is hidden and the cover URL goes to the player's
        // holder controller instead; otherwise the image view loads the same URL.
        if (isShowVideo()) {
            videoPlayerView.setVisibility(View.VISIBLE);
            imageView.setVisibility(View.GONE);
            videoPlayerView.getControllerHelper().getHolderController().setImgUrl(item.mNewImageUrl);
            videoPlayerView.setVideoPath(item.mVideoUrl, null);
        } else {
            videoPlayerView.setVisibility(View.GONE);
            imageView.setVisibility(View.VISIBLE);
            loadImage(imageView, item.mNewImageUrl);
        }

        TextView title = holder.getView(R.id.title);
        title.setPadding(0, 0, 0, getActualPxFromDp(6));
        title.setText(item.mTitle);
        title.getPaint().setFakeBoldText(true);//商品标题加粗

        ImageView header = holder.getView(R.id.header);
        header.setLayoutParams(new LinearLayout.LayoutParams(getActualPxFromDp(22), getActualPxFromDp(22)));
        // The author avatar is 22dp square and loaded with an oval rounding transformation.
        PicUtil.getInstance().load(item.mImageUrl).fit().transform(new RoundedTransformationBuilder().oval(true).build()).into(header);

        TextView name = holder.getView(R.id.name);
        name.setPadding(getActualPxFromDp(5), 0, 0, 0);
        name.setText(item.mMoreName);

        ImageView praiseImg = holder.getView(R.id.praiseImg);
        praiseImg.setLayoutParams(new LinearLayout.LayoutParams(getActualPxFromDp(11), getActualPxFromDp(11)));

        TextView priseNum = holder.getView(R.id.priseNum);
        priseNum.setText(item.mSubTitle);
        priseNum.setPadding(getActualPxFromDp(5), 0, 0, 0);

    }

    @Override
    public void onCreateView(MultiRecyclerAdapter.BaseViewHolder holder) {
        super.onCreateView(holder);
        if (isShowVideo()) {
            MiVideoPlayerView videoPlayerView = holder.getView(R.id.cardShortVideoPlayer);
            MiVideoConfig miVideoConfig = new MiVideoConfig.Builder()
                    .setLoopPlay(true).setScaleType(1)
                    .setMute(true)
                    .setTouchListener(false)// 是否支持滑动屏幕
                    .setBgColor(R.color.homev2_lib_video_bg_color)
                    .setAddDefaultInterceptor(false)//不需要禁止自动播放的功能
                    .build();
            videoPlayerView.setMiVideoConfig(miVideoConfig);
            videoPlayerView.addPlayStateChangeOrEventListener(
                    new MiVideoControllerHelper.Builder(videoPlayerView.getContext(), videoPlayerView)
                            .setAllControllerEnable(false)
                            .setHolderControllerEnable(true)//使用封面控制包含 初始化暂停按钮的能力
                            .setHolderInitShow(true)//初始化 显示播放封面按钮
                            .setHolderShowProgress(false)//显示播放封面时，是否显示播放进度
                            .setShowBufferProgress(false)//是否显示缓冲进度
                            .build());
        }
    }

    @Override
    protected boolean isSetFeedBackView() {
        return false;
    }

    /**
     * Entry point for scroll notifications from the owner; it does nothing when isShowVideo
     * returns false.
     */
    public void onReceiveRecyclerScrollEvent() {
        if (isShowVideo()) {
            postPlayVideo();
        }
    }

    private void postPlayVideo() {
        // Removing the pending run first collapses bursts of events: events at 0, 100 and 200ms
        // lead to a single run at about 500ms.
        mRecyclerView.removeCallbacks(mVideoRun);
        mRecyclerView.postDelayed(mVideoRun, 300);
    }

    // 返回数组中最大的元素值
    private int getMaxPosition(int[] arr) {
        // An empty array gives 0, the same fallback used by getMinPosition.
        if (arr.length <= 0) {
            return 0;
        }
        int max = arr[0];
        for (int i = 0; i < arr.length; i++) {
            if (arr[i] > max) {
                max = arr[i];
            }
        }
        return max;
    }

    // 返回数组中最小的元素值
    private int getMinPosition(int[] arr) {
        // An empty array gives 0; otherwise the smallest element is returned.
        if (arr.length <= 0) {
            return 0;
        }
        int min = arr[0];
        for (int i = 0; i < arr.length; i++) {
            if (arr[i] < min) {
                min = arr[i];
            }
        }
        return min;
    }

    @Override
    public int getType() {
        // Type code 4 for this binder.
        return 4;
    }

    /**
     * 是否展示视频页面 true展示
     */
    protected boolean isShowVideo() {
        // Always true here; as a protected method it can be overridden to use the image-only path
        // everywhere the flag is checked.
        return true;
    }

    @Override
    public void onViewDetachedFromWindow(MultiRecyclerAdapter.BaseViewHolder holder) {
        super.onViewDetachedFromWindow(holder);
        if (isShowVideo()) {
            if (((MiVideoPlayerView) holder.getView(R.id.cardShortVideoPlayer)).getCurPlayState() == MiVideoPlayerView.STATE.PLAYING) {
                ((MiVideoPlayerView) holder.getView(R.id.cardShortVideoPlayer)).release();
            }
        }
    }

    @Override
    public void onViewRecycled(MultiRecyclerAdapter.BaseViewHolder holder) {
        // Recycling applies the same rule, so a holder reused for another item does not keep a
        // playing video.
        super.onViewRecycled(holder);
        if (isShowVideo()) {
            if (((MiVideoPlayerView) holder.getView(R.id.cardShortVideoPlayer)).getCurPlayState() == MiVideoPlayerView.STATE.PLAYING) {
                ((MiVideoPlayerView) holder.getView(R.id.cardShortVideoPlayer)).release();
            }
        }
    }
}
