package com.xiaomi.shop.home.view.type.binder.flow.card;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.LifecycleOwner;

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
import com.xiaomi.shop.home.view.type.utils.ProductCardStatUtil;
import com.xiaomi.shop.lib.video2.base.MiVideoConfig;
import com.xiaomi.shop.lib.video2.base.MiVideoPlayerView;
import com.xiaomi.shop.lib.video2.controller.MiVideoControllerHelper;
import com.xiaomi.shop.lib.video2.render.OpenGLRender;
import com.xiaomi.shop.router.MishopRouter;
import com.xiaomi.shop2.fragment.BasePluginFragment;
import com.xiaomi.shop2.util.ArrayUtils;
import com.xiaomi.shop2.util.ExposeHelper;
import com.xiaomi.shop2.util.JSONUtil;
import com.xiaomi.shop2.util.PicUtil;
import com.xiaomi.view.type.adapter2.MultiRecyclerAdapter;
import com.xiaomi.view.type.model.HomeSection;
import com.xiaomi.view.type.model.HomeSectionItem;
import com.xiaomi.view.type.utils.RoundCornerUtils;
import com.xiaomi.view.type.widget.HomeThemeItemClick;
import com.dorleno.ypdbase.utils.LogUtils;

import java.util.ArrayList;

@com.xiaomi.view.type.adapter2.ViewType("homev5_product_mi_circle")
public class HomeTabMiCircleVideoCardBinder_v5 extends HomeTabCardBaseBinder {
    private static final String mVisibilityTrackerTag = "visibility_tracker_tag";
    private static final String mLoadRunnableTag = "load_runnable_tag";
    private final String TAG = "MiCircleVideoCardBinder_v5";
    private com.xiaomi.shop.lib.video2.base.MiVideoPlayerView mCurrentPlayerView;
    private android.widget.ImageView mCurrentCoverImageView;
    private android.widget.ImageView mCurrentPlayBtn;
    private String mJumpUrl;
    private final boolean mIsRecommend;
    private android.content.Context mContext;
    private boolean isStart = false;

    private boolean isVideoInitialized = false;
    private HomeSectionItem mHomeSectionItem;
    private int mPosition;
    private android.view.View mRecommendView; // 相关推荐View
    private Runnable showVideoRunnable;
    private Runnable loadRunnable;
    private final android.os.Handler uiHandler = new android.os.Handler(android.os.Looper.getMainLooper());
    private java.util.ArrayList mAdapterDataList;
    private boolean isVideoStarted = false;
    private String lastStartedVideoUrl = null;

    private boolean mIsVideoCompleted = false;
    private long mVideoStartTime = 0;

    private final int dp2 = getActualPxFromDp(2); // 由 2dp 转成 px
    private final int dp3 = getActualPxFromDp(3);
    private final int dp5 = getActualPxFromDp(5);
    private final int dp8 = getActualPxFromDp(8);
    private final int dp9 = getActualPxFromDp(9);
    private final int dp16 = getActualPxFromDp(16);
    private final int dp39 = getActualPxFromDp(39);

    private android.view.animation.Animation appearAnimation; // 视频出现时的动画，渐变，0-1
    private android.view.animation.Animation disappearAnimation; // 视频消失时的动画，渐变，1-0

    private boolean mOneTimePlaybackCompleted = false;

    private final java.util.List<MiVideoPlayerView> mHostPausedPlayers = new ArrayList<>();

    private void attachLifecycleObserver() {
        if (mFragment != null) {
            mFragment.getLifecycle();
            // 注册生命周期的监听
            mFragment.getLifecycle().addObserver(new DefaultLifecycleObserver() {
                @Override
                public void onPause(@androidx.annotation.NonNull LifecycleOwner owner) {
                    onHostPause();
                }

                @Override
                public void onResume(@androidx.annotation.NonNull LifecycleOwner owner) {
                    onHostResume();
                }
            });
        }
    }

    public HomeTabMiCircleVideoCardBinder_v5(HomeTabPageFragment fragment, boolean isRecommendView,
                                             boolean isFlowIos) {
        super(fragment);
        mIsRecommend = isRecommendView;
        mShowClose = false;
        initAnimation();
        attachLifecycleObserver();
    }

    public HomeTabMiCircleVideoCardBinder_v5(HomeTabPageFragment fragment, boolean isRecommendView,
                                             String bpmPrefix, String spmB, boolean isFlowIos) {
        super(fragment, bpmPrefix, spmB);
        mIsRecommend = isRecommendView;
        mShowClose = false;
        mSpmB = spmB;
        initAnimation();
        attachLifecycleObserver();
    }

    @Override
    public int getType() {
        return 1;
    }

    @Override
    public int getLayoutRes() {
        return R.layout.homev2_lib_binder_tab_card_mi_circle_video_v5;
    }

    @Override
    public void onBindData(MultiRecyclerAdapter<HomeSection>.BaseViewHolder baseViewHolder, int position, HomeSection item) {
        mContext = baseViewHolder.itemView.getContext();
        mPosition = position;
        View allView = baseViewHolder.getView(R.id.layout_product);
        if (isSetFeedBackView()) {
            FrameLayout frameLayout = baseViewHolder.getView(R.id.layout_feedbackContainer);
            if (allView != null && frameLayout != null) {
                RoundCornerUtils.setViewRoundCorner(frameLayout, dp8);
                // 避免重复添加
                if (frameLayout.getChildCount() - 1 >= 0 &&
                        frameLayout.getChildAt(frameLayout.getChildCount() - 1) instanceof HomeCardFeedBackView) {
                    frameLayout.removeView(frameLayout.getChildAt(frameLayout.getChildCount() - 1));
                }
            }
            HomeCardFeedBackView mHomeCardFeedBackView = new HomeCardFeedBackView(baseViewHolder.itemView.getContext(), mBpmPrefix, mSpmB, mShowClose);
            baseViewHolder.setTag(mFeedBackViewTag, mHomeCardFeedBackView);
            mHomeCardFeedBackView.setOnFeedBackListener(new HomeCardFeedBackView.OnFeedBackListener() {
                @Override
                public void onFeedBack() {
                    MultiRecyclerAdapter adapter = baseViewHolder.getAdapter();
                    if (adapter == null) {
                        return;
                    }
                    int curPosition = baseViewHolder.getLayoutPosition();
                    if (curPosition < 0 || adapter.getData() == null || curPosition >= adapter.getData().size()) {
                        return;
                    }
                    adapter.getData().remove(curPosition);
                    adapter.notifyItemRemoved(curPosition);
                }

                @Override
                public void onClickCloseBtnShow(boolean isShow) {
                    if (isShow) {
                        if (mFragment.mCurShowFeedBackView != null) {
                            mFragment.mCurShowFeedBackView.show(false);
                        }
                        mFragment.mCurShowFeedBackView = mHomeCardFeedBackView;
                    } else {
                        mFragment.mCurShowFeedBackView = null;
                    }
                }

                @Override
                public void innerDismiss(boolean isDismiss) {
                    if (isDismiss) {
                        mFragment.mCurShowFeedBackView = null;
                    }
                }
            });
            if (frameLayout != null) {
                frameLayout.addView(mHomeCardFeedBackView);
            }

            if (allView != null) {
                onLongClickListener(allView, mHomeCardFeedBackView, item);
            }
        } else {
            if (allView != null) {
                allView.setOnLongClickListener(null);
            }
        }
        if (item.mBody.mItems == null || item.mBody.mItems.isEmpty()) {
            return;
        }
        HomeSectionItem homeSectionItem = item.mBody.mItems.get(0);
        onBindData(baseViewHolder, position, homeSectionItem);
        if (allView != null) {
            allView.setOnClickListener((view) -> {
                doJump(homeSectionItem, position, view);
                // 点击商品跳转后，若有弹窗应该直接关闭
                if (mFragment.mCurShowFeedBackView != null) {
                    mFragment.mCurShowFeedBackView.show(false);
                    mFragment.mCurShowFeedBackView = null;
                }
            });
        }
    }

    private void doJump(HomeSectionItem item, int position, View view) {
        if (android.text.TextUtils.equals(item.mJumpType, "product")) {
            String jumpUrl = null;
            if (item.mJumpUrl != null) {
                jumpUrl = item.mJumpUrl;
            }
            if (!android.text.TextUtils.isEmpty(jumpUrl)) {
                mJumpUrl = jumpUrl;
                YPDTrackerSPM ypdTrackerSPM =
                        ProductCardStatUtil.getMiCircleVideoCardTouchSpm(mSpmB, item, mPosition, getExperimentSpm());
                YPDStatUtil.stat("TOUCH", ypdTrackerSPM);
                HomeThemeItemClick.onClick(view.getContext(), mJumpUrl, ypdTrackerSPM, null);
            }
        } else if (android.text.TextUtils.equals(item.mJumpType, "videoDetail")) {
            // 播放短视频的操作
            String momentId = "";
            if (item.mMihomeInfo != null) {
                if (item.mMihomeInfo.getMomentId() != null) {
                    momentId = item.mMihomeInfo.getMomentId();
                    gotoShortVideo(item.mMihomeInfo.getMomentId(), "");
                }

            }
            java.util.HashMap<String, String> hashMap = new java.util.HashMap<>();
            if (item.mSpmParams != null) {
                if (item.mSpmParams.sourceType != null) {
                    hashMap.put("source_type", item.mSpmParams.sourceType);
                }
                if (item.mSpmParams.sourceId != null) {
                    hashMap.put("source_id", item.mSpmParams.sourceId);
                }
                if (item.mSpmParams.content != null) {
                    hashMap.put("content", item.mSpmParams.content);
                }
            }

            com.xiaomi.mobilestats.YPDTrackerSPM.SPMBuilder builder =
                    new com.xiaomi.mobilestats.YPDTrackerSPM.SPMBuilder()
                            .type("TOUCH")
                            .SPM_B("home_" + mSpmB)
                            .SPM_C("feed")
                            .SPM_D(java.lang.String.valueOf(position + 1))
                            .mJumpUrl(momentId)
                            .paramsMap(hashMap)
                            .spm_stat(item.mSpmParams != null ? item.mSpmParams.getSpm_stat() : null)
                            .scm(item.mSpmParams != null ? item.mSpmParams.getScm() : null);


            // 参数获取 (页面参数)
            addParamToStat(builder);

            com.xiaomi.mobilestats.YPDTrackerSPM
                    ypdTrackerSPM = builder.build();
            YPDStatUtil.stat("TOUCH", ypdTrackerSPM);
        }
    }

    private String computeVideoPlayList(String curVideoId) {
        mAdapterDataList = new ArrayList<>();
        StringBuilder s = new StringBuilder();
        if (mAdapterDataList != null) {
            s.append(curVideoId).append(",");
        }
        return s.toString();
    }

    private void gotoShortVideo(String curVideoId, String bpmPrefix) {
        String preId = "232";
        String activityName = "com.xiaomi.shop.plugin.shortvideo.home.HomeVideoListFragment";

        Bundle bundle = new Bundle();
        bundle.putString("moment_id_list", computeVideoPlayList(curVideoId));
        bundle.putString("moment_id_show", curVideoId);
        bundle.putBoolean("need_load_more", true);
        bundle.putBoolean("need_refresh", false);

        bundle.putString("moment_id_array", curVideoId);
        bundle.putString("moment_id", curVideoId);

        /***********************************************************************
         * 构造数据的扩展参数
         */
        bundle.putString("needVersion", "45");

        BasePluginFragment.Fasade.startNewPluginActivity((Activity) mContext, preId,
                bundle, activityName);
    }

    private void onLongClickListener(View allView, HomeCardFeedBackView homeCardFeedBackView, HomeSection item) {
        if (item.mBody.mItems == null || item.mBody.mItems.isEmpty()) {
            allView.setOnLongClickListener(null);
            return;
        }
        if (item.mBody.mItems.get(0) != null) {
            if (item.mBody.mItems.get(0).mLocationType == 1) {
                return;
            }
        }
        HomeSectionItem pressedItem = item.mBody.mItems.get(0);
        int position = mPosition;
        allView.setOnLongClickListener(v -> {
            String newSpmCode = String.format("%s.long_press_product.1", mSpmB);
            StatService.onTouch(new SpmStat(newSpmCode, String.format("{\"product_id\":\"%s\"}", item.mBody.mItems.get(0).id), ""));
            homeCardFeedBackView.stateEvent(TextUtils.isEmpty(mBpmPrefix) ? "bpm=15.43.3513419.2" : mBpmPrefix + ".3513419.2",
                    mSpmB, pressedItem, position, pressedItem.mJumpUrl);
            if (mFragment.mCurShowFeedBackView != null) {
                mFragment.mCurShowFeedBackView.show(false);
            }
            homeCardFeedBackView.show(true);
            mFragment.mCurShowFeedBackView = homeCardFeedBackView;
            return true;
        });
    }

    @Override
    protected void onBindData(MultiRecyclerAdapter.BaseViewHolder baseViewHolder, int position, HomeSectionItem item) {
        android.util.Log.d("MiCircleBinder", "onBindData pos=" + position + ", id=" + (item == null ? "null" : item.id));
        // 空数据检查
        if (item == null) {
            return;
        }
        // 对应单个卡片信息 回传
        this.mHomeSectionItem = item;
        this.mPosition = position;
        // 重置所有状态，防止复用问题
        resetViewStates(baseViewHolder);
        android.widget.LinearLayout llProductView = baseViewHolder.getView(R.id.layout_product);
        MiVideoPlayerView mPlayerView = baseViewHolder.getView(R.id.liveCardPlayer);
        mRecommendView = baseViewHolder.getView(R.id.layout_recommend);

        // 产品图片（兜底图）
        android.widget.ImageView mCoverImageView = baseViewHolder.getView(R.id.image);
        mCoverImageView.setScaleType(android.widget.ImageView.ScaleType.CENTER_CROP);
        mCoverImageView.setImageResource(R.drawable.homev3_lib_img_feed_product_video_card); // 兜底图

        // 播放按钮
        android.widget.ImageView mPlayBtn = baseViewHolder.getView(R.id.video_play_btn);
        View mediaContainer = baseViewHolder.getView(R.id.layout_media_container);

        // 设置当前实例引用
        mCurrentPlayerView = mPlayerView;
        mCurrentCoverImageView = mCoverImageView;
        mCurrentPlayBtn = mPlayBtn;

        initAnimation();

        if (mPlayerView != null) {

            // 设置宽高比例
            android.widget.FrameLayout.LayoutParams params =
                    new android.widget.FrameLayout.LayoutParams(
                            android.widget.FrameLayout.LayoutParams.MATCH_PARENT,
                            getItemWidth() * 590 / 498
                    );
            params.bottomMargin = dp8;
            mPlayerView.setLayoutParams(params);
            RoundCornerUtils.setViewRoundCorner(mPlayerView, dp8);

        } else {
            com.dorleno.ypdbase.utils.LogUtils.e("MiCircleVideoCardBinder_v5", "mPlayerView为null，无法初始化视频播放器");
        }
        // 初始化播放器
        initPlayer(mPlayerView);
        initRunnable(mPlayerView);
        baseViewHolder.setTag(mLoadRunnableTag, loadRunnable);
        // Wi-Fi 下先展示封面图，非 Wi-Fi 保持兜底图
        if (isShowVideo()) {
            showCoverImg(mHomeSectionItem, mPlayerView, mCoverImageView, mPlayBtn);
        }

        // 设置圆角
        setRoundCorner(llProductView, mediaContainer, mCoverImageView);
        // 设置营销标签、标题和作者信息
        initOtherViews(mHomeSectionItem, baseViewHolder);
        // 设置点击事件
        initClick(mHomeSectionItem, baseViewHolder);
        // 绑定相关推荐
        initSimilarCard(mHomeSectionItem, baseViewHolder, mRecommendView);
        // 绑定视频和图片
        bindAndShowVideo(mHomeSectionItem, mPlayerView, mCoverImageView, mPlayBtn, llProductView);

        // 视频播放器进入可视区域接管
        attachVisibilityTracker(baseViewHolder, mPlayerView);
        // 只有可视才显示曝光
        productVisibleStat(mHomeSectionItem, baseViewHolder.getView(R.id.layout_product), mPosition);
    }

    private void setRoundCorner(android.widget.LinearLayout llProductView, View mediaContainer, android.widget.ImageView mCoverImageView) {
        RoundCornerUtils.setViewRoundCorner(llProductView, dp8);
        if (mediaContainer != null) {
            RoundCornerUtils.setViewRoundCorner(mediaContainer, dp8);
        }
        RoundCornerUtils.setViewRoundCorner(mRecommendView, dp8);

        android.widget.FrameLayout.LayoutParams coverParams =
                new android.widget.FrameLayout.LayoutParams(
                        android.widget.FrameLayout.LayoutParams.MATCH_PARENT,
                        getItemWidth() * 590 / 498
                );
        coverParams.bottomMargin = dp8;
        mCoverImageView.setLayoutParams(coverParams);
        RoundCornerUtils.setViewRoundCorner(mCoverImageView, dp8);
    }

    /**
     * 绑定视频和图片
     */
    private void bindAndShowVideo(HomeSectionItem item, MiVideoPlayerView mPlayerView, android.widget.ImageView mCoverImageView, android.widget.ImageView mPlayBtn, android.widget.LinearLayout llProductView) {
        // 首先展示封面图
        showCoverImg(item, mPlayerView, mCoverImageView, mPlayBtn);

        if (isShowVideo()) {
            // Wi-Fi 下展示视频
            showPlayerView(mPlayerView);
            uiHandler.post(loadRunnable);
        } else {
            // 非 Wi-Fi 下隐藏视频View，防止复用错误
            hidePlayerView(mPlayerView);
        }

        // 确保商品信息可见
        llProductView.setVisibility(android.view.View.VISIBLE);
    }

    private void attachVisibilityTracker(MultiRecyclerAdapter.BaseViewHolder baseViewHolder, MiVideoPlayerView mPlayerView) {
        if (!isShowVideo()) return;

        if (mPlayerView == null || baseViewHolder == null || mFragment == null) {
            return;
        }
        androidx.recyclerview.widget.RecyclerView recyclerView = mFragment.getRecyclerView();
        if (recyclerView == null) return;
        // 释放之前的tracker
        Object oldTracker = baseViewHolder.getTag(mVisibilityTrackerTag);
        if (oldTracker instanceof VisibilityTracker) {
            ((VisibilityTracker) oldTracker).release();
        }
        // 创建新的tracker
        VisibilityTracker tracker = new VisibilityTracker(mPlayerView, recyclerView, (isVisible) -> {
            if (!isShowVideo()) {
                // 如果当前在播放，则暂停
                if (mPlayerView.isPlaying()) {
                    mPlayerView.pause();
                }
                return;
            }

            if (isVisible) {
                // 当视频显示在可视区域时，恢复播放
                if (!mPlayerView.isPlaying()) {
                    mPlayerView.start();
                }
            } else {
                // 当视频不在可视区域时，暂停播放
                if (mPlayerView.isPlaying()) {
                    mPlayerView.pause();
                }
            }
        });

        // 设置进入可视范围所需可见百分比
        tracker.setVisibilityThreshold(0.60f);
        // 在tracker创建后再调用forceCheck，触发首次检查
        tracker.forceCheck();
        // 保存tracker与holder关联，便于在 unbind/release 时清理
        baseViewHolder.setTag(mVisibilityTrackerTag, tracker);
    }

    /**
     * 相关推荐
     */
    private void initSimilarCard(HomeSectionItem item, MultiRecyclerAdapter.BaseViewHolder baseViewHolder, View layoutRecommend) {
        if (!ArrayUtils.checkArrayEmpty(item.mItems)) {
            bindAndShowRecommendCard(item, baseViewHolder);
        } else {
            layoutRecommend.setVisibility(View.GONE);
        }
    }

    private void initClick(HomeSectionItem item, MultiRecyclerAdapter.BaseViewHolder baseViewHolder) {
        baseViewHolder.itemView.setOnClickListener((view) -> {
            String clipJumpUrl = null;
            if (item.mJumpUrl != null) {
                clipJumpUrl = item.mJumpUrl;
            }
            if (!android.text.TextUtils.isEmpty(clipJumpUrl)) {
                // 点击日志
                YPDTrackerSPM ypdTrackerSPM = ProductCardStatUtil.getProductTouchSpm(mSpmB, item, mPosition, getExperimentSpm());
                YPDStatUtil.stat("TOUCH", ypdTrackerSPM);
                HomeThemeItemClick.onClick(view.getContext(), clipJumpUrl, ypdTrackerSPM, null);
            }
        });

        android.widget.ImageView mPlayBtn = baseViewHolder.getView(R.id.video_play_btn);
        android.widget.ImageView mCoverImageView = baseViewHolder.getView(R.id.image);
        MiVideoPlayerView mPlayerView = baseViewHolder.getView(R.id.liveCardPlayer);

        if (mPlayBtn != null) {
            mPlayBtn.setOnClickListener(v -> {
                // 非Wi-Fi环境下：点击按钮才启动单次播放
                if (!isShowVideo()) {
                    LogUtils.d("MiCircleVideoCardBinder_v5",
                            "Non-WiFi: play button clicked, start one-time playback");
                    startOneTimePlayback(item, mPlayerView, mCoverImageView, mPlayBtn);
                } // Wi-Fi 环境下不响应
            });
        }
    }

    private void initOtherViews(HomeSectionItem mHomeSectionItem, MultiRecyclerAdapter.BaseViewHolder baseViewHolder) {

        if (mHomeSectionItem == null) {
            return;
        }
        android.widget.ImageView productTag = baseViewHolder.getView(R.id.productTag);
        android.widget.FrameLayout.LayoutParams layoutParams =
                (android.widget.FrameLayout.LayoutParams) productTag.getLayoutParams();
        // 根据设计
        layoutParams.width = dp39;
        layoutParams.height = dp16;
        layoutParams.leftMargin = dp12;
        productTag.setLayoutParams(layoutParams);
        // 营销标签
        loadImage(productTag, mHomeSectionItem.mProductTag);
        productTag.setVisibility(android.text.TextUtils.isEmpty(mHomeSectionItem.mProductTag) ?
                android.view.View.GONE : android.view.View.VISIBLE);
        int topPadding;
        if (android.text.TextUtils.isEmpty(mHomeSectionItem.mProductTag)) {
            topPadding = 0;
        } else {
            topPadding = dp2;
        }


        View container = baseViewHolder.getView(R.id.container);
        container.setPadding(dp9, topPadding, dp9, dp12);
        //Product Title
        TextView mProductTitleTextView = baseViewHolder.getView(R.id.tv_productTitle);
        mProductTitleTextView.setPadding(0, 0, 0, dp3);
        mProductTitleTextView.getPaint().setFakeBoldText(true);

        if (mHomeSectionItem.popupNew == 1) { // “NEW” 要展示
            SpannableString ss = new SpannableString("  " + mHomeSectionItem.mProductName);
            Drawable d =
                    baseViewHolder.itemView.getResources().getDrawable(R.drawable.homev2_lib_icon_new_arrival);
            d.setBounds(0, 0, d.getMinimumWidth(), d.getMinimumHeight());
            ss.setSpan(new VerticalImageSpan(d), 0, " ".length(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            mProductTitleTextView.setText(ss);
        } else {
            mProductTitleTextView.setText(mHomeSectionItem.mProductName);
        }

        View liveBrandBar = baseViewHolder.getView(R.id.live_brand_bar);
        if (liveBrandBar == null) {
            return;
        }
        liveBrandBar.setVisibility(android.view.View.VISIBLE);

        // 设置作者信息
        android.widget.ImageView mIvLiveBrandIcon = baseViewHolder.getView(R.id.live_brand_icon);
        android.widget.TextView mTvLiveBrandName = baseViewHolder.getView(R.id.live_brand_text);
        android.widget.TextView mTvWechatNumber = baseViewHolder.getView(R.id.wechat_count);
        if (mHomeSectionItem.mMihomeInfo != null) {
            if (mIvLiveBrandIcon != null) {
                String liveAuthorAvatar = mHomeSectionItem.mMihomeInfo.getIcon();
                if (!TextUtils.isEmpty(liveAuthorAvatar)) {
                    PicUtil.getInstance().load(liveAuthorAvatar).into(mIvLiveBrandIcon);
                } else {
                    // 默认头像
                    mIvLiveBrandIcon.setImageResource(R.drawable.homev3_lib_icon_feed_live_card_logo);
                }
            }
            if (mTvLiveBrandName != null) {
                String nickName = mHomeSectionItem.mMihomeInfo.getNickName();
                if (!TextUtils.isEmpty(nickName)) {
                    // 限制昵称长度，最多14个字节
                    nickName = truncateNickName(nickName);
                    mTvLiveBrandName.setText(nickName);
                } else {
                    mTvLiveBrandName.setText(nickName);
                }
            }
            if (mTvWechatNumber != null) {
                java.lang.String watchCount = formatWatchCount(mHomeSectionItem.mMihomeInfo.getWatchCount());
                mTvWechatNumber.setText(watchCount);
            }
            // 如果有标题，则更新标题
            android.widget.TextView productTitle = baseViewHolder.getView(R.id.tv_productTitle);
            if (productTitle != null) {
                String productTitleText = mHomeSectionItem.mMihomeInfo.getTitle();
                if (!TextUtils.isEmpty(productTitleText)) {
                    productTitle.setText(productTitleText);
                }
            }
        } else {
            // 如果数据为空，设置默认值
            if (mIvLiveBrandIcon != null) {
                mIvLiveBrandIcon.setImageResource(R.drawable.homev3_lib_icon_feed_live_card_logo);
            }
            if (mTvLiveBrandName != null) {
                mTvLiveBrandName.setText("");
            }
            if (mTvWechatNumber != null) {
                mTvWechatNumber.setText("");
            }
        }

    }

    private void showCoverImg(HomeSectionItem item, MiVideoPlayerView mPlayerView,
                              android.widget.ImageView mCoverImageView, android.widget.ImageView mPlayBtn) {
        LogUtils.e("MiCircleVideoCardBinder_v5", "showCoverImg");
        // 展示封面图
        setCoverImgViewVisible(mCoverImageView);
        // 显示左上角播放按钮
        showPlayButton(mPlayBtn);
        // 设置封面URL
        loadCoverImgUrl(item, mPlayerView, mCoverImageView, mPlayBtn);
    }

    private void loadCoverImgUrl(HomeSectionItem item, MiVideoPlayerView mPlayerView, android.widget.ImageView
            mCoverImageView, android.widget.ImageView mPlayBtn) {
        if (mPlayerView == null || mPlayerView.getContext() == null) {
            return;
        }

        // 使用服务端下发的mMihomeInfo.getCoverUrl()
        if (item.mMihomeInfo != null && !TextUtils.isEmpty(item.mMihomeInfo.getCoverUrl())) {
            LogUtils.d("MiCircleVideoCardBinder_v5", "使用服务端下发的mMihomeInfo.getCoverUrl(): " + item.mMihomeInfo.getCoverUrl());
            PicUtil.getInstance().load(item.mMihomeInfo.getCoverUrl())
                    .placeholder(R.drawable.homev3_lib_img_feed_product_video_card)
                    .error(R.drawable.homev3_lib_img_feed_product_video_card)
                    .into(mCoverImageView);
        }
    }


    @Override
    protected boolean isSetFeedBackView() {
        return mIsRecommend;
    }

    /**
     * 卡片下相关推荐
     */
    private void bindAndShowRecommendCard(HomeSectionItem item, MultiRecyclerAdapter.BaseViewHolder baseViewHolder) {
        // 卡片下方相关推荐
        LogUtils.d("MiCircleVideoCardBinder_v5", "item.id=====" + item.id);
        int pageId = 0;
        int feedToSimilarIndex = 0;
        for (int i = 0; i < baseViewHolder.getAdapter().getData().size(); i++) {
            HomeSection datum = (HomeSection) baseViewHolder.getAdapter().getData().get(i);
            if (datum.mBody.mItems.get(0).id != null && datum.mBody.mItems.get(0).id.equals(item.id)) {
                pageId = datum.pageId;
                feedToSimilarIndex = i + 1;
            }
        }
        LogUtils.d("MiCircleVideoCardBinder_v5", "feedToSimilarIndex=====" + feedToSimilarIndex);

        if (ArrayUtils.checkArrayEmpty(item.mItems) || item.mItems.size() < 4) {
            mRecommendView.setVisibility(View.GONE);
        } else {
            mRecommendView.setVisibility(View.VISIBLE);
            for (int j = 0; j < 4; j++) {
                HomeSectionItem bindItem = item.mItems.get(j);
                //product-pic
                setImgAndText(mRecommendView, bindItem, j, feedToSimilarIndex, pageId);
            }
        }
    }

    /**
     * 相关推荐的单个商品
     *
     * @param mRecommendView     相关推荐View
     * @param bindItem           商品数据
     * @param index              商品位置
     * @param feedToSimilarIndex 卡片在列表中的位置（从1开始）
     * @param pageId             页面ID
     */
    private void setImgAndText(View mRecommendView, HomeSectionItem bindItem, int index,
                               int feedToSimilarIndex, int pageId) {
        android.widget.ImageView imageView = null;
        android.widget.TextView title = null;
        View view = null;
        switch (index) {
            case 0:
                view = mRecommendView.findViewById(R.id.click1);
                imageView = mRecommendView.findViewById(R.id.image1);
                title = mRecommendView.findViewById(R.id.title1);
                break;
            case 1:
                view = mRecommendView.findViewById(R.id.click2);
                imageView = mRecommendView.findViewById(R.id.image2);
                title = mRecommendView.findViewById(R.id.title2);
                break;
            case 2:
                view = mRecommendView.findViewById(R.id.click3);
                imageView = mRecommendView.findViewById(R.id.image3);
                title = mRecommendView.findViewById(R.id.title3);
                break;
            case 3:
                view = mRecommendView.findViewById(R.id.click4);
                imageView = mRecommendView.findViewById(R.id.image4);
                title = mRecommendView.findViewById(R.id.title4);
                break;
            default:
                break;
        }
        if (imageView != null && title != null) {
            RoundCornerUtils.setViewRoundCorner(imageView, dp5);
            PicUtil.getInstance().load(bindItem.mImageUrl).into(imageView);
            title.setText(bindItem.product_short_name);
        }
        ExposeHelper.getInstance().addExposeItem(bindItem, index, true);
        com.xiaomi.mobilestats.YPDTrackerSPM.SPMBuilder builder =
                new com.xiaomi.mobilestats.YPDTrackerSPM.SPMBuilder()
                        .type("VISIBLE")
                        .SPM_B("home_" + mSpmB)
                        .SPM_C("similar")
                        .SPM_D(java.lang.String.valueOf(feedToSimilarIndex * 1000 + index + 1))
                        .next("" + bindItem.id);

        com.xiaomi.mobilestats.HomeStatUtil.addABTestParamToStat(builder);
        com.xiaomi.mobilestats.YPDTrackerSPM ypdTrackerSPM = builder.build();
        com.xiaomi.mobilestats.YPDStatUtil.stat("VISIBLE", ypdTrackerSPM);

        if (view != null) {
            if (!TextUtils.isEmpty(bindItem.mJumpUrl)) {
                setHomeSimilarOnClickListener(view, feedToSimilarIndex, bindItem, index);
            } else {
                setNotHomeSimilarOnClickListener(view, feedToSimilarIndex, bindItem, index);
            }
        }
    }

    private void setNotHomeSimilarOnClickListener(View view, int feedToSimilarIndex,
                                                  HomeSectionItem bindItem, int index) {
        view.setOnClickListener(view1 -> {
            if (bindItem.mAction != null) {
                String lastWord = "product.";
                if (bindItem.mAction.mPath.endsWith("240")) {
                    lastWord = "similar.";
                }
                com.xiaomi.mobilestats.YPDTrackerSPM.SPMBuilder builder =
                        new com.xiaomi.mobilestats.YPDTrackerSPM.SPMBuilder()
                                .type("TOUCH")
                                .SPM_B("home_" + mSpmB)
                                .SPM_C("similar")
                                .SPM_D(java.lang.String.valueOf(feedToSimilarIndex * 1000 + index + 1))
                                .next(lastWord + bindItem.id);

                com.xiaomi.mobilestats.HomeStatUtil.addABTestParamToStat(builder);
                com.xiaomi.mobilestats.YPDTrackerSPM ypdTrackerSPM = builder.build();
                com.xiaomi.mobilestats.YPDStatUtil.stat("TOUCH",
                        ypdTrackerSPM);

                android.os.Bundle bundle = new android.os.Bundle();
                bindItem.mAction.mSpmStat = null;
                bundle.putString("data_string", JSONUtil.format(bindItem));
                bundle.putString("title", "你可能在找");
                bundle.putBoolean("show_short_title", true);
                bundle.putString("pluginPrevious", "p100" + "\u0002" +
                        bindItem.mAction.mLogCode);
                MishopRouter.from(view1.getContext()).withHomeAction(
                        JSONUtil.format(bindItem.mAction)).withBundle(bundle).start();
            }
        });
    }

    private void setHomeSimilarOnClickListener(View view, int feedToSimilarIndex,
                                               HomeSectionItem bindItem, int index) {
        view.setOnClickListener(v -> {
            Bundle bundle = new Bundle();
            bundle.putString("data_string", JSONUtil.format(bindItem));
            bundle.putString("title", "你可能在找");
            bundle.putBoolean("show_short_title", true);
            if (bindItem.mAction != null && !TextUtils.isEmpty(bindItem.mAction.mLogCode)) {
                bundle.putString("pluginPrevious", "p100" + "\u0002" + bindItem.mAction.mLogCode);
            }
            if (!android.text.TextUtils.isEmpty(bindItem.mJumpUrl)) {
                YPDTrackerSPM ypdTrackerSPM =
                        ProductCardStatUtil.getSimilarTouchSpm(mSpmB, bindItem, feedToSimilarIndex, index, getExperimentSpm());
                YPDStatUtil.stat("TOUCH", ypdTrackerSPM);
                HomeThemeItemClick.onClick(v.getContext(), bindItem.mJumpUrl, ypdTrackerSPM, bundle);
            }
        });
    }

    /**
     * 商品信息的只要可视并短暂延迟才算曝光
     */
    private void productVisibleStat(HomeSectionItem item, View allView, int position) {
        HomeBaseBinder.OnShowListener onShowListener =
                new HomeBaseBinder.OnShowListener(allView,
                        ProductCardStatUtil.getMiCircleVideoCardVisibleSpm(mSpmB, item, position, getExperimentSpm()));
        allView.getViewTreeObserver().addOnDrawListener(onShowListener);
    }

    /**
     * 是否自动展示视频（当前连接的是 Wi-Fi）
     *
     * @return
     */
    protected boolean isShowVideo() {
        return isWifiConnected(mContext);
    }

    private boolean isWifiConnected(Context context) {
        if (context == null) {
            return false;
        }

        ConnectivityManager cm = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);

        if (cm == null) {
            return false;
        }

        NetworkInfo networkInfo = cm.getActiveNetworkInfo();

        if (networkInfo == null) {
            return false;
        }

        return networkInfo.isConnected() && networkInfo.getType() == ConnectivityManager.TYPE_WIFI;
    }

    /**
     * 重置所有视图状态
     *
     * @param baseViewHolder
     */
    private void resetViewStates(MultiRecyclerAdapter.BaseViewHolder baseViewHolder) {
        LogUtils.d("MiCircleVideoCardBinder_v5", "resetViewStates: resetting all view states");

        // 清除之前的Runnable
        if (showVideoRunnable != null) {
            uiHandler.removeCallbacks(showVideoRunnable);
        }
        // 只清除本卡片的加载任务，同一轮绑定的其他卡片各自的加载任务保留
        Object pendingLoad = baseViewHolder.getTag(mLoadRunnableTag);
        if (pendingLoad instanceof Runnable) {
            uiHandler.removeCallbacks((Runnable) pendingLoad);
        }
        showVideoRunnable = null;
        loadRunnable = null;

        // 重置状态
        mJumpUrl = null;
        this.isStart = false;
        this.isVideoInitialized = false;
        isVideoStarted = false;
        lastStartedVideoUrl = null;
        mOneTimePlaybackCompleted = false;

        // 获取视图引用
        MiVideoPlayerView playerView = baseViewHolder.getView(R.id.liveCardPlayer);
        android.widget.ImageView coverImageView = baseViewHolder.getView(R.id.image);

        // 重置播放器状态
        if (playerView != null) {
            playerView.pause();
            playerView.release();
        }
        // 重置封面图状态但不设置VISIBLE（由showCoverImg统一管理）
        if (coverImageView != null) {
            coverImageView.setImageDrawable(null); // 清空之前的图片
            coverImageView.setImageBitmap(null); // 清空之前的图片
            coverImageView.setImageResource(R.drawable.homev3_lib_img_feed_product_video_card);
        }

        LogUtils.d("MiCircleVideoCardBinder_v5", "resetViewStates: completed");
    }

    private void initPlayer(MiVideoPlayerView mPlayerView) {
        if (mPlayerView == null) {
            // 如果播放器还没有初始化，跳过设置
            LogUtils.w("MiCircleVideoCardBinder_v5", "initPlayer: mPlayerView is null, skip initialization");
            return;
        }
        // 配置播放器 - Wi-Fi 下循环播放
        MiVideoConfig build = new MiVideoConfig.Builder()
                .setPlayerType(3)
                .setMute(true) // 静音播放
                .setInitVolume(-1)
                .setLoopPlay(isShowVideo()) // Wi-Fi 下循环播放
                .setScaleType(1)
                .setUsingCache(true)
                .setBgColor(android.R.color.white)
                .setStretch(false)
                .setAddDefaultInterceptor(false)
                .setNeedFocus(false) // 是否需要焦点
                .setTouchListener(false)
                .setEnableOpenGLFilter(true, new OpenGLRender.BeautyParam()) // 启用OpenGL滤镜，使用美颜参数
                .build();

        // 配置控制器
        MiVideoControllerHelper.Builder controllerHelper =
                new MiVideoControllerHelper.Builder(mContext, mPlayerView)
                        .setAllControllerEnable(false) // 先禁用所有控制器
                        .setHolderControllerEnable(true) // 启用持有者控制器
                        .setTouchControllerEnable(false) // 触摸控制器
                        .setHolderShowFirstFrameImg(false)
                        .setHolderInitShow(true)
                        .setCompleteControllerEnable(false) // 完成控制器
                        .setHolderShowProgress(false) // 强制不显示进度条
                        .setShowBufferProgress(false); // 强制不显示缓冲进度

        mPlayerView.setMiVideoConfig(build);

        // 只有在第一次初始化时才设置GroupID和添加监听器
        if (mPlayerView.getGroupID() == null || mPlayerView.getGroupID().isEmpty()) {
            // 为每个实例生成唯一的组ID，允许多视频同时播放
            String instanceId = "MiCircleVideo_" + System.currentTimeMillis() + "_" + (int) (Math.random() * 1000);
            mPlayerView.setGroupID(instanceId);
            LogUtils.d("MiCircleVideoCardBinder_v5", "setGroupID: " + instanceId + " to allow multiple videos to play simultaneously");

            // 添加控制器事件监听器
            mPlayerView.addPlayStateChangeOrEventListener(controllerHelper.build());
            LogUtils.d("MiCircleVideoCardBinder_v5", "Added controller event listener for new player instance");

            // 添加状态变化事件监听器（每个新播放器实例都需要）
            mPlayerView.addPlayStateChangeOrEventListener(new MiVideoPlayerView.OnStateModeOrEventListener() {

                @Override
                public void onPlayStateChanged(MiVideoPlayerView.STATE curState) {
                    LogUtils.e("MiCircleVideoCardBinder_v5", "onPlayStateChanged    === + curState  =====" + curState);

                    LogUtils.d("MiCircleVideoCardBinder_v5", "isShowVideo: " + isShowVideo() + ", isStart: " + isStart);

                    if (curState == MiVideoPlayerView.STATE.PLAYING) {
                        handlePlaying();
                    } else if (curState == MiVideoPlayerView.STATE.PREPARED) {
                        handlePrepared();
                    } else if (curState == MiVideoPlayerView.STATE.PAUSED) {
                        handlePaused();
                    } else if (curState == MiVideoPlayerView.STATE.COMPLETED) {
                        handleCompleted();
                    }

                }

                @Override
                public void onPlayModeChanged(MiVideoPlayerView.MODE curMode, MiVideoPlayerView mPlayerView) {
                }

                @Override
                public boolean onPlayerViewEvent(MiVideoPlayerView.EVENT eventCode, Object... extra) {
                    return false;
                }
            });
            LogUtils.d("MiCircleVideoCardBinder_v5", "Added state change event listener for new player instance");
        } else {
            LogUtils.d("MiCircleVideoCardBinder_v5", "Player already initialized, skip setting GroupID and adding listeners");
        }

        // 标记播放器已初始化
        isVideoInitialized = true;
    }

    private void initRunnable(MiVideoPlayerView mPlayerView) {
        LogUtils.d("MiCircleVideoCardBinder_v5", "initRunnable");
        showVideoRunnable = new Runnable() {
            @Override
            public void run() {
                if (mPlayerView != null) {
                    uiHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            LogUtils.e("MiCircleVideoCardBinder_v5", "showVideoRunnable");
                            // 通过 mPlayerView 的父级容器定位到相关视图
                            android.view.View parent = (android.view.View) mPlayerView.getParent();
                            if (parent != null) {
                                android.widget.ImageView mCoverImageView = parent.findViewById(R.id.image);
                                android.widget.ImageView mPlayBtn = parent.findViewById(R.id.video_play_btn);
                                // 显示播放器，带appear动画
                                showPlayerView(mPlayerView);
                                // 隐藏封面图
                                hideCoverImage(mCoverImageView);
                                // 隐藏左上角播放按钮
                                hidePlayButton(mPlayBtn);
                            }
                        }
                    }, 1000);
                }
            }
        };

        // 加载本卡片的数据，之后绑定的卡片会替换 mHomeSectionItem
        final HomeSectionItem item = mHomeSectionItem;
        loadRunnable = new Runnable() {
            @Override
            public void run() {

                LogUtils.d("MiCircleVideoCardBinder_v5", "loadRunnable");
                // 安全检查：确保item不为null
                if (item != null) {
                    loadVideo(item, mPlayerView);
                } else {
                    LogUtils.w("MiCircleVideoCardBinder_v5", "loadRunnable: item is null, skip loading");
                }
            }
        };
    }

    private void loadVideo(HomeSectionItem item, MiVideoPlayerView mPlayerView) {
        LogUtils.d("MiCircleVideoCardBinder_v5", "loadVideo");
        // 安全检查：确保item不为null
        if (item == null || item.mMihomeInfo == null) {
            LogUtils.w("MiCircleVideoCardBinder_v5", "loadVideo: item or mMihomeInfo is null, skip loading");
            return;
        }

        String videoUrl = item.mMihomeInfo.getClipUrl();
        // 安全检查：确保视频URL不为null或空
        if (TextUtils.isEmpty(videoUrl)) {
            LogUtils.w("MiCircleVideoCardBinder_v5", "loadVideo: video url is empty, skip loading");
            return;
        }

        // 非Wi-Fi：直接显示封面（兜底图），不去设置 VideoPath（避免触发播放器准备）。
        if (!isShowVideo()) {
            LogUtils.d("MiCircleVideoCardBinder_v5", "loadVideo: non-WiFi environment, skipping video loading");
            // 显示封面图和播放按钮
            View parent = (View) mPlayerView.getParent();
            if (parent != null) {
                android.widget.ImageView mCoverImageView = parent.findViewById(R.id.image);
                android.widget.ImageView mPlayBtn = parent.findViewById(R.id.video_play_btn);
                setCoverImgViewVisible(mCoverImageView);
                showPlayButton(mPlayBtn);
            }
            return;
        }

        // 如果播放器已经初始化且视频已设置，且URL相同，则不需要重新设置
        if (isVideoInitialized && mPlayerView.getVideoPath() != null &&
                mPlayerView.getVideoPath().equals(videoUrl)) {
            LogUtils.d("MiCircleVideoCardBinder_v5", "loadVideo: video already loaded with same URL, skip loading");
            return;
        }

        // 只有在必要时才设置视频路径
        LogUtils.d("MiCircleVideoCardBinder_v5", "loadVideo: setting video path: " + videoUrl);
        mPlayerView.setVideoPath(videoUrl, null);
        startBuild(item, mPlayerView);
    }

    public void startBuild(HomeSectionItem item, MiVideoPlayerView mPlayerView) {
        LogUtils.w("MiCircleVideoCardBinder_v5", "startBuild");
        // 安全检查：确保参数不为null
        if (mPlayerView == null || item.mMihomeInfo == null ||
                TextUtils.isEmpty(item.mMihomeInfo.getClipUrl())) {
            return;
        }
        String clipUrl = item.mMihomeInfo.getClipUrl();
        if (!isShowVideo()) {
            LogUtils.d("MiCircleVideoCardBinder_v5", "startBuild: non-WiFi environment, skipping video playback");
            // 显示封面图和播放按钮
            View parent = (View) mPlayerView.getParent();
            if (parent != null) {
                android.widget.ImageView mCoverImageView = parent.findViewById(R.id.image);
                android.widget.ImageView mPlayBtn = parent.findViewById(R.id.video_play_btn);
                setCoverImgViewVisible(mCoverImageView);
                showPlayButton(mPlayBtn);
            }
            return;
        }

        // 如果视频已经以相同的URL开始播放，则跳过重复开始
        if (isVideoStarted && clipUrl.equals(lastStartedVideoUrl)) {
            LogUtils.d("MiCircleVideoCardBinder_v5", "startBuild: video already started with same URL, skip starting");
            return;
        }

        // 已开始播放但检测到不同的视频URL，重置状态以允许新视频开始
        if (isVideoStarted && !clipUrl.equals(lastStartedVideoUrl)) {
            LogUtils.d("MiCircleVideoCardBinder_v5", "startBuild: different video URL detected, allowing new video to start");
            isVideoStarted = false;
        }

        LogUtils.d("MiCircleVideoCardBinder_v5", "getMihomeVideoUrl (static) === " + clipUrl);
        isStart = true;

        // 启动新的视频播放
        mPlayerView.start();
        isVideoStarted = true;
        lastStartedVideoUrl = clipUrl;

        LogUtils.d("MiCircleVideoCardBinder_v5", "startBuild: video started successfully, allowing multiple videos to play simultaneously");
    }

    private void showPlayerView(MiVideoPlayerView mPlayerView) {
        // 本身就是不可见时才执行
        if (mPlayerView != null && mPlayerView.getVisibility() == View.INVISIBLE) {
            AlphaAnimation fadeInAnimation = new AlphaAnimation(0.0f, 1.0f); // 渐变，从不可见到可见
            fadeInAnimation.setDuration(300);
            fadeInAnimation.setFillAfter(true); // 保持动画结束状态
            mPlayerView.startAnimation(fadeInAnimation);
            LogUtils.d("MiCircleVideoCardBinder_v5", "展示视频控件，带appear动画");
            mPlayerView.setVisibility(View.VISIBLE);
        }
    }

    private void hidePlayerView(MiVideoPlayerView mPlayerView) {
        // 本身就是可见时才执行
        if (mPlayerView != null && mPlayerView.getVisibility() == View.VISIBLE) {
            mPlayerView.startAnimation(disappearAnimation);
            LogUtils.d("MiCircleVideoCardBinder_v5", "隐藏视频控件");
            mPlayerView.setVisibility(View.INVISIBLE);
            // 释放视频资源
            mPlayerView.release();
        }
    }

    /**
     * 初始化动画
     */
    private void initAnimation() {
        // 创建 appear 动画
        appearAnimation = new AlphaAnimation(0.0f, 1.0f);
        appearAnimation.setDuration(300);
        appearAnimation.setFillAfter(true);
        // 创建 disappear 动画
        disappearAnimation = new AlphaAnimation(1.0f, 0.0f);
        disappearAnimation.setDuration(200);
        disappearAnimation.setFillAfter(true);
    }

    private void showVideo() {
        uiHandler.post(showVideoRunnable);
    }

    /**
     * 处理播放中状态
     */
    private void handlePlaying() {
        // 播放状态
        uiHandler.post(loadRunnable);
        showVideo();

        // 更新状态：开始播放
        mVideoStartTime = System.currentTimeMillis();
        mIsVideoCompleted = false;

        LogUtils.d("MiCircleVideoCardBinder_v5", "onPlayStateChanged: video started playing, multiple videos can play simultaneously");
    }

    /**
     * 处理播放准备状态
     */
    private void handlePrepared() {
        // 播放器准备状态
        LogUtils.d("MiCircleVideoCardBinder_v5", "onPlayStateChanged   PREPARED");
    }

    /**
     * 暂停时显示封面图和播放按钮
     */
    private void handlePaused() {
        android.widget.ImageView coverImg = null;
        android.widget.ImageView playBtn = null;
        if (mCurrentPlayerView != null) {
            View parent = (View) mCurrentPlayerView.getParent();
            if (parent != null) {
                coverImg = parent.findViewById(R.id.image);
                playBtn = parent.findViewById(R.id.video_play_btn);
            }
        } else {
            LogUtils.e("MiCircleVideoCardBinder_v5", "mCurrentPlayerView  u------ null");
        }

        setCoverImgViewVisible(coverImg);
        // 显示左上角播放按钮
        showPlayButton(playBtn);
        // 播放状态
        LogUtils.d("MiCircleVideoCardBinder_v5", "onPlayStateChanged   paused");
    }


    private void handleCompleted() {
        // 播放器播放完成
        LogUtils.d("MiCircleVideoCardBinder_v5", "onPlayStateChanged   completed");
        uiHandler.post(loadRunnable);
        isStart = true;
        if (!isShowVideo()) {
            mIsVideoCompleted = true;
            LogUtils.d("MiCircleVideoCardBinder_v5", "onPlayStateChanged: video completed in non-WiFi, can recycle");
        } else {
            // WiFi模式下，重置状态以便循环播放
            mIsVideoCompleted = false;
            mVideoStartTime = 0;
            LogUtils.d("MiCircleVideoCardBinder_v5", "onPlayStateChanged: video completed in WiFi, will loop automatically");
        }
    }


    private void onHostPause() {
        LogUtils.d("MiCircleVideoCardBinder_v5", "onHostPause: pausing video playback");

        // 暂停当前播放器
        if (mCurrentPlayerView != null) {
            mCurrentPlayerView.pause();
            LogUtils.d("MiCircleVideoCardBinder_v5", "onHostPause: video paused successfully");
        }
        mHostPausedPlayers.clear();
        androidx.recyclerview.widget.RecyclerView recyclerView = mFragment != null ? mFragment.getRecyclerView() : null;
        if (recyclerView != null) {
            for (int i = 0; i < recyclerView.getChildCount(); i++) {
                MiVideoPlayerView player = recyclerView.getChildAt(i).findViewById(R.id.liveCardPlayer);
                if (player != null && player != mCurrentPlayerView && player.isPlaying()
                        && player.getGroupID() != null && player.getGroupID().startsWith("MiCircleVideo_")) {
                    player.pause();
                    mHostPausedPlayers.add(player);
                }
            }
        }

        isStart = true;

        // 移除待执行的任务
        if (showVideoRunnable != null) {
            uiHandler.removeCallbacks(showVideoRunnable);
        }
        if (loadRunnable != null) {
            uiHandler.removeCallbacks(loadRunnable);
        }
    }

    private void onHostResume() {
        if (isShowVideo()) {
            for (MiVideoPlayerView player : mHostPausedPlayers) {
                player.start();
            }
        }
        mHostPausedPlayers.clear();
        // 非 Wi-Fi 不恢复播放
        if (!isShowVideo()) {
            LogUtils.d("MiCircleVideoCardBinder_v5", "onHostResume: not showing video, skip resume");
            return;
        }

        // 数据或播放器缺失时跳过
        if (mHomeSectionItem == null || mCurrentPlayerView == null) {
            LogUtils.d("MiCircleVideoCardBinder_v5", "onHostResume: missing data or player, skip resume");
            return;
        }

        // 检查播放器是否已经初始化和设置
        if (mCurrentPlayerView == null || mCurrentPlayerView.getGroupID() == null
                || mCurrentPlayerView.getGroupID().isEmpty()) {
            LogUtils.d("MiCircleVideoCardBinder_v5", "onHostResume: player not available or not initialized, skip resume");
            return;
        }

        // 检查当前视频URL是否与之前开始播放的视频相同
        String currentUrl = null;
        if (mHomeSectionItem.mMihomeInfo != null) {
            currentUrl = mHomeSectionItem.mMihomeInfo.getClipUrl();
        }
        boolean needRestart = false;
        if (currentUrl != null) {
            if (isVideoStarted && currentUrl.equals(lastStartedVideoUrl)) {
                // 相同视频已经开始播放，可以直接继续
                LogUtils.d("MiCircleVideoCardBinder_v5", "onHostResume: same video already started, trying to resume");
                if (mCurrentPlayerView != null) {
                    mCurrentPlayerView.start();
                    this.isStart = true;
                    return;
                }
            } else {
                // 不同视频或尚未开始播放，需要重新开始
                needRestart = true;
                LogUtils.d("MiCircleVideoCardBinder_v5", "onHostResume: need restart - isVideoStarted=" + isVideoStarted + ", currentUrl=" + currentUrl + ", lastUrl=" + lastStartedVideoUrl);
            }
        }


        // 如果需要重新开始播放
        if (needRestart) {
            LogUtils.d("MiCircleVideoCardBinder_v5", "onHostResume: restarting video playback");
            loadVideo(mHomeSectionItem, mCurrentPlayerView);
            startBuild(mHomeSectionItem, mCurrentPlayerView);
            showVideo();
        } else {
            LogUtils.d("MiCircleVideoCardBinder_v5", "onHostResume: resuming same video, no global state management needed");
        }
    }


    private void setCoverImgViewVisible(android.widget.ImageView coverImageView) {
        LogUtils.e("MiCircleVideoCardBinder_v5", "显示封面图/ 兜底图");
        if (coverImageView != null) {
            coverImageView.setVisibility(View.VISIBLE);
            LogUtils.d("MiCircleVideoCardBinder_v5", "显示封面图/ 兜底图");
        } else {
            LogUtils.e("MiCircleVideoCardBinder_v5", "显示封面图/ 兜底图 -------- null");
        }
    }

    private void hideCoverImage(android.widget.ImageView mCoverImageView) {
        LogUtils.e("MiCircleVideoCardBinder_v5", "隐藏封面图 / 兜底图,带appear动画");
        if (mCoverImageView != null) {
            // 创建渐变动画
            AlphaAnimation fadeOutAnimation = new AlphaAnimation(1.0f, 0.0f); // 从可见到不可见
            fadeOutAnimation.setDuration(300);
            fadeOutAnimation.setFillAfter(true);

            // 启动动画后设置视图不可见
            mCoverImageView.startAnimation(fadeOutAnimation);
            mCoverImageView.setVisibility(View.INVISIBLE);
            LogUtils.d("MiCircleVideoCardBinder_v5", "隐藏封面图 / 兜底图,带appear动画");
        } else {
            LogUtils.e("MiCircleVideoCardBinder_v5", "隐藏封面图 / 兜底图,带appear动画   ----- null");
        }
    }

    /**
     * 显示左上角播放按钮
     */
    private void showPlayButton(android.widget.ImageView playBtn) {
        LogUtils.e("MiCircleVideoCardBinder_v5", "显示左上角播放按钮");
        if (playBtn != null) {
            playBtn.setVisibility(View.VISIBLE);
            LogUtils.d("MiCircleVideoCardBinder_v5", "显示左上角播放按钮");
        } else {
            LogUtils.e("MiCircleVideoCardBinder_v5", "显示左上角播放按钮 -------- null");
        }
    }

    /**
     * 启动单次播放（非Wi-Fi + 点击播放按钮）：
     * 显示播放器并开始播放，播放完成后隐藏播放器，重新显示封面图和播放按钮
     */
    private void startOneTimePlayback(HomeSectionItem item, MiVideoPlayerView mPlayerView,
                                      android.widget.ImageView mCoverImageView, android.widget.ImageView mPlayBtn) {
        if (item == null || mPlayerView == null || item.mMihomeInfo == null || item.mMihomeInfo.getClipUrl() == null) {
            LogUtils.w("MiCircleVideoCardBinder_v5", "startOneTimePlayback: invalid parameters");
            return;
        }
        LogUtils.d("MiCircleVideoCardBinder_v5", "startOneTimePlayback: starting one-time video playback");
        mOneTimePlaybackCompleted = false;

        // 显示播放器
        showPlayerView(mPlayerView);
        // 设置视频路径并启动播放
        mPlayerView.setVideoPath(item.mMihomeInfo.getClipUrl(), null);
        mPlayerView.start();

        // 添加完成监听器：完成后恢复封面图
        mPlayerView.addPlayStateChangeOrEventListener(new MiVideoPlayerView.OnStateModeOrEventListener() {
            @Override
            public void onPlayStateChanged(MiVideoPlayerView.STATE curState) {
                if (curState == MiVideoPlayerView.STATE.COMPLETED) {
                    if (!mOneTimePlaybackCompleted) {
                        LogUtils.d("MiCircleVideoCardBinder_v5", "One-time playback completed, showing first frame");
                        mOneTimePlaybackCompleted = true;

                        // 隐藏播放器
                        hidePlayerView(mPlayerView);
                        showCoverImg(item, mPlayerView, mCoverImageView, mPlayBtn);
                    }

                    // 移除监听器防止多次调用
                    final MiVideoPlayerView.OnStateModeOrEventListener listener = this;
                    uiHandler.post(() -> mPlayerView.getPlayStateChangeListeners().remove(listener));
                }
            }

            @Override
            public void onPlayModeChanged(MiVideoPlayerView.MODE curMode, MiVideoPlayerView mPlayerView) {
            }

            @Override
            public boolean onPlayerViewEvent(MiVideoPlayerView.EVENT eventCode, Object... extra) {
                return false;
            }
        });
    }

    /**
     * 隐藏左上角播放按钮
     */
    private void hidePlayButton(android.widget.ImageView playBtn) {
        LogUtils.d("MiCircleVideoCardBinder_v5", "隐藏左上角播放按钮");
        if (playBtn != null) {
            playBtn.setVisibility(View.GONE);
            LogUtils.d("MiCircleVideoCardBinder_v5", "隐藏左上角播放按钮");
        }
    }

    /**
     * 检查封面是否已有位图
     */
    private boolean isFirstFrameAvailable(android.widget.ImageView mCoverImageView) {
        if (mCoverImageView == null) {
            return false;
        }

        // 检查是否有首帧图片
        if (mCoverImageView.getDrawable() instanceof android.graphics.drawable.BitmapDrawable) {
            return true;
        }

        return false;
    }

    /**
     * 格式化观看数，例如：12345 -> "1.2万", 1234 -> "1234"
     *
     * @param count 原始数字
     * @return 格式化后的字符串
     */
    private String formatWatchCount(int count) {
        if (count < 10000) {
            return String.valueOf(count);
        } else {
            float wan = count / 10000f;
            String result = String.format("%.1f", wan);
            // 去掉末尾的0（如：1.0 -> 1, 1.5 -> 1.5）
            if (result.endsWith(".0")) {
                result = result.substring(0, result.length() - 2);
            }
            return result + "万";
        }
    }


    /**
     * 限制昵称长度，最多14个字节（按 UTF-8 编码计算）
     *
     * @param nickName 原始昵称
     * @return 截取后的昵称
     */
    private String truncateNickName(String nickName) {
        if (TextUtils.isEmpty(nickName)) {
            return nickName;
        }

        try {
            // 计算字符串的 UTF-8 字节长度
            int byteLength = nickName.getBytes("UTF-8").length;
            if (byteLength <= 14) {
                return nickName;
            }

            // 需要截取，按字节截取
            StringBuilder result = new StringBuilder();
            int currentByteLength = 0;
            int maxBytes = 14;

            for (int i = 0; i < nickName.length(); i += Character.charCount(nickName.codePointAt(i))) {
                int c = nickName.codePointAt(i);
                String charStr = new String(Character.toChars(c));
                int charByteLength = charStr.getBytes("UTF-8").length;

                if (currentByteLength + charByteLength <= maxBytes) {
                    result.append(charStr);
                    currentByteLength += charByteLength;
                } else {
                    break;
                }
            }

            String truncatedNickName = result.toString();
            if (truncatedNickName.length() < nickName.length()) {
                truncatedNickName += "...";
            }
            return truncatedNickName;
        } catch (Exception e) {
            // 异常情况下，简单按字符数截取
            if (nickName.length() > 5) {
                return nickName.substring(0, 5) + "...";
            }
            return nickName;
        }
    }

    @Override
    public void onViewDetachedFromWindow(MultiRecyclerAdapter.BaseViewHolder baseViewHolder) {
        super.onViewDetachedFromWindow(baseViewHolder);
        LogUtils.d("MiCircleVideoCardBinder_v5", "onViewDetachedFromWindow");

        LogUtils.d("MiCircleVideoCardBinder_v5", "onViewDetachedFromWindow: pausing video as it's no longer visible");

        MiVideoPlayerView mPlayerView = baseViewHolder.getView(R.id.liveCardPlayer);

        if (mPlayerView != null) {
            if (mPlayerView.getCurPlayState() == MiVideoPlayerView.STATE.PLAYING) {
                mPlayerView.pause(); // 只暂停，不释放资源
            }
        }
        this.isStart = true;
    }

    @Override
    public void onViewAttachedToWindow(MultiRecyclerAdapter.BaseViewHolder baseViewHolder) {
        super.onViewAttachedToWindow(baseViewHolder);
        LogUtils.d("MiCircleVideoCardBinder_v5", "onViewAttachedToWindow");

        // WiFi=False 不启动视频生命周期
        if (!isShowVideo()) {
            LogUtils.d("MiCircleVideoCardBinder_v5", "onViewAttachedToWindow: non-WiFi environment, skip resume");
            return;
        }

        MiVideoPlayerView mPlayerView = baseViewHolder.getView(R.id.liveCardPlayer);

        if (mPlayerView == null) {
            LogUtils.d("MiCircleVideoCardBinder_v5", "onViewAttachedToWindow: playerView is null, skip resume");
            return;
        }

        // 检查播放器是否已经初始化和设置
        boolean isPlayerInitialized = mPlayerView.getGroupID() != null && !mPlayerView.getGroupID().isEmpty();

        // 重新启用视频播放，恢复暂停状态
        if (isPlayerInitialized && isStart && isShowVideo()) {
            LogUtils.d("MiCircleVideoCardBinder_v5", "onViewAttachedToWindow: resuming video playback as it's now visible");
            mPlayerView.start();
            LogUtils.d("MiCircleVideoCardBinder_v5", "onViewAttachedToWindow: video resumed successfully");
        } else {
            LogUtils.d("MiCircleVideoCardBinder_v5", "onViewAttachedToWindow: skip resume - playerInitialized=" + isPlayerInitialized + ", isStart=" + isStart + ", isShowVideo=" + isShowVideo());
        }
    }

    @Override
    public void onViewRecycled(MultiRecyclerAdapter.BaseViewHolder baseViewHolder) {
        super.onViewRecycled(baseViewHolder);
    }

    /**
     * 释放 tracker 和播放器，移除待执行的任务并重置状态
     *
     * @param baseViewHolder
     */
    public void onReset(MultiRecyclerAdapter.BaseViewHolder baseViewHolder) {
        LogUtils.d("MiCircleVideoCardBinder_v5", "onViewRecycled");

        // 释放 tracker
        Object tracker = baseViewHolder.getTag(mVisibilityTrackerTag);
        if (tracker instanceof VisibilityTracker) {
            ((VisibilityTracker) tracker).release();
            baseViewHolder.setTag(mVisibilityTrackerTag, null);
        }

        // 释放当前视频播放器资源
        if (isShowVideo()) {
            MiVideoPlayerView mPlayerView = baseViewHolder.getView(R.id.liveCardPlayer);

            if (mPlayerView != null && mPlayerView.getCurPlayState() == MiVideoPlayerView.STATE.PLAYING) {
                mPlayerView.release();
                LogUtils.d("MiCircleVideoCardBinder_v5", "onViewRecycled: video released successfully");
            }
        }

        if (showVideoRunnable != null) {
            uiHandler.removeCallbacks(showVideoRunnable);
        }
        if (loadRunnable != null) {
            uiHandler.removeCallbacks(loadRunnable);
        }

        // 重置状态
        isVideoInitialized = false;
        mOneTimePlaybackCompleted = false;
        mCurrentCoverImageView = null;
        mCurrentPlayBtn = null;
        isVideoStarted = false;
        lastStartedVideoUrl = null;
        mIsVideoCompleted = false;
        mVideoStartTime = 0;
    }

}
