/*
 * Binds a short-video card in a staggered feed. Each card shows either a muted, looping video
 * player with a cover image or, when isShowVideo() is false, a static image, plus a title, a round
 * header image and two text lines. Autoplay is driven by scroll events:
 * onReceiveRecyclerScrollEvent debounces onto the shared RecyclerView, and the posted runnable
 * scans the completely visible positions and starts one idle card video through the playing
 * manager for mVideoTag. Players are configured once in onCreateView and given their cover and
 * path in onBindData. They are released when hidden while not idle, and on detach or recycle while
 * playing.
 */
package com.xiaomi.shop.home.view.type.binder.flow.card;

import android.text.TextUtils;
import android.view.View;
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

@ViewType("homev5_short_video_card")
public class HomeTabShortVideoCardBinder_v5 extends HomeTabCardBaseBinder {
    /**
     * The list whose layout manager the autoplay runnable queries and on which it is posted; the
     * cast in the runnable throws ClassCastException if the list uses any layout manager other
     * than StaggeredGridLayoutManager.
     */
    private RecyclerView mRecyclerView;
    // Starts the first completely visible card video that is not already playing or preparing.
    private Runnable mVideoRun = new Runnable() {
        @Override
        public void run() {
            final StaggeredGridLayoutManager layoutManager = (StaggeredGridLayoutManager) mRecyclerView.getLayoutManager();
            if (layoutManager == null) return;
            // One slot per span: each span's first completely visible position is written here,
            // and the smallest becomes the scan start; with two spans reporting [3, 4], min is 3.
            int[] firstItems = new int[layoutManager.getSpanCount()];
            layoutManager.findFirstCompletelyVisibleItemPositions(firstItems);
            int min = getMinPosition(firstItems);
            int[] lastItems = new int[layoutManager.getSpanCount()];
            // Likewise the largest last completely visible position ends the scan; [7, 8] gives 8,
            // so positions 3 through 8 are checked in order.
            layoutManager.findLastCompletelyVisibleItemPositions(lastItems);
            int maxPosition = getMaxPosition(lastItems);
            // Skips the scan when both bounds are 0, so a range holding only position 0 never
            // autoplays.
            if (min == maxPosition && min == 0) return;
            for (int i = min; i <= maxPosition; i++) {
                View view = layoutManager.findViewByPosition(i);
                // Positions with no laid-out child view are skipped.
                if (view == null) continue;
                // Items without a player view of this id yield null here and are passed over.
                MiVideoPlayerView videoView = (MiVideoPlayerView) view.findViewById(R.id.cardShortVideoPlayer);
                if (videoView != null && videoView.getVisibility() == View.VISIBLE
                        && !TextUtils.isEmpty(videoView.getVideoPath()) && !videoView.isInPlayOrPrepareState()) {
                    // The position and view go to the manager shared under mVideoTag; the break
                    // limits each run to starting one video.
                    MiVideoPlayingManager.getInstance(mVideoTag).startVideo(i, videoView);
                    break;
                }
            }
        }
    };

    /**
     * The runnable reads this list's layout manager and is posted on it, so scroll events must
     * come from the same list; the inherited close option is switched off.
     */
    public HomeTabShortVideoCardBinder_v5(HomeTabPageFragment fragment, RecyclerView recyclerView) {
        super(fragment);
        mRecyclerView = recyclerView;
        mShowClose = false;
    }

    /**
     * Called for each scroll event; when video is enabled it reschedules the autoplay scan instead
     * of running it at once.
     */
    public void onReceiveRecyclerScrollEvent() {
        if (isShowVideo()) {
            postPlayVideo();
        }
    }

    @Override
    public int getLayoutRes() {
        return R.layout.homev2_lib_binder_tab_card_short_video_v5;
    }

    /**
     * Removing the pending runnable before posting again means a burst of scroll events leads to a
     * single scan 300 ms after the last event.
     */
    private void postPlayVideo() {
        mRecyclerView.removeCallbacks(mVideoRun);
        mRecyclerView.postDelayed(mVideoRun, 300);
    }

    /**
     * Returns the largest entry, or 0 for an empty array; e.g. [7, 8] gives 8.
     */
    private int getMaxPosition(int[] firstItems) {
        if (firstItems.length <= 0) return 0;
        int max = firstItems[0];
        for (int i = 0; i < firstItems.length; i++) {
            if (firstItems[i] > max) {
                max = firstItems[i];
            }
        }
        return max;
    }

    /**
     * Returns the smallest entry, or 0 for an empty array; e.g. [3, 4] gives 3.
     */
    private int getMinPosition(int[] lastItems) {
        if (lastItems.length <= 0) return 0;
        int min = lastItems[0];
        for (int i = 0; i < lastItems.length; i++) {
            if (lastItems[i] < min) {
                min = lastItems[i];
            }
        }
        return min;
    }

    /**
     * True here, so cards set up and use the player; an override returning false shows the static
     * image and skips player setup, autoplay and release handling.
     */
    protected boolean isShowVideo() {
        return true;
    }

    @Override
    public void onCreateView(MultiRecyclerAdapter.BaseViewHolder holder) {
        super.onCreateView(holder);
        // Config is applied once per view holder: looping, muted, no touch handling, a fixed
        // background color and no default interceptor; the scale type value is passed through as
        // given.
        if (isShowVideo()) {
            MiVideoPlayerView view = (MiVideoPlayerView)holder.getView(R.id.cardShortVideoPlayer);
            view.setMiVideoConfig(new MiVideoConfig.Builder().setLoopPlay(true).setScaleType(1)
                    .setMute(true).setTouchListener(false).setBgColor(R.color.homev2_lib_video_bg_color)
                    .setAddDefaultInterceptor(false).build());
            // Only the holder controller is enabled, shown at first and without playback or buffer
            // progress; onBindData reaches it through getControllerHelper().getHolderController()
            // to set the cover image.
            view.addPlayStateChangeOrEventListener(new MiVideoControllerHelper.Builder(
                    view.getContext(), view).setAllControllerEnable(false)
                    .setHolderControllerEnable(true).setHolderInitShow(true)
                    .setHolderShowProgress(false).setShowBufferProgress(false)
                    .build());
        }
    }

    @Override
    protected boolean isSetDefaultMargin() {
        return false;
    }

    @Override
    protected void onBindData(MultiRecyclerAdapter.BaseViewHolder holder, int position, HomeSectionItem data) {
        setContainerPadding(holder);
        View topContainer = holder.getView(R.id.topContainer);
        // The top container fills the width, and its height is set to getItemWidth().
        LinearLayout.LayoutParams containerParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, getItemWidth());
        topContainer.setLayoutParams(containerParams);

        ImageView imageView = (ImageView) holder.getView(R.id.image);
        MiVideoPlayerView videoView = (MiVideoPlayerView)holder.getView(R.id.cardShortVideoPlayer);
        if (isShowVideo()) {
            videoView.setVisibility(View.VISIBLE);
            imageView.setVisibility(View.GONE);
            // The cover comes from mNewImageUrl, the same URL the static branch loads; the path
            // set next must be non-empty for the autoplay scan to pick this card.
            videoView.getControllerHelper().getHolderController().setImgUrl(data.mNewImageUrl);
            videoView.setVideoPath(data.mVideoUrl, null);
        } else {
            videoView.setVisibility(View.GONE);
            imageView.setVisibility(View.VISIBLE);
            loadImage(imageView, data.mNewImageUrl);
        }
        View container = holder.getView(R.id.container);
        // Paddings are given in dp and turned into pixels by getActualPxFromDp.
        container.setPadding(getActualPxFromDp(9), getActualPxFromDp(6), getActualPxFromDp(9), getActualPxFromDp(15));
        TextView title = (TextView) holder.getView(R.id.title);
        title.setText(data.mTitle);
        title.getPaint().setFakeBoldText(true);
        ImageView header = (ImageView) holder.getView(R.id.header);
        LinearLayout.LayoutParams headerParams = new LinearLayout.LayoutParams(getActualPxFromDp(18), getActualPxFromDp(18));
        header.setLayoutParams(headerParams);
        // The header uses mImageUrl, not the cover URL, fitted to the view and cropped to an oval.
        PicUtil.getInstance().load(data.mImageUrl).fit().transform(new RoundedTransformationBuilder().oval(true).build()).into(header);
        TextView nickName = (TextView) holder.getView(R.id.name);
        nickName.setPadding(getActualPxFromDp(5), 0, 0, 0);
        nickName.setText(data.mMoreName);
        TextView del = (TextView) holder.getView(R.id.priseNum);
        del.setText(data.mSubTitle);
        del.setPadding(getActualPxFromDp(5), 0, 0, 0);

        // A new listener replaces the old one on each bind, so isAutoStop starts false for every
        // bound item. When hidden, a player that is not IDLE is released and marked; when shown
        // again, only a player this listener stopped is restarted, so cards that never started
        // stay idle.
        videoView.setVisibilityChangedListener(new MiVideoPlayerView.OnVisibilityChangedListener() {
            boolean isAutoStop = false;

            @Override
            public void onVisibilityChanged(MiVideoPlayerView videoView, boolean visiable) {
                if (visiable) {
                    if (isAutoStop) {
                        videoView.start();
                        isAutoStop = false;
                    }
                } else {
                    if (videoView.getCurPlayState() != MiVideoPlayerView.STATE.IDLE) {
                        isAutoStop = true;
                        videoView.release();
                    }
                }
            }
        });
    }

    @Override
    public void onViewDetachedFromWindow(MultiRecyclerAdapter.BaseViewHolder holder) {
        // Only a PLAYING player is released on detach; a player in any other state is left as it
        // is.
        super.onViewDetachedFromWindow(holder);
        if (!isShowVideo()) return;
        if (((MiVideoPlayerView)holder.getView(R.id.cardShortVideoPlayer)).getCurPlayState() == MiVideoPlayerView.STATE.PLAYING) {
            ((MiVideoPlayerView)holder.getView(R.id.cardShortVideoPlayer)).release();
        }
    }

    @Override
    public void onViewRecycled(MultiRecyclerAdapter.BaseViewHolder holder) {
        // The same check as on detach, covering holders that are recycled while still playing.
        super.onViewRecycled(holder);
        if (!isShowVideo()) return;
        if (((MiVideoPlayerView)holder.getView(R.id.cardShortVideoPlayer)).getCurPlayState() == MiVideoPlayerView.STATE.PLAYING) {
            ((MiVideoPlayerView)holder.getView(R.id.cardShortVideoPlayer)).release();
        }
    }

    @Override
    public int getType() {
        return 4;
    }

    @Override
    protected boolean isSetFeedBackView() {
        return false;
    }
}
