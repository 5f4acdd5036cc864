package com.xiaomi.shop.home.view.type.binder.flow.card;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.recyclerview.widget.RecyclerView;

import com.xiaomi.mobilestats.HomeStatUtil;
import com.xiaomi.mobilestats.StatService;
import com.xiaomi.mobilestats.YPDStatUtil;
import com.xiaomi.mobilestats.YPDTrackerSPM;
import com.xiaomi.mobilestats.bean.SpmStat;
import com.xiaomi.shop.home.view.type.R;
import com.xiaomi.shop.home.view.type.binder.HomeBaseBinder;
import com.xiaomi.shop.home.view.type.binder.flow.fragment.HomeTabPageFragment;
import com.xiaomi.shop.home.view.type.binder.flow.view.HomeCardFeedBackView;
import com.xiaomi.shop.home.view.type.binder.flow.view.VerticalImageSpan;
import com.xiaomi.shop.home.view.type.util.VisibilityTracker;
import com.xiaomi.shop.home.view.type.utils.HomePriceUtils;
import com.xiaomi.shop.home.view.type.utils.ProductCardStatUtil;
import com.xiaomi.shop.lib.video2.base.MiVideoConfig;
import com.xiaomi.shop.lib.video2.base.MiVideoPlayerView;
import com.xiaomi.shop.lib.video2.controller.MiVideoControllerHelper;
import com.xiaomi.shop.lib.video2.render.OpenGLRender;
import com.xiaomi.shop.router.MishopRouter;
import com.xiaomi.shop2.util.ArrayUtils;
import com.xiaomi.shop2.util.ExposeHelper;
import com.xiaomi.shop2.util.FontUtils;
import com.xiaomi.shop2.util.JSONUtil;
import com.xiaomi.shop2.util.PicUtil;
import com.xiaomi.shop2.widget.MultiRowLayout;
import com.xiaomi.view.type.adapter2.MultiRecyclerAdapter;
import com.xiaomi.view.type.adapter2.ViewType;
import com.xiaomi.view.type.model.ActivityLabel;
import com.xiaomi.view.type.model.HomeSection;
import com.xiaomi.view.type.model.HomeSectionItem;
import com.xiaomi.view.type.utils.RoundCornerUtils;
import com.xiaomi.view.type.widget.HomeThemeItemClick;
import com.dorleno.ypdbase.utils.LogUtils;

/**
 * 信息流-商品视频卡片 v5
 *
 * <p>
 * 在Wi-Fi环境下：自动播放、循环播放，按可见比例播放/暂停。
 * </p>
 *
 * <p>
 * 在非Wi-Fi环境下：
 *   - 不加载视频，默认展示封面图（服务端下发的 mVideoCoverUrl，本地图片托底）
 *   - 展示播放按钮，点击后进行一次性播放
 *   - 一次性播放完成后隐藏并释放播放器，重新展示封面图
 * </p>
 */
@ViewType("homev5_product_video")
public class HomeTabProductVideoCardBinder_v5 extends HomeTabCardBaseBinder {

    private final String TAG = "ProductVideoCardBinder_v5";
    private final Handler uiHandler = new Handler(Looper.getMainLooper());

    private final boolean mIsRecommend;

    private HomeSectionItem mHomeSectionItem;
    private int mPosition;
    private View mRecommendView;
    private boolean isStart = false;
    private Runnable showVideoRunnable;
    private Runnable loadRunnable;
    private String mJumpUrl;
    private Animation appearAnimation;
    private Animation disappearAnimation;
    private final int dp2 = getActualPxFromDp(2);
    private final int dp3 = getActualPxFromDp(3);
    private final int dp5 = getActualPxFromDp(5);
    private final int dp8 = getActualPxFromDp(8);
    private final int dp9 = getActualPxFromDp(9);
    private final int dp16 = getActualPxFromDp(16);
    private final int dp39 = getActualPxFromDp(39);
    private boolean isVideoInitialized = false; // 标记播放器是否已经初始化

    // 记录已开始播放的视频，避免状态回调多次触发导致重复开始播放
    private boolean isVideoStarted = false; // 标记视频是否已经开始播放
    private String lastStartedVideoUrl = null; // 记录最后开始播放的视频URL
    private Runnable mPendingPauseTask; // 延迟暂停任务，避免瞬时可见性抖动

    private long mVideoStartTime = 0L; // 视频开始播放时间
    private boolean mIsVideoCompleted = false; // 视频是否播放完成
    private boolean mOneTimePlaybackCompleted = false; // 非WiFi环境下一次性播放是否完成

    // 当前绑定的控件引用
    private MiVideoPlayerView mCurrentPlayerView; // 当前播放的视频控件
    private ImageView mCurrentCoverImageView; // 当前封面图控件
    private ImageView mCurrentPlayBtn; // 当前播放按钮控件

    private Context mContext;//在绑定数据时记录下来

    // 可见性监听（可见比例达到60%播放，否则暂停）
    private VisibilityTracker mVisibilityTracker;

    public HomeTabProductVideoCardBinder_v5(HomeTabPageFragment fragment, boolean isRecommend, boolean showBottomLine) {
        super(fragment);
        mIsRecommend = isRecommend;
        mShowClose = false;
        initAnimation();

        // 监听Fragment生命周期，管理视频播放
        attachLifecycleObserver();
    }

    // 支持设置spmB的构造方法
    public HomeTabProductVideoCardBinder_v5(HomeTabPageFragment fragment, boolean isRecommend, String bpmPrefix, String spmB, boolean showBottomLine) {
        super(fragment, bpmPrefix, spmB);
        mIsRecommend = isRecommend;
        mShowClose = false;
        mSpmB = spmB;
        initAnimation();
        // 监听Fragment生命周期，管理视频播放
        attachLifecycleObserver();
    }


    // region 生命周期隔离
    private void attachLifecycleObserver() {
        if (mFragment != null) {
            mFragment.getLifecycle().addObserver(new DefaultLifecycleObserver() {
                @Override
                public void onResume(@NonNull LifecycleOwner owner) {
                    onHostResume();
                }

                @Override
                public void onPause(@NonNull LifecycleOwner owner) {
                    onHostPause();
                }
            });
        }

    }

    @Override
    public int getLayoutRes() {
        return R.layout.homev2_lib_binder_tab_product_video_v5;
    }

    @Override
    public void onBindData(MultiRecyclerAdapter<HomeSection>.BaseViewHolder holder, int position, HomeSection data) {
        mContext = holder.itemView.getContext();
        mPosition = position;
        View productLayout = holder.getView(R.id.layout_product);
        /**添加反馈 **/
        if (isSetFeedBackView()) {
            FrameLayout feedbackContainer = holder.getView(R.id.layout_feedbackContainer);
            if (productLayout != null && feedbackContainer != null) {
                RoundCornerUtils.setViewRoundCorner(feedbackContainer, dp8);
                if(feedbackContainer.getChildCount()-1 >= 0 && feedbackContainer.getChildAt(feedbackContainer.getChildCount() - 1) instanceof HomeCardFeedBackView){
                    feedbackContainer.removeView(feedbackContainer.getChildAt(feedbackContainer.getChildCount() - 1));
                }
            }
            HomeCardFeedBackView feedBackView2 = new HomeCardFeedBackView(holder.itemView.getContext(), mBpmPrefix, mSpmB, mShowClose);
            holder.setTag(mFeedBackViewTag, feedBackView2);
            feedBackView2.setOnFeedBackListener(new HomeCardFeedBackView.OnFeedBackListener() {
                @Override
                public void onFeedBack() {
                    MultiRecyclerAdapter adapter = (MultiRecyclerAdapter) holder.getAdapter();
                    if (adapter != null) {
                        int position = holder.getLayoutPosition();
                        if (position >= 0 && adapter.getData() != null && position < adapter.getData().size()) {
                            adapter.getData().remove(position);
                            adapter.notifyItemRemoved(position);
                        }
                    }
                }

                @Override
                public void onClickCloseBtnShow(boolean isShow) {
                    if (isShow) {
                        if (mFragment.mCurShowFeedBackView != null) {
                            mFragment.mCurShowFeedBackView.show(false);
                        }
                        mFragment.mCurShowFeedBackView = feedBackView2;

                    } else {
                        mFragment.mCurShowFeedBackView = null;
                    }
                }

                @Override
                public void innerDismiss(boolean isInnerDismiss) {
                    if (isInnerDismiss) {
                        mFragment.mCurShowFeedBackView = null;
                    }
                }
            });
            if (feedbackContainer != null) {
                feedbackContainer.addView(feedBackView2);
            }
            if(productLayout != null){
                onLongClickListener(productLayout,feedBackView2,data);
            }
        } else if (productLayout != null) {
            productLayout.setOnLongClickListener(null);
        }
        /**添加反馈 结束**/
        if (data.mBody.mItems == null || data.mBody.mItems.isEmpty()) {
            return;
        }
        HomeSectionItem item = data.mBody.mItems.get(0);
        onBindData(holder, position, item);
        if (productLayout != null) {
            productLayout.setOnClickListener(v -> {
                YPDTrackerSPM productSpm = ProductCardStatUtil.getProductTouchSpm(mSpmB, item, position, getExperimentSpm());
                if (mFragment.mCurShowFeedBackView != null) {
                    mFragment.mCurShowFeedBackView.show(false);
                    mFragment.mCurShowFeedBackView = null;
                }
                if (item.mAction != null && item.mAction.mSpmStat != null) {
                    item.mAction.mSpmStat = null;
                }
                YPDStatUtil.stat("TOUCH", productSpm);
                if (!TextUtils.isEmpty(item.mJumpUrl)) {
                    handleHomeFeedClick(item, mOnGoodsDetailClickListener, data, v, productSpm);
                }
            });
        }
    }

    /**添加反馈 **/
    private void onLongClickListener(View productLayout,HomeCardFeedBackView feedBackView,HomeSection data) {
        //排除不需要反馈的
        if (ArrayUtils.checkArrayEmpty(data.mBody.mItems) || (data.mBody.mItems.get(0) != null && data.mBody.mItems.get(0).mLocationType == 1)) {
            return;
        }
        HomeSectionItem item = data.mBody.mItems.get(0);
        int position = mPosition;
        productLayout.setOnLongClickListener(view -> {
            String spmC = String.format("%s.long_press_product.1",mSpmB);
            StatService.onTouch(new SpmStat(spmC, String.format("{\"product_id\":\"%s\"}", data.mBody.mItems.get(0).id),""));
            String bpmC = TextUtils.isEmpty(mBpmPrefix) ? "bpm=15.43.3513419.2" : mBpmPrefix + ".3513419.2";
            feedBackView.stateEvent(bpmC, mSpmB, item, position, item.mJumpUrl);
            if (mFragment.mCurShowFeedBackView != null) {
                mFragment.mCurShowFeedBackView.show(false);
            }
            feedBackView.show(true);
            mFragment.mCurShowFeedBackView = feedBackView;
            return true;
        });
    }
    /**添加反馈 结束**/

    @Override
    protected void onBindData(MultiRecyclerAdapter.BaseViewHolder holder, final int position, final HomeSectionItem itemData) {
        Log.d("MiCircleBinder", "onBindData pos=" + position + ", id=" + (itemData == null ? "null" : itemData.id));
        if (itemData == null) {
            return;
        }
        this.mHomeSectionItem = itemData;
        this.mPosition = position;
        // 在数据绑定前重置所有控件状态，确保复用时不会混乱
        resetViewStates(holder);

        LinearLayout productLayout = holder.getView(R.id.layout_product);
        final MiVideoPlayerView mPlayerView = holder.getView(R.id.liveCardPlayer);
        mRecommendView = holder.getView(R.id.layout_recommend);
        final ImageView mCoverImageView = holder.getView(R.id.image);
        final ImageView mPlayBtn = holder.getView(R.id.video_play_btn);
        View mediaContainer = holder.getView(R.id.layout_media_container);

        mCoverImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        mCoverImageView.setImageResource(R.drawable.homev3_lib_img_feed_product_video_card);
        // 保存当前控件引用
        mCurrentPlayerView = mPlayerView;
        mCurrentCoverImageView = mCoverImageView;
        mCurrentPlayBtn = mPlayBtn;

        initAnimation();
        if (null != mPlayerView) {
            FrameLayout.LayoutParams imageParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, getItemWidth());
            imageParams.bottomMargin = dp8;
            mPlayerView.setLayoutParams(imageParams);
            RoundCornerUtils.setViewRoundCorner(mPlayerView, dp8);
        } else {
            LogUtils.e(TAG, "mPlayerView为null，无法初始化视频播放器");
        }
        initPlayer(mPlayerView);
        initRunnable(mPlayerView);

        if(isShowVideo()) {
            showCoverImg(mHomeSectionItem, mPlayerView, mCoverImageView, mPlayBtn);
        }
        uiHandler.post(loadRunnable);
        setRoundCorner(productLayout, mediaContainer, mCoverImageView);
        initOtherViews(itemData, holder);
        initClick(itemData, holder);
        initSimilarCard(itemData, holder, mRecommendView);

        // bindAndShowVideo 内部处理 Wi-Fi / 非Wi-Fi 两种分支的展示逻辑
        bindAndShowVideo(itemData, mPlayerView, mCoverImageView, mPlayBtn, productLayout);

        // Wi-Fi 环境下绑定可见性控制
        attachVisibilityTracker(holder, mPlayerView);

        productVisibleStat(mHomeSectionItem, holder.getView(R.id.layout_product), mPosition);
    }

    private void setRoundCorner(LinearLayout productLayout, View mediaContainer, ImageView mCoverImageView) {
        RoundCornerUtils.setViewRoundCorner(productLayout, dp8);
        if (null != mediaContainer) {
            RoundCornerUtils.setViewRoundCorner(mediaContainer, dp8);
        }

        RoundCornerUtils.setViewRoundCorner(mRecommendView, dp8);
        FrameLayout.LayoutParams imageParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, getItemWidth());
        imageParams.bottomMargin = dp8;
        mCoverImageView.setLayoutParams(imageParams);
        RoundCornerUtils.setViewRoundCorner(mCoverImageView, dp8);
    }

    private void bindAndShowVideo(HomeSectionItem itemData, MiVideoPlayerView mPlayerView, ImageView mCoverImageView, ImageView mPlayBtn, LinearLayout productLayout) {

        showCoverImg(itemData, mPlayerView, mCoverImageView, mPlayBtn);// 初始默认显示封面图（无论 Wi-Fi/非Wi-Fi）
        if (isShowVideo()) {
            showPlayerView(mPlayerView);
            uiHandler.post(loadRunnable); // Wi-Fi 环境下才加载视频
        } else {
            // 非Wi-Fi 环境：隐藏播放器视图，仅展示封面
            hidePlayerView(mPlayerView);
        }

        productLayout.setVisibility(View.VISIBLE);
    }

    /**
     * 为视频容器绑定可见性监听（可见比例达到60%播放，否则暂停）
     */
    private void attachVisibilityTracker(MultiRecyclerAdapter.BaseViewHolder holder, final MiVideoPlayerView player) {
        if (!isShowVideo()) return; // 仅Wi-Fi环境
        if (null == player || holder == null || mFragment == null) return;
        RecyclerView recyclerView = mFragment.getRecyclerView();
        if (recyclerView == null) return;
        if (mVisibilityTracker != null) {
            mVisibilityTracker.release();
        }
        mVisibilityTracker = new VisibilityTracker(player, recyclerView, visible -> {
            if (!isShowVideo()) {
                if (player.isPlaying()) {
                    player.pause();
                }
                return;
            }
            if (visible) {
                if (!player.isPlaying()) {
                    player.start();
                }
            } else {
                if (player.isPlaying()) {
                    player.pause();
                }
            }
        });
        mVisibilityTracker.setVisibilityThreshold(0.6f);
        mVisibilityTracker.forceCheck();
    }

    private void initSimilarCard(HomeSectionItem itemData, MultiRecyclerAdapter.BaseViewHolder holder, View mRecommendView) {
        if (!ArrayUtils.checkArrayEmpty(itemData.mItems)) {
            bindAndShowRecommendCard(itemData, holder);
        } else {
            mRecommendView.setVisibility(View.GONE);
        }
    }

    private void initClick(HomeSectionItem itemData, MultiRecyclerAdapter.BaseViewHolder holder) {
        holder.itemView.setOnClickListener(v -> {
            String itemJumpUrl = null;
            if (itemData.mJumpUrl != null) {
                itemJumpUrl = itemData.mJumpUrl;
            }
            if (!TextUtils.isEmpty(itemJumpUrl)) {
                YPDTrackerSPM spm = ProductCardStatUtil.getProductTouchSpm(mSpmB, itemData, mPosition, getExperimentSpm());
                YPDStatUtil.stat("TOUCH", spm);
                HomeThemeItemClick.onClick(v.getContext(), itemJumpUrl, spm, null);
            }
        });

        ImageView playBtn = holder.getView(R.id.video_play_btn);
        MiVideoPlayerView playerView = holder.getView(R.id.liveCardPlayer);
        ImageView coverImageView = holder.getView(R.id.image);

        // 非Wi-Fi环境下点击播放按钮，进行一次性播放
        if (playBtn != null) {
            playBtn.setOnClickListener(v -> {
                if (!isShowVideo()) {
                    LogUtils.d(TAG, "Non-WiFi: play button clicked, start one-time playback");
                    startOneTimePlayback(itemData, playerView, coverImageView, playBtn);
                }
            });
        }
    }

    private void initOtherViews(HomeSectionItem itemData, MultiRecyclerAdapter.BaseViewHolder holder) {
        ImageView mProductTagImageView = holder.getView(R.id.productTag);
        FrameLayout.LayoutParams productTagParams = (FrameLayout.LayoutParams) mProductTagImageView.getLayoutParams();
        productTagParams.width = dp39;
        productTagParams.height = dp16;
        productTagParams.leftMargin = dp12;
        mProductTagImageView.setLayoutParams(productTagParams);
        loadImage(mProductTagImageView, itemData.mProductTag);
        mProductTagImageView.setVisibility(TextUtils.isEmpty(itemData.mProductTag) ? View.GONE : View.VISIBLE);

        int titlePadding = !TextUtils.isEmpty(itemData.mProductTag) ? dp2 : 0;
        View containerLayout = holder.getView(R.id.container);
        containerLayout.setPadding(dp9, titlePadding, dp9, dp12);

        TextView productTitleView = holder.getView(R.id.tv_productTitle);
        productTitleView.setPadding(0, 0, 0, dp3);
        productTitleView.getPaint().setFakeBoldText(true);
        if (itemData.popupNew == 1) {
            SpannableString title = new SpannableString("  " + itemData.mProductName);
            Drawable icon1 = holder.itemView.getResources().getDrawable(R.drawable.homev2_lib_icon_new_arrival);
            icon1.setBounds(0, 0, icon1.getMinimumWidth(), icon1.getMinimumHeight());
            VerticalImageSpan imageSpan = new VerticalImageSpan(icon1);
            title.setSpan(imageSpan, 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            productTitleView.setText(title);
        } else {
            productTitleView.setText(itemData.mProductName);
        }

        TextView shortTitle = holder.getView(R.id.tv_shortTitle);
        shortTitle.setVisibility(TextUtils.isEmpty(itemData.pro_short_title) ? View.GONE : View.VISIBLE);
        if (!TextUtils.isEmpty(itemData.pro_short_title)) {
            shortTitle.setText(itemData.pro_short_title);
        }

        MultiRowLayout mMultiRowLayout = holder.getView(R.id.multi_row_layout);
        mMultiRowLayout.setHorizontalSpacing(dp5);
        mMultiRowLayout.setVerticalSpacing(dp5);
        mMultiRowLayout.setMaxRow(1);
        if (!ArrayUtils.checkArrayEmpty(itemData.activityLables)) {
            mMultiRowLayout.removeAllViews();
            for (int i = 0; i < itemData.activityLables.size(); i++) {
                ActivityLabel label = itemData.activityLables.get(i);
                if (TextUtils.isEmpty(label.desc)) {
                    continue;
                }
                View view = createActivityLabel(holder, label);
                MultiRowLayout.LayoutParams params = new MultiRowLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                mMultiRowLayout.addView(view, params);
            }
            if (mMultiRowLayout.getChildCount() > 0) {
                mMultiRowLayout.setVisibility(View.VISIBLE);
            } else {
                mMultiRowLayout.setVisibility(View.GONE);
            }
        } else {
            mMultiRowLayout.setVisibility(View.GONE);
        }

        TextView productPriceLabelView = holder.getView(R.id.productPriceLabel);
        productPriceLabelView.getPaint().setFakeBoldText(true);
        FontUtils.bindPrice(productPriceLabelView);
        TextView productPriceView = holder.getView(R.id.productPrice);
        HomePriceUtils.setPrice(productPriceView, holder.getView(R.id.tv_price_qi), itemData.mProductPrice, true, false, itemData.showPriceQi);
        productPriceView.setIncludeFontPadding(false);
        TextView productMarketPriceView = holder.getView(R.id.productMarketPrice);
        if (HomePriceUtils.checkShowMarketPrice(itemData.mProductPrice, itemData.mProductMarketPrice)) {
            HomePriceUtils.setMarketPrice(productMarketPriceView, itemData.mProductMarketPrice);
            productMarketPriceView.setVisibility(View.VISIBLE);
            productMarketPriceView.setIncludeFontPadding(false);
        } else {
            productMarketPriceView.setVisibility(View.GONE);
        }
        productMarketPriceView.setPadding(0, -dp2, 0, 0);
    }

    private View createActivityLabel(MultiRecyclerAdapter.BaseViewHolder holder, ActivityLabel label) {
        View view = LayoutInflater.from(holder.itemView.getContext()).inflate(R.layout.homev2_lib_view_activity_label, null);
        TextView tvLabel = view.findViewById(R.id.tv_label);
        TextView tvLabelType = view.findViewById(R.id.tv_label_type);
        if (label.isCoupon()) {
            tvLabelType.setText("券");
            tvLabelType.setVisibility(View.VISIBLE);
        } else {
            tvLabelType.setVisibility(View.GONE);
        }
        tvLabel.setText(label.desc);
        return view;
    }

    private void showCoverImg(HomeSectionItem itemData, MiVideoPlayerView player, ImageView coverImageView, ImageView playBtn) {
        LogUtils.e(TAG, "showCoverImg");
        showPlayButton(playBtn); // 显示左上角播放按钮
        setCoverImgViewVisible(coverImageView);
        loadCoverImgUrl(itemData, player, coverImageView, playBtn);
    }

    private void loadCoverImgUrl(HomeSectionItem itemData, final MiVideoPlayerView player, final ImageView coverImageView, final ImageView playBtn) {
        if (null != player && null != player.getContext()) {
            if(TextUtils.isEmpty(itemData.mVideoCoverUrl)){
                // 当没有服务端下发的封面图URL时，继续使用本地图片资源
            }else{
                LogUtils.d(TAG, "使用服务端下发的mVideoCoverUrl: " + itemData.mVideoCoverUrl);
                PicUtil.getInstance().load(itemData.mVideoCoverUrl).placeholder(R.drawable.homev3_lib_img_feed_product_video_card).error(R.drawable.homev3_lib_img_feed_product_video_card).into(coverImageView);
                return;
            }
        }
    }

    @Override
    protected boolean isSetFeedBackView() {
        return mIsRecommend;
    }

    private void bindAndShowRecommendCard(HomeSectionItem itemData, MultiRecyclerAdapter.BaseViewHolder holder) {
        int feedToSimilarIndex;
        int pageId = 0;
        LogUtils.d(TAG, "item.id=====" + itemData.id);
        feedToSimilarIndex = 0;
        for (int i = 0; i < holder.getAdapter().getData().size(); i++) {
            HomeSection itemSection = (HomeSection) holder.getAdapter().getData().get(i);
            if(ArrayUtils.checkArrayEmpty(itemSection.mBody.mItems) || itemSection.mBody.mItems.get(0) == null || itemSection.mBody.mItems.get(0).id == null) {
                continue;
            }
            if (itemSection.mBody.mItems.get(0).id.equals(itemData.id)) {
                pageId = itemSection.pageId;
                feedToSimilarIndex = i + 1;
            }
        }
        LogUtils.d(TAG, "feedToSimilarIndex=====" + feedToSimilarIndex);

        if(ArrayUtils.checkArrayEmpty(itemData.mItems) || itemData.mItems.size() < 4){
            mRecommendView.setVisibility(View.GONE);
            return;
        }

        mRecommendView.setVisibility(View.VISIBLE);
        for(int i = 0; i < 4; i++){
            HomeSectionItem item = itemData.mItems.get(i);
            setImgAndText(mRecommendView, item, i, feedToSimilarIndex, pageId);
        }
    }

    private void setImgAndText(View mRecommendView, HomeSectionItem item, int i, int feedToSimilarIndex, int pageId) {
        ImageView mImage = null;
        TextView mTitle = null;
        View mContainer = null;

        switch(i){
            case 0:
                mContainer = mRecommendView.findViewById(R.id.click1);
                mImage = mRecommendView.findViewById(R.id.image1);
                mTitle = mRecommendView.findViewById(R.id.title1);
                break;
            case 1:
                mContainer = mRecommendView.findViewById(R.id.click2);
                mImage = mRecommendView.findViewById(R.id.image2);
                mTitle = mRecommendView.findViewById(R.id.title2);
                break;
            case 2:
                mContainer = mRecommendView.findViewById(R.id.click3);
                mImage = mRecommendView.findViewById(R.id.image3);
                mTitle = mRecommendView.findViewById(R.id.title3);
                break;
            case 3:
                mContainer = mRecommendView.findViewById(R.id.click4);
                mImage = mRecommendView.findViewById(R.id.image4);
                mTitle = mRecommendView.findViewById(R.id.title4);
                break;
            default:
                break;
        }

        if (mImage != null && mTitle != null) {
            RoundCornerUtils.setViewRoundCorner(mImage,dp5);
            PicUtil.getInstance().load(item.mImageUrl).into(mImage);
            mTitle.setText(item.product_short_name);
        }

        //曝光
        ExposeHelper.getInstance().addExposeItem(item, i, true);
        YPDTrackerSPM.SPMBuilder builder = new YPDTrackerSPM.SPMBuilder().type("VISIBLE")
                .SPM_B("home_" + mSpmB).SPM_C("similar").SPM_D(String.valueOf(1000 * feedToSimilarIndex + (i + 1)))
                .next(item.id + "");
        HomeStatUtil.addABTestParamToStat(builder);
        YPDStatUtil.stat("VISIBLE", builder.build());

        if (mContainer != null) {
            if (!TextUtils.isEmpty(item.mJumpUrl)) {
                setHomeSimilarOnClickListener(mContainer, feedToSimilarIndex, item, i);
            } else {
                setNotHomeSimilarOnClickListener(mContainer, feedToSimilarIndex, item, i);
            }
        }
    }

    private void setNotHomeSimilarOnClickListener(View mContainer, int feedToSimilarIndex, HomeSectionItem item, int i) {
        mContainer.setOnClickListener(view -> {
            if (item.mAction != null) {
                String spmC = item.mAction.mPath.endsWith("240") ? "similar." : "product.";
                YPDTrackerSPM.SPMBuilder builder = new YPDTrackerSPM.SPMBuilder().type("TOUCH")
                        .SPM_B("home_" + mSpmB).SPM_C("similar").SPM_D(String.valueOf(1000 * feedToSimilarIndex + (i + 1)))
                        .next(spmC + item.id);
                HomeStatUtil.addABTestParamToStat(builder);
                YPDStatUtil.stat("TOUCH", builder.build());
                Bundle pluginBundle = new Bundle();
                item.mAction.mSpmStat = null;
                pluginBundle.putString("data_string", JSONUtil.format(item));
                pluginBundle.putString("title", "你可能在找");
                pluginBundle.putBoolean("show_short_title", true);
                pluginBundle.putString("pluginPrevious", "p100\u0002" + item.mAction.mLogCode);
                MishopRouter.from(view.getContext()).withHomeAction(JSONUtil.format(item.mAction)).withBundle(pluginBundle).start();
            }
        });
    }

    private void setHomeSimilarOnClickListener(View mContainer, int feedToSimilarIndex, HomeSectionItem item, int i) {
        mContainer.setOnClickListener(v -> {
            Bundle bundle = new Bundle();
            bundle.putString("data_string", JSONUtil.format(item));
            bundle.putString("title", "你可能在找");
            bundle.putBoolean("show_short_title", true);
            if (item.mAction != null) {
                if (!TextUtils.isEmpty(item.mAction.mLogCode)) {
                    bundle.putString("pluginPrevious", "p100\u0002" + item.mAction.mLogCode);
                }
            }
            String itemJumpUrl = item.mJumpUrl;
            if (!TextUtils.isEmpty(itemJumpUrl)) {
                YPDTrackerSPM spm = ProductCardStatUtil.getSimilarTouchSpm(mSpmB, item, feedToSimilarIndex, i, getExperimentSpm());
                YPDStatUtil.stat("TOUCH", spm);
                HomeThemeItemClick.onClick(v.getContext(), item.mJumpUrl, spm, bundle);
            }
        });
    }

    private void productVisibleStat(HomeSectionItem item, View mContainer, int mPosition) {
        //曝光统计
        final HomeBaseBinder.OnShowListener onShowListener = new HomeBaseBinder.OnShowListener(mContainer, ProductCardStatUtil.getProductVideoCardVisibleSpm(mSpmB, item, mPosition, getExperimentSpm()));
        mContainer.getViewTreeObserver().addOnDrawListener(onShowListener);
    }

    /**
     * 判断当前是否应该展示视频
     * 只在 Wi-Fi 环境下加载/播放视频
     */
    protected boolean isShowVideo() {
        return isWifiConnected(mContext);
    }

    /**
     * 判断当前网络连接状态是否为 Wi-Fi
     *
     * @param context 上下文，若为 null 直接返回 false
     * @return true 表示已连通 Wi-Fi，false 表示移动网络或无网络
     */
    private boolean isWifiConnected(Context context) {
        if (context == null) {
            return false;
        }

        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm != null) {
            NetworkInfo networkInfo = cm.getActiveNetworkInfo();
            return networkInfo != null
                    && networkInfo.isConnected()
                    && networkInfo.getType() == ConnectivityManager.TYPE_WIFI;
        }
        return false;
    }


    // region 视频播放 - 生命周期状态管理
    /**
     * 重置所有视图状态，确保在绑定新数据前清理之前的状态
     * 这个方法在 onBindData 开始时调用，确保复用时不会混乱
     */
    private void resetViewStates(MultiRecyclerAdapter.BaseViewHolder holder) {
        LogUtils.d(TAG, "resetViewStates: resetting all view states");

        // 清理待执行的任务，避免复用时执行旧的逻辑
        if (null != showVideoRunnable) {
            uiHandler.removeCallbacks(showVideoRunnable);
        }
        if (null != loadRunnable) {
            uiHandler.removeCallbacks(loadRunnable);
        }
        showVideoRunnable = null;
        loadRunnable = null;
        // 重置当前数据
        mJumpUrl = null;
        isStart = false;
        isVideoInitialized = false; // 重置播放器初始化状态，允许重新设置GroupID和监听器
        isVideoStarted = false; // 重置播放状态
        lastStartedVideoUrl = null; // 清空最后播放的视频URL
        mOneTimePlaybackCompleted = false; // 重置一次性播放完成状态

        // 获取控件引用
        MiVideoPlayerView playerView = holder.getView(R.id.liveCardPlayer);
        ImageView coverImageView = holder.getView(R.id.image);
        // 先暂停、后释放
        if (null != playerView) {
            playerView.pause();
            playerView.release();
        }

        // 复用时重置封面图为默认图片
        if (null != coverImageView) {
            coverImageView.setImageDrawable(null);
            coverImageView.setImageBitmap(null);
            coverImageView.setImageResource(R.drawable.homev3_lib_img_feed_product_video_card);
        }

        LogUtils.d(TAG, "resetViewStates: completed");
    }

    private void initPlayer(final MiVideoPlayerView player) {
        if (null == player) {
            LogUtils.w(TAG, "initPlayer: mCurrentPlayerView is null, skip initialization");
            return;
        }

        MiVideoConfig.Builder builder = new MiVideoConfig.Builder()
                .setPlayerType(3)
                .setMute(true)// 设置视频播放器初始静音状态
                .setInitVolume(-1f)// 设置视频播放器初始音量
                .setLoopPlay(isShowVideo())// 设置视频是否重复播放
                .setScaleType(1)// 设置VideoPlayerView的缩放模式
                .setUsingCache(true)// 启用视频播放器缓存功能
                .setBgColor(android.R.color.white)// 设置MiVideoPlayerView的背景色
                .setStretch(false)
                .setAddDefaultInterceptor(false)
                .setNeedFocus(false)
                .setTouchListener(false)  //关闭手势监听
                .setEnableOpenGLFilter(true, new OpenGLRender.BeautyParam())// 启用OpenGL视频滤镜处理器
                ;

        // 关闭播放器的大部分控制层，仅保留占位层
        MiVideoControllerHelper.Builder controllerBuilder = new MiVideoControllerHelper
                .Builder(mContext, player)
                .setAllControllerEnable(false)
                .setHolderControllerEnable(true)
                .setTouchControllerEnable(false)
                .setHolderShowFirstFrameImg(false)
                .setHolderInitShow(true)
                .setCompleteControllerEnable(false)
                .setHolderShowProgress(false)
                .setShowBufferProgress(false);

        player.setMiVideoConfig(builder.build());

        if (!isVideoInitialized) {
            // 为当前播放器实例设置唯一的GroupID，允许多个视频容器同时播放不同的视频
            String cardGroupId = "MiCircleVideo_" + System.currentTimeMillis() + "_" + ((int) (Math.random() * 1000));
            player.setGroupID(cardGroupId);
            LogUtils.d(TAG, "setGroupID: " + cardGroupId + " to allow multiple videos to play simultaneously");

            // 为当前播放器实例添加控制器事件监听
            player.addPlayStateChangeOrEventListener(controllerBuilder.build());
            LogUtils.d(TAG, "Added controller event listener for new player instance");


            player.addPlayStateChangeOrEventListener(new MiVideoPlayerView.OnStateModeOrEventListener() {
                @Override
                public void onPlayStateChanged(MiVideoPlayerView.STATE curState) {

                    LogUtils.e(TAG, "onPlayStateChanged    === + curState  =====" + curState);
                    LogUtils.d(TAG, "isShowVideo: " + isShowVideo() + ", isStart: " + isStart);

                if (curState == MiVideoPlayerView.STATE.PLAYING && isStart) {
                    handlePlaying();
                } else if (curState == MiVideoPlayerView.STATE.PREPARED) {
                    handlePrepared();
                } else if (curState == MiVideoPlayerView.STATE.PAUSED) {
                    handlePaused(player);
                } else if (curState == MiVideoPlayerView.STATE.COMPLETED) {
                    handleCompleted();
                }
            }

            @Override
            public void onPlayModeChanged(MiVideoPlayerView.MODE curMode, MiVideoPlayerView player) {

            }

            @Override
            public boolean onPlayerViewEvent(MiVideoPlayerView.EVENT event, Object... objects) {
                return false;
            }


        });
            LogUtils.d(TAG, "Added state change event listener for new player instance");
        } else {
            LogUtils.d(TAG, "Player already initialized, skip setting GroupID and adding listeners");
        }
        isVideoInitialized = true;

    }

    /**
     * 初始化显示视频控件和加载视频的两个任务
     */
    private void initRunnable(final MiVideoPlayerView mPlayerView) {

        LogUtils.d(TAG, "initRunnable");
        // 延迟显示视频控件，并隐藏封面和播放按钮
        showVideoRunnable = new Runnable() {
            @Override
            public void run() {
                LogUtils.d(TAG, "showVideoRunnable: delay 100ms then show player, hide cover now");
                if (mPlayerView != null) {
                    uiHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // 通过播放器的父容器拿到封面控件和播放按钮，避免使用失效的局部引用
                            View parent = (View) mPlayerView.getParent();
                            if (null == parent) return;

                            ImageView cover = parent.findViewById(R.id.image);
                            ImageView playBtn = parent.findViewById(R.id.video_play_btn);

                            showPlayerView(mPlayerView);
                            hideCoverImage(cover);
                            hidePlayButton(playBtn);
                        }
                    }, 200);

                }
            }
        };

        // 加载视频
        loadRunnable = new Runnable() {
            @Override
            public void run() {
                LogUtils.d(TAG, "loadRunnable");
                // item和mPlayerView可能在异步执行时为null，需要检查
                if (null != mHomeSectionItem && null != mPlayerView) {
                    loadVideo(mHomeSectionItem, mPlayerView);
                } else {
                    LogUtils.w(TAG, "loadRunnable: item or player is null, skip loading");
                }
            }
        };
    }

    private void loadVideo(HomeSectionItem item, MiVideoPlayerView player) {
        LogUtils.d(TAG, "loadVideo");
        if (null == item || null == item.videoUrl || null == player) {
            LogUtils.w(TAG, "loadVideo: item or videoUrl is null, skip loading");
            return;
        }

        String videoUrl = item.videoUrl;

        // URL为空时不设置
        if (TextUtils.isEmpty(videoUrl)) {
            LogUtils.w(TAG, "loadVideo: video url is empty, skip loading");
            return;
        }

        // 非Wi-Fi环境下不加载视频，只展示封面和播放按钮
        if (!isShowVideo()) {
            LogUtils.d(TAG, "loadVideo: non-WiFi environment, skipping video loading");
            View coverParent = (View) player.getParent();
            if (null != coverParent) {
                ImageView coverView = coverParent.findViewById(R.id.image);
                ImageView playBtn = coverParent.findViewById(R.id.video_play_btn);
                if (null != coverView) {
                    setCoverImgViewVisible(coverView);
                    showPlayButton(playBtn);
                }
            }
            return;
        }

        // 基于 PlayerView 当前持有的 videoPath 做短路
        if (player.getVideoPath() != null && player.getVideoPath().equals(videoUrl)) {
            LogUtils.d(TAG, "loadVideo short-circuit: same url by videoPath, url=\n" + videoUrl);
            return;
        }

        // 若已经在播放了相同的视频，直接短路
        if (isVideoStarted && null != lastStartedVideoUrl && lastStartedVideoUrl.equals(videoUrl)) {
            LogUtils.d(TAG, "loadVideo short-circuit: already started same url, url=\n" + videoUrl);
            return;
        }

        LogUtils.d(TAG, "loadVideo: setting video path: " + videoUrl);
        player.setVideoPath(videoUrl, null);
        startBuild(item,player);
        FrameLayout.LayoutParams mediaParams = (FrameLayout.LayoutParams) player.getLayoutParams();
        mediaParams.height = getItemWidth();
        mediaParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        player.setLayoutParams(mediaParams);
    }

    private void handleHomeFeedClick(HomeSectionItem item, OnJump2GoodsDetailClickListener onGoodsDetailClickListener, HomeSection data, View v, YPDTrackerSPM spm) {
        LogUtils.d(TAG, "url ==" + item.mJumpUrl);
        mJumpUrl = item.mJumpUrl;
        HomeThemeItemClick.onClick(v.getContext(), item.mJumpUrl, spm, null);

        if (onGoodsDetailClickListener != null &&
                !TextUtils.isEmpty(item.mJumpUrl) &&
                item.mJumpUrl.contains("goodsDetail")) {
            onGoodsDetailClickListener.onClick(item.id, data);
        }
    }

    public void startBuild(HomeSectionItem item, MiVideoPlayerView player) {
        LogUtils.w(TAG, "startBuild");
        if (null != player && null != item.videoUrl && !TextUtils.isEmpty(item.videoUrl)) {
            String videoUrl = item.videoUrl;

            // 非Wi-Fi环境下不播放视频
            if (!isShowVideo()) {
                LogUtils.d(TAG, "startBuild: non-WiFi environment, skipping video playback");
                // 获取控件引用并显示封面
                View parent = (View) player.getParent();
                if (null != parent) {
                    ImageView coverImageView = parent.findViewById(R.id.image);
                    ImageView playBtn = parent.findViewById(R.id.video_play_btn);
                    setCoverImgViewVisible(coverImageView);
                    hidePlayButton(playBtn);
                }
                return;
            }
            // 已开始播放相同的视频时短路
            if (isVideoStarted && videoUrl.equals(lastStartedVideoUrl)) {
                LogUtils.d(TAG, "startBuild short-circuit: already started, url=\n" + videoUrl);
                return;
            }

            // 如果已经开始播放但URL不同，允许新的视频开始播放
            if (isVideoStarted && !videoUrl.equals(lastStartedVideoUrl)) {
                LogUtils.d(TAG, "startBuild: different video URL detected, allowing new video to start");
                // 重置播放状态，允许新的视频开始播放
                isVideoStarted = false;
            }

            LogUtils.d(TAG, "currentVideoUrl (static) === " + videoUrl);
            player.start();
            isStart = true;
            isVideoStarted = true;
            lastStartedVideoUrl = videoUrl;

            LogUtils.d(TAG, "startBuild: video started successfully, allowing multiple videos to play simultaneously");
        }
    }

    /**
     * 以渐显动画展示视频控件容器（仅在其为 INVISIBLE 时）
     */
    private void showPlayerView(final MiVideoPlayerView playerView) {
        LogUtils.e(TAG, "展示视频控件，showPlayerView");
        if (null != playerView && playerView.getVisibility() == View.INVISIBLE) {
            // 渐显 300ms，并保持结束状态
            AlphaAnimation alphaAnime = new AlphaAnimation(0, 1);
            alphaAnime.setDuration(300);
            alphaAnime.setFillAfter(true);
            playerView.startAnimation(alphaAnime);
            LogUtils.d(TAG, "展示视频控件，带appear动画");
            playerView.setVisibility(View.VISIBLE);

        }
    }

    /**
     * 隐藏视频控件容器并释放播放器
     */
    private void hidePlayerView(MiVideoPlayerView playerView) {
        if (null != playerView && playerView.getVisibility() == View.VISIBLE) {
            playerView.startAnimation(disappearAnimation);
            LogUtils.d(TAG, "隐藏视频控件");
            playerView.setVisibility(View.INVISIBLE);
            playerView.release();
        }

    }

    private void initAnimation() {
        appearAnimation = new AlphaAnimation(0, 1);
        appearAnimation.setDuration(300);
        appearAnimation.setFillAfter(true);
        disappearAnimation = new AlphaAnimation(1, 0);
        disappearAnimation.setDuration(200);
        disappearAnimation.setFillAfter(true);
    }

    private void showVideo() {
        uiHandler.post(showVideoRunnable);
    }

    private void handlePlaying() {
        // 在PLAYING阶段执行短路式加载
        LogUtils.d(TAG, "PLAYING: trigger loadRunnable for short-circuit check (align MiCircle)");
        uiHandler.post(loadRunnable);

        showVideo();

        // 记录视频开始播放时间，用于快速暂停检测
        mVideoStartTime = System.currentTimeMillis();
        mIsVideoCompleted = false;

        LogUtils.d(TAG, "onPlayStateChanged: video started playing, multiple videos can play simultaneously");
    }

    private void handlePrepared() {
        LogUtils.d(TAG, "onPlayStateChanged   PREPARED");
        // 仅在 PLAYING 阶段执行 loadVideo 的短路与加载
    }

    private void handlePaused(
            MiVideoPlayerView player
    ) {
        ImageView coverView = null;
        ImageView playBtn = null;
        if (null != player) {
            // player.getParent()可能为null，需要检查
            View parent = (View) player.getParent();
            if (null != parent) {
                coverView = parent.findViewById(R.id.image);
                playBtn = parent.findViewById(R.id.video_play_btn);
            }
        } else {
            LogUtils.e(TAG, "mPlayerView  u------ null");
        }

        setCoverImgViewVisible(coverView);
        showPlayButton(playBtn);

        LogUtils.d(TAG, "onPlayStateChanged   paused");

        if (isShowVideo()) {
            long currentTime = System.currentTimeMillis();
            long playDuration = currentTime - mVideoStartTime;

            // 开始播放后400ms内的暂停视为抖动，稍后自动恢复播放
            if (playDuration >= 0 && playDuration <= 400) {
                uiHandler.postDelayed(() -> {
                    boolean hostResumed = mFragment == null
                            || mFragment.getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.RESUMED);
                    if (player != null && !player.isPlaying() && hostResumed && isPlayerMostlyVisible(player)) {
                        player.start();
                        LogUtils.d(TAG, "PAUSED bounce-back: auto resume within 400ms window");
                    }
                }, 120);
            }
        }
    }

    private boolean isPlayerMostlyVisible(MiVideoPlayerView player) {
        Rect rect = new Rect();
        return player.isShown() && player.getGlobalVisibleRect(rect)
                && (long) rect.width() * rect.height() >= 0.6f * player.getWidth() * player.getHeight();
    }

    private void handleCompleted() {
        LogUtils.d(TAG, "onPlayStateChanged   completed");

        // 重新执行loadRunnable以保持短路策略一致性
        uiHandler.post(loadRunnable);
        isStart = true;

        if (!isShowVideo()) {
            // 非Wi-Fi环境：记录视频已播放完成，可以回收
            mIsVideoCompleted = true;
            LogUtils.d(TAG, "onPlayStateChanged: video completed in non-WiFi, can recycle");

        } else {// Wi-Fi环境：视频会循环播放，不设置回收状态
            mIsVideoCompleted = false;
            mVideoStartTime = 0L; // 重置时间，准备下一次播放
            LogUtils.d(TAG, "onPlayStateChanged: video completed in WiFi, will loop automatically");
        }
    }

    /**
     * 宿主暂停：暂停当前视频，并取消待执行的显示和加载任务
     */
    private void onHostPause() {
        LogUtils.d(TAG, "onHostPause: pausing video playback");

        if (mCurrentPlayerView != null) {
            mCurrentPlayerView.pause();
            LogUtils.d(TAG, "onHostPause: video paused successfully");
        }

        isStart = true;//在onViewAttach中使用

        // 取消延迟显示视频控件和加载视频的任务，防止页面不可见时继续执行
        if (null != showVideoRunnable) {
            uiHandler.removeCallbacks(showVideoRunnable);
        }
        if (null != loadRunnable) {
            uiHandler.removeCallbacks(loadRunnable);
        }
    }

    /**
     * 宿主恢复：
     * 1. 如果当前视频已开始播放，直接恢复播放
     * 2. 否则重新加载并开始播放当前视频
     */
    private void onHostResume() {
        // Wi-Fi环境下才执行播放/恢复逻辑
        if (!isShowVideo()) {
            LogUtils.d(TAG, "onHostResume: not showing video, skip resume");
            return;
        }

        // 检查必要数据
        if (null == mHomeSectionItem || null == mCurrentPlayerView) {
            LogUtils.d(TAG, "onHostResume: missing data or player, skip resume");
            return;
        }

        // 检查播放器是否已初始化
        if (null == mCurrentPlayerView || mCurrentPlayerView.getGroupID() == null || mCurrentPlayerView.getGroupID().isEmpty()) {
            LogUtils.d(TAG, "onHostResume: player not available or not initialized, skip resume");
            return;
        }

        // 获取当前视频URL
        String currentVideoUrl = null != mHomeSectionItem.videoUrl ? mHomeSectionItem.videoUrl : null;

        // 检查当前视频是否已经在播放
        boolean needRestart = false;
        if (null != currentVideoUrl) {
            if (isVideoStarted && currentVideoUrl.equals(lastStartedVideoUrl)) {
                LogUtils.d(TAG, "onHostResume: same video already started, trying to resume");
                if (mCurrentPlayerView != null) {
                    mCurrentPlayerView.start();
                    isStart = true;
                    return;
                }
            } else {
                // 当前视频未播放，需要重新开始播放
                LogUtils.d(TAG, "onHostResume: need restart - isVideoStarted=" + isVideoStarted + ", currentUrl=" + currentVideoUrl + ", lastUrl=" + lastStartedVideoUrl);
                needRestart = true;
            }
        }

        if (needRestart) {
            LogUtils.d(TAG, "onHostResume: restarting video playback");
            loadVideo(mHomeSectionItem, mCurrentPlayerView);
            startBuild(mHomeSectionItem, mCurrentPlayerView);

            showVideo();
        } else {
                LogUtils.d(TAG, "onHostResume: resuming same video, no global state management needed");
        }

    }
    // endregion 生命周期隔离

    /**
     * 显示封面图控件
     */
    private void setCoverImgViewVisible(ImageView coverImageView) {
        LogUtils.e(TAG, "setCoverImgViewVisible 显示封面图/ 兜底图");
        if (null != coverImageView) {
            coverImageView.setVisibility(View.VISIBLE);
            LogUtils.d(TAG, "显示封面图/ 兜底图");
        } else {
            LogUtils.e(TAG, "setCoverImgViewVisible 显示封面图/ 兜底图 ----   null");
        }
    }

    /**
     * 隐藏封面图控件
     */
    private void hideCoverImage(ImageView coverImageView) {
        LogUtils.e(TAG, "隐藏封面图 / 兜底图");
        if (null != coverImageView) {
            int before = coverImageView.getVisibility();
            coverImageView.setVisibility(View.INVISIBLE);
            int after = coverImageView.getVisibility();
            LogUtils.e(TAG, "隐藏封面图 / 兜底图, hash=" + coverImageView.hashCode() + ", before=" + before + ", after=" + after);
        } else {
            LogUtils.e(TAG, "隐藏封面图 / 兜底图 ----   null");
        }
    }

    /**
     * 显示播放按钮
     */
    private void showPlayButton(ImageView mPlayBtn) {
        LogUtils.e(TAG, "显示左上角播放按钮");
        if (null != mPlayBtn) {
            mPlayBtn.setVisibility(View.VISIBLE);
            LogUtils.d(TAG, "显示左上角播放按钮");
        } else {
            LogUtils.e(TAG, "显示左上角播放按钮 ----   null");
        }
    }

    /**
     * 隐藏播放按钮
     */
    private void hidePlayButton(ImageView mPlayBtn) {
        if (null != mPlayBtn) {
            mPlayBtn.setVisibility(View.GONE);
            LogUtils.e(TAG, "隐藏左上角播放按钮");
        }
    }

    @Override
    public void onViewDetachedFromWindow(MultiRecyclerAdapter.BaseViewHolder holder) {
        super.onViewDetachedFromWindow(holder);
        LogUtils.d(TAG, "onViewDetachedFromWindow");
        // 延迟暂停，规避移出窗口后立即重新附着导致的抖动
        if (null != mPendingPauseTask) {
            uiHandler.removeCallbacks(mPendingPauseTask);
        }
        mPendingPauseTask = new Runnable() {
            @Override
            public void run() {
                // 如果Item已重新出现在窗口内，跳过暂停
                View v = holder.itemView;
                boolean shown = v != null && v.isShown() && v.getWindowVisibility() == View.VISIBLE;
                if (shown) {
                    LogUtils.d(TAG, "delayed pause skipped: item visible again");
                    return;
                }

                LogUtils.d(TAG, "onViewDetachedFromWindow: pausing video as it's no longer visible (delayed)");
                MiVideoPlayerView player = holder.getView(R.id.liveCardPlayer);
                // 检查播放器是否正在播放
                if (player != null && player.getCurPlayState() == MiVideoPlayerView.STATE.PLAYING) {
                    // 暂停视频播放
                    player.pause();
                    LogUtils.d(TAG, "onViewDetachedFromWindow: video paused successfully");
                }
                // 供 onViewAttachedToWindow 恢复时判断是否应继续播放
                isStart = true;
            }
        };
        uiHandler.postDelayed(mPendingPauseTask, 180);
    }

    @Override
    public void onViewAttachedToWindow(MultiRecyclerAdapter.BaseViewHolder holder) {
        super.onViewAttachedToWindow(holder);
        LogUtils.d(TAG, "onViewAttachedToWindow");

        // 如有待执行的延迟暂停任务，取消以避免误暂停
        if (null != mPendingPauseTask) {
            uiHandler.removeCallbacks(mPendingPauseTask);
            mPendingPauseTask = null;
        }

        // Wi-Fi环境下才执行播放/恢复逻辑
        if (!isShowVideo()) {
            LogUtils.d(TAG, "onViewAttachedToWindow: non-WiFi environment, skip resume");
            return;
        }

        MiVideoPlayerView playerView = holder.getView(R.id.liveCardPlayer);
        if (playerView == null) {
            LogUtils.d(TAG, "onViewAttachedToWindow: playerView is null, skip resume");
            return;
        }

        // 恢复播放条件检查：播放器已初始化、先前播放过、当前在Wi-Fi环境
        boolean playerInitialized = playerView.getGroupID() != null && !playerView.getGroupID().isEmpty();
        boolean canResume = playerInitialized && isStart && isShowVideo();

        if (!canResume) {
            // 视频复用时需要重新设置videoPath才能正常播放
            if (playerInitialized && isShowVideo()) {
                if (!isVideoStarted || TextUtils.isEmpty(playerView.getVideoPath())) {
                    HomeSectionItem item = mHomeSectionItem;
                    if (null != item) {
                        String videoUrl = item.videoUrl;
                        if (TextUtils.isEmpty(videoUrl)) {
                            LogUtils.w(TAG, "onViewAttachedToWindow fallback: empty url, skip");
                        } else if ((playerView.getVideoPath() != null && playerView.getVideoPath().equals(videoUrl))
                                || (isVideoStarted && videoUrl.equals(lastStartedVideoUrl))) {
                            LogUtils.d(TAG, "onViewAttachedToWindow fallback short-circuit: already loaded/started url=\n" + videoUrl);
                        } else {
                            LogUtils.d(TAG, "onViewAttachedToWindow fallback: loadVideo url=\n" + videoUrl);
                            loadVideo(item, playerView);
                        }
                    }
                }
            }
            LogUtils.d(TAG, "onViewAttachedToWindow: skip resume - playerInitialized=" + playerInitialized + ", isStart=" + isStart + ", isShowVideo=" + isShowVideo());
            return;
        }

        // 恢复播放
        LogUtils.d(TAG, "onViewAttachedToWindow: resuming video playback as it's now visible");
        playerView.start();
        LogUtils.d(TAG, "onViewAttachedToWindow: video resumed successfully");
    }

    @Override
    public void onViewRecycled(MultiRecyclerAdapter.BaseViewHolder holder) {
        super.onViewRecycled(holder);
        LogUtils.d(TAG, "onViewRecycled");
    }

    public void onReset(MultiRecyclerAdapter.BaseViewHolder holder) {
        // 释放可见性监听
        if (mVisibilityTracker != null) {
            mVisibilityTracker.release();
            mVisibilityTracker = null;
        }
        // 只释放正在播放的播放器实例资源
        if (isShowVideo()) {
            MiVideoPlayerView playerView = holder.getView(R.id.liveCardPlayer);
            if (null != playerView) {
                if (playerView.getCurPlayState() == MiVideoPlayerView.STATE.PLAYING) {
                    playerView.release();
                    LogUtils.d(TAG, "onViewRecycled: video released successfully");
                }
            }
        }
        // 取消所有待执行任务，防止异步执行导致的异常
        if (null != showVideoRunnable) {
            uiHandler.removeCallbacks(showVideoRunnable);
        }
        if (null != loadRunnable) {
            uiHandler.removeCallbacks(loadRunnable);
        }

        // 重置当前数据
        isVideoInitialized = false;
        isVideoStarted = false; // 重置播放状态，允许复用时重新开始
        lastStartedVideoUrl = null; // 清空最后播放的视频URL
        mIsVideoCompleted = false; // 重置视频播放完成状态
        mVideoStartTime = 0L; // 重置视频开始时间
        mOneTimePlaybackCompleted = false; // 重置一次性播放完成状态，确保复用时能正常播放
        // 清理保存的控件引用
        mCurrentCoverImageView = null;
    }

    @Override
    public int getType() {
        return 1;
    }

    /**
     * 在非Wi-Fi环境下，当用户点击播放按钮时调用，实现一次性播放
     * 播放完成后隐藏播放器并重新展示封面图
     */
    private void startOneTimePlayback(HomeSectionItem itemData,
                                     MiVideoPlayerView player,
                                     ImageView coverImageView,
                                     ImageView playBtn) {
        if (null == itemData || null == player || null == itemData.videoUrl) {
            LogUtils.w(TAG, "startOneTimePlayback: invalid parameters");
            return;
        }
        LogUtils.d(TAG, "startOneTimePlayback: starting one-time video playback");
        // 重置一次性播放完成状态，允许重新播放
        mOneTimePlaybackCompleted = false;
        // 显示播放器视图
        showPlayerView(player);
        hideCoverImage(coverImageView);
        hidePlayButton(playBtn);
        player.setVideoPath(itemData.videoUrl, null);
        player.start();
        // 临时的播放状态监听器
        MiVideoPlayerView.OnStateModeOrEventListener tempListener = new MiVideoPlayerView.OnStateModeOrEventListener() {
            @Override
            public void onPlayStateChanged(MiVideoPlayerView.STATE state) {

                // 检测视频播放完成（确保只处理一次）
                if (state == MiVideoPlayerView.STATE.COMPLETED && !mOneTimePlaybackCompleted) {
                    LogUtils.d(TAG, "One-time playback completed, showing first frame");
                    mOneTimePlaybackCompleted = true;

                    hidePlayerView(player);// 隐藏播放器并释放资源
                    showCoverImg(itemData, player, coverImageView, playBtn); // 显示封面图

                    // 移除临时监听器
                    player.getPlayStateChangeListeners().remove(this);

                }
            }

            @Override
            public void onPlayModeChanged(MiVideoPlayerView.MODE mode, MiVideoPlayerView playerView) {
                // 不处理模式变化
            }

            @Override
            public boolean onPlayerViewEvent(MiVideoPlayerView.EVENT event, Object... extra) {
                return false;
            }
        };

        player.addPlayStateChangeOrEventListener(tempListener);

    }

}
