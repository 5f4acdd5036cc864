package com.xiaomi.shop.home.view.type.binder.flow.card;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.xiaomi.mobilestats.HomeStatUtil;
import com.xiaomi.mobilestats.StatService;
import com.xiaomi.mobilestats.YPDStatUtil;
import com.xiaomi.mobilestats.YPDTrackerSPM;
import com.xiaomi.mobilestats.bean.SpmStat;
import com.xiaomi.shop.home.view.type.R;
import com.xiaomi.shop.home.view.type.binder.HomeBaseBinder;
import com.xiaomi.shop.home.view.type.binder.flow.fragment.HomeTabPageFragment;
import com.xiaomi.shop.home.view.type.binder.flow.view.HomeCardFeedBackView;
import com.xiaomi.shop.home.view.type.utils.ProductCardStatUtil;
import com.xiaomi.shop.lib.video2.base.MiVideoConfig;
import com.xiaomi.shop.lib.video2.base.MiVideoPlayerView;
import com.xiaomi.shop.lib.video2.controller.MiVideoControllerHelper;
import com.xiaomi.shop.lib.video2.render.OpenGLRender;
import com.xiaomi.shop.router.MishopRouter;
import com.xiaomi.shop2.util.ArrayUtils;
import com.xiaomi.shop2.util.ExposeHelper;
import com.xiaomi.shop2.util.JSONUtil;
import com.xiaomi.shop2.util.PicUtil;
import com.xiaomi.view.type.adapter2.MultiRecyclerAdapter;
import com.xiaomi.view.type.adapter2.ViewType;
import com.xiaomi.view.type.model.HomeSection;
import com.xiaomi.view.type.model.HomeSectionItem;
import com.xiaomi.view.type.utils.RoundCornerUtils;
import com.xiaomi.view.type.widget.HomeThemeItemClick;
import com.dorleno.ypdbase.utils.LogUtils;

import java.util.HashMap;

import pl.droidsonroids.gif.GifImageView;

/**
 * 处理直播馆cards
 * <p>包含直播信息流
 */
@ViewType("homev5_product_live")
public class HomeTabLiveCardBinder_v5 extends HomeTabCardBaseBinder implements MiVideoPlayerView.OnStateModeOrEventListener {
    MiVideoPlayerView mPlayerView;
    private ImageView mCoverImageView; // 直播封面图
    private GifImageView mGifImageView;
    private HomeSectionItem mHomeSectionItem;
    private View mRecommendView;
    private Animation appearAnimation;
    private Animation disappearAnimation;
    private int mPosition;
    private Context mContext;
    private ViewTreeObserver.OnDrawListener mProductDrawListener;
    private final int dp2 = getActualPxFromDp(2);
    private final int dp3 = getActualPxFromDp(3);
    private final int dp5 = getActualPxFromDp(5);
    private final int dp8 = getActualPxFromDp(8);
    private final int dp9 = getActualPxFromDp(9);
    private final int dp16 = getActualPxFromDp(16);
    private final int dp39 = getActualPxFromDp(39);
    private final String TAG = "LiveCardBinder_v5";
    private String mJumpUrl;
    private Runnable showVideoRunnable;
    private Runnable loadRunnable;
    private long mBindSeqCounter = 0;
    private long mCurrentBindSeq = -1;
    private final Handler uiHandler = new Handler(Looper.getMainLooper());
    private boolean isStart = false;
    private final HashMap<String, Boolean> mPlayedOnceMap = new HashMap<>();

    private final boolean mIsRecommend;
    private boolean mFeedIsHome;

    public HomeTabLiveCardBinder_v5(HomeTabPageFragment fragment, boolean isRecommend , boolean feedIsHome) {
        super(fragment);
        this.mFeedIsHome = feedIsHome;
        this.mIsRecommend = isRecommend;
        this.mShowClose = false;
        initAnimation();
    }

    public HomeTabLiveCardBinder_v5(HomeTabPageFragment fragment, boolean isRecommend, String bpmPrefix, String spmB, boolean feedIsHome) {
        super(fragment, bpmPrefix, spmB);
        this.mFeedIsHome = feedIsHome;
        this.mIsRecommend = isRecommend;
        this.mShowClose = false;
        this.mSpmB = spmB;
        initAnimation();
    }

    @Override
    protected boolean isSetFeedBackView() {
        return mIsRecommend;
    }

    @Override
    public int getLayoutRes() {
        return R.layout.homev2_lib_binder_tab_card_live_v5;
    }

    @Override
    public int getType() {
        return 1;
    }

    @Override
    public void onBindData(MultiRecyclerAdapter<HomeSection>.BaseViewHolder holder, int position, HomeSection data) {
        mContext = holder.itemView.getContext();
        mPosition = position;
        View layout_product = holder.getView(R.id.layout_product);

        if (isSetFeedBackView()){
            FrameLayout mFeedBackContainer = (FrameLayout) holder.getView(R.id.layout_feedbackContainer);
            if (layout_product != null){
                RoundCornerUtils.setViewRoundCorner(mFeedBackContainer , dp8);
                if (mFeedBackContainer.getChildCount()- 1 >= 0 && mFeedBackContainer.getChildAt(mFeedBackContainer.getChildCount() -1)instanceof HomeCardFeedBackView){
                    mFeedBackContainer.removeView(mFeedBackContainer.getChildAt(mFeedBackContainer.getChildCount() -1));
                }
            }

            HomeCardFeedBackView cardFeedBackView = new HomeCardFeedBackView(holder.itemView.getContext() , mBpmPrefix , mSpmB , mShowClose);
            holder.setTag(mFeedBackViewTag,cardFeedBackView);
            cardFeedBackView.setOnFeedBackListener(new HomeCardFeedBackView.OnFeedBackListener() {
                @Override
                public void onFeedBack() {
                    MultiRecyclerAdapter adapter = holder.getAdapter();
                    if (adapter != null) {
                        int adapterPosition = holder.getLayoutPosition();
                        if (adapterPosition >= 0 && adapter.getData() != null && adapterPosition < adapter.getData().size()) {
                            adapter.getData().remove(adapterPosition);
                            adapter.notifyItemRemoved(adapterPosition);
                        }
                    }
                }

                @Override
                public void onClickCloseBtnShow(boolean isShow) {
                    if (isShow){
                        if (mFragment.mCurShowFeedBackView != null){
                            mFragment.mCurShowFeedBackView.show(false);
                        }
                        mFragment.mCurShowFeedBackView = cardFeedBackView;
                    }else {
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
            mFeedBackContainer.addView(cardFeedBackView);

            if (layout_product != null) {
                onLongClickListener(layout_product,cardFeedBackView,data);
            }
        } else {
            if (layout_product != null) {
                layout_product.setOnLongClickListener(null);
            }
        }


        if (data.mBody.mItems == null || data.mBody.mItems.isEmpty()) return;
        HomeSectionItem item = data.mBody.mItems.get(0);
        onBindData(holder, position, item);

        if (layout_product != null) {
            layout_product.setOnClickListener(view -> {
                String jumpUrl = null;
                if (item != null) {
                    if (item.mLiveInfo != null) {
                        jumpUrl = item.mLiveInfo.getLiveJumpUrl();
                    }
                }

                if (!TextUtils.isEmpty(jumpUrl)) {
                    mJumpUrl = jumpUrl;
                    YPDTrackerSPM spm = ProductCardStatUtil.getLiveCardTouchSpm(mSpmB, item, mPosition, getExperimentSpm());
                    YPDStatUtil.stat("TOUCH",spm);
                    HomeThemeItemClick.onClick(view.getContext(), jumpUrl, spm,null);
                }
                if (mFragment.mCurShowFeedBackView != null){
                    mFragment.mCurShowFeedBackView.show(false);
                    mFragment.mCurShowFeedBackView = null;
                }
            });
        }

    }

    private void onLongClickListener(View layout_product,HomeCardFeedBackView cardFeedBackView,HomeSection data) {
        if (data.mBody.mItems == null || data.mBody.mItems.isEmpty()) {
            return;
        }
        if (data.mBody.mItems.get(0) != null && data.mBody.mItems.get(0).mLocationType == 1) {
            return;
        }
        HomeSectionItem item = data.mBody.mItems.get(0);
        int position = mPosition;
        String jumpUrl = item != null && item.mLiveInfo != null ? item.mLiveInfo.getLiveJumpUrl() : null;
        layout_product.setOnLongClickListener(v -> {

            String mLocation = String.format("%s.long_press_product.1", mSpmB);
            StatService.onTouch(new SpmStat(mLocation,
                    String.format("{\"product_id\":\"%s\"}", data.mBody.mItems.get(0).id), ""));

            cardFeedBackView.stateEvent(TextUtils.isEmpty(mBpmPrefix) ? "bpm=15.43.3513419.2" : mBpmPrefix + ".3513419.2", mSpmB, item, position, jumpUrl);
            if (mFragment.mCurShowFeedBackView != null){
                mFragment.mCurShowFeedBackView.show(false);
            }
            cardFeedBackView.show(true);
            mFragment.mCurShowFeedBackView = cardFeedBackView;
            return true;
        });
    }

    @Override
    protected void onBindData(MultiRecyclerAdapter.BaseViewHolder holder, int position, HomeSectionItem item) {
        
        if (showVideoRunnable != null) {
            uiHandler.removeCallbacks(showVideoRunnable);
        }
        if (loadRunnable != null) {
            uiHandler.removeCallbacks(loadRunnable);
        }


        
        mHomeSectionItem = item;
        mPosition = position;
        mCurrentBindSeq = ++mBindSeqCounter; 
        mPlayerView = (MiVideoPlayerView) holder.getView(R.id.liveCardPlayer);
        FrameLayout.LayoutParams fl = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                getItemWidth() * 631 / 498);
        fl.bottomMargin = dp8;
        mPlayerView.setLayoutParams(fl);
        RoundCornerUtils.setViewRoundCorner(mPlayerView, dp8);
        
        setViewVisible(mPlayerView);
        
        initPlayer();
        
        initRunnable();

        LinearLayout layoutProduct = (LinearLayout) holder.getView(R.id.layout_product);
        mRecommendView = holder.getView(R.id.layout_recommend);

        View viewById = holder.getView(R.id.layout_product);
        RoundCornerUtils.setViewRoundCorner(viewById, dp8);

        View layoutMediaContainer = holder.getView(R.id.layout_media_container);
        if (layoutMediaContainer != null) {
            RoundCornerUtils.setViewRoundCorner(layoutMediaContainer, dp8);
        }

        View recommendView = mRecommendView;
        RoundCornerUtils.setViewRoundCorner(recommendView, dp8);

        ImageView imgLiveCard = (ImageView) holder.getView(R.id.image);
        mCoverImageView = imgLiveCard; 
        if (mCoverImageView != null) {
            mCoverImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        }

        mGifImageView = (GifImageView) holder.getView(R.id.gif_image);
        if (mGifImageView != null) {
            mGifImageView.setImageResource(R.drawable.homev3_lib_gif_bottom_feed_live_card);
        }

        FrameLayout.LayoutParams imgLiveCardLayoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                getItemWidth() * 631 / 498);
        imgLiveCardLayoutParams.bottomMargin = dp8;
        if (imgLiveCard != null) imgLiveCard.setLayoutParams(imgLiveCardLayoutParams);
        RoundCornerUtils.setViewRoundCorner(imgLiveCard, dp8);

        TextView liveTitle = (TextView) holder.getView(R.id.live_title);
        if (liveTitle != null) {
            String watchCountText = "";
            if (item != null) {
                if (item.mLiveInfo != null) {
                    watchCountText = item.mLiveInfo.getWatchCount();
                }
            }
            
            if (TextUtils.isEmpty(watchCountText)) {
                liveTitle.setVisibility(View.GONE);
            } else {
                liveTitle.setVisibility(View.VISIBLE);
                liveTitle.setText(watchCountText);
            }
        }

        if(mCoverImageView != null) {
            
            mCoverImageView.setImageResource(R.drawable.homev3_lib_img_feed_live_card);
            mCoverImageView.setVisibility(View.VISIBLE);
            LogUtils.d(TAG, "显示默认直播封面图");
        }
        if(mGifImageView != null) {
            mGifImageView.setVisibility(View.VISIBLE);
        }

        if (hasPlayedOnce(item)) {
            LogUtils.d(TAG, "直播卡片已播放过，恢复播放状态");
            restoreVideoPlayState(item);
        } else {
            LogUtils.d(TAG, "直播卡片首次播放，正常初始化");
            
            if(mCoverImageView != null) {
                mCoverImageView.setImageResource(R.drawable.homev3_lib_img_feed_live_card);
                mCoverImageView.setVisibility(View.VISIBLE);
                LogUtils.d(TAG, "首次播放：显示直播封面图");
            }
            if(mGifImageView != null) {
                mGifImageView.setVisibility(View.VISIBLE);
                LogUtils.d(TAG, "首次播放：显示GIF动画");
            }
            
            if (isShowVideo()) {
                mPlayerView.setVisibility(View.VISIBLE);
                if (item != null && item.mLiveInfo != null && !TextUtils.isEmpty(item.mLiveInfo.getLiveCardUrl())) {
                    LogUtils.d(TAG, "WiFi环境：设置视频路径: " + item.mLiveInfo.getLiveCardUrl());
                    mPlayerView.setVideoPath(item.mLiveInfo.getLiveCardUrl(), null);
                    startBuild(item);
                }
            } else {
                
                mPlayerView.setVisibility(View.GONE);
                LogUtils.d(TAG, "非WiFi环境：只显示直播封面图");
            }
        }


        View liveBrandBar = holder.getView(R.id.live_brand_bar);
        if (liveBrandBar != null) {

            liveBrandBar.setVisibility(View.VISIBLE);
            ImageView liveBrandIcon = (ImageView) holder.getView(R.id.live_brand_icon);
            TextView liveBrandText = (TextView) holder.getView(R.id.live_brand_text);
            if (liveBrandIcon != null) liveBrandIcon.setImageResource(R.drawable.homev3_lib_icon_feed_live_card_logo);
            if (liveBrandText != null) liveBrandText.setText("小米直播间");
        }

        holder.itemView.setOnClickListener(v -> {
            String jumpUrl = null;
            if (item != null) {
                if (item.mLiveInfo != null) {
                    jumpUrl = item.mLiveInfo.getLiveJumpUrl();
                }
            }

            if (!TextUtils.isEmpty(jumpUrl)) {
                if (item != null) {
                    YPDTrackerSPM spm = ProductCardStatUtil.getProductTouchSpm(mSpmB, item, mPosition, getExperimentSpm());
                    YPDStatUtil.stat("TOUCH",spm);
                    HomeThemeItemClick.onClick(v.getContext(), jumpUrl, spm,null);
                }

            }
        });

        
        bindAndShowProductCard(layoutProduct);
        
        if (item == null || ArrayUtils.checkArrayEmpty(item.mItems)) {
            mRecommendView.setVisibility(View.GONE);
        } else {
            bindAndShowRecommendCard(item, holder);
        }
        productVisibleStat(mHomeSectionItem, holder.getView(R.id.layout_product), mPosition);
    }

    
    private void bindAndShowProductCard(LinearLayout productCard) {
        
        
        LogUtils.d(TAG, "直播视频卡片");
        
        productCard.setVisibility(View.VISIBLE);
    }

    
    private void bindAndShowRecommendCard(HomeSectionItem item, MultiRecyclerAdapter.BaseViewHolder holder) {
        LogUtils.d(TAG, "item.id=====" + item.id);
        int feedToSimilarIndex = 0;

        int feedId = 0;
        int sectionIndex = 0;
        int size = holder.getAdapter().getData().size();
        while (sectionIndex < size) {
            HomeSection section = (HomeSection) holder.getAdapter().getData().get(sectionIndex);
            if (section.mBody.mItems != null && !section.mBody.mItems.isEmpty()
                    && !(section.mBody.mItems.get(0).id == null) && section.mBody.mItems.get(0).id.equals(item.id)) {
                feedId = section.pageId;
                feedToSimilarIndex = sectionIndex + 1;
            }
            sectionIndex++;
        }

        LogUtils.d(TAG, "feedToSimilarIndex=====" + feedToSimilarIndex);

        if (ArrayUtils.checkArrayEmpty(item.mItems) || item.mItems.size() < 4) {
            mRecommendView.setVisibility(View.GONE);
            return;
        }
        
        mRecommendView.setVisibility(View.VISIBLE);
        for (int i = 0; i < 4; i++) {
            HomeSectionItem productItem = item.mItems.get(i);
            setImgAndText(mRecommendView, productItem, i, feedToSimilarIndex, feedId);
        }
    }

    
    private void setImgAndText(View recommendView, HomeSectionItem item, int i, int feedToSimilarIndex, int feedId) {
        View view = null;
        TextView title = null;
        ImageView img = null;
        switch (i) {
            case 0:
                view = recommendView.findViewById(R.id.click1);
                img = (ImageView) recommendView.findViewById(R.id.image1);
                title = (TextView) recommendView.findViewById(R.id.title1);
                break;
            case 1:
                view = recommendView.findViewById(R.id.click2);
                img = (ImageView) recommendView.findViewById(R.id.image2);
                title = (TextView) recommendView.findViewById(R.id.title2);
                break;
            case 2:
                view = recommendView.findViewById(R.id.click3);
                img = (ImageView) recommendView.findViewById(R.id.image3);
                title = (TextView) recommendView.findViewById(R.id.title3);
                break;
            case 3:
                view = recommendView.findViewById(R.id.click4);
                img = (ImageView) recommendView.findViewById(R.id.image4);
                title = (TextView) recommendView.findViewById(R.id.title4);
                break;
        }
        if (img != null && title != null) {
            RoundCornerUtils.setViewRoundCorner(img, dp5);
            PicUtil.getInstance().load(item.mImageUrl).into(img);
            title.setText(item.product_short_name);
        }

        ExposeHelper.getInstance().addExposeItem(item, i, true);
        YPDTrackerSPM.SPMBuilder visibleSpmBuilder = new YPDTrackerSPM.SPMBuilder()
                .type("VISIBLE")
                .SPM_B("home_" + mSpmB)
                .SPM_C("similar")
                .SPM_D(String.valueOf(feedToSimilarIndex * 1000 + i + 1))
                .next(item.id + "");
        HomeStatUtil.addABTestParamToStat(visibleSpmBuilder);
        YPDStatUtil.stat("VISIBLE", visibleSpmBuilder.build());

        if (view == null) return;
        if (!TextUtils.isEmpty(item.mJumpUrl)) {
            setHomeSimilarOnClickListener(view, feedToSimilarIndex, item, i);
        } else {
            setNotHomeSimilarOnClickListener(view, feedToSimilarIndex, item, i);
        }
    }

    private void setNotHomeSimilarOnClickListener(View productView, int index, HomeSectionItem productItem, int indexInside) {
        productView.setOnClickListener(v -> {
            if (productItem.mAction != null) {
                String endUrl = "product.";
                if (productItem.mAction.mPath.endsWith("240")) {
                    endUrl = "similar.";
                }

                YPDTrackerSPM.SPMBuilder touchSpmBuilder = new YPDTrackerSPM.SPMBuilder()
                        .type("TOUCH")
                        .SPM_B("home_" + mSpmB)
                        .SPM_C("similar")
                        .SPM_D(String.valueOf(index * 1000 + indexInside + 1))
                        .next(endUrl + productItem.id);
                HomeStatUtil.addABTestParamToStat(touchSpmBuilder);
                YPDStatUtil.stat("TOUCH", touchSpmBuilder.build());

                Bundle bundle = new Bundle();
                productItem.mAction.mSpmStat = null;
                bundle.putString("data_string", JSONUtil.format(productItem));
                bundle.putString("title", "你可能在找");
                bundle.putBoolean("show_short_title", true);
                bundle.putString("pluginPrevious", "p100\u0002" + productItem.mAction.mLogCode);
                MishopRouter.from(v.getContext()).withHomeAction(JSONUtil.format(productItem.mAction)).withBundle(bundle).start();
            }
        });
    }

    private void setHomeSimilarOnClickListener(View view, int posIndex, HomeSectionItem productItem, int indexInside) {
        view.setOnClickListener(v -> {
            Bundle bundle = new Bundle();
            bundle.putString("data_string", JSONUtil.format(productItem));
            bundle.putString("title", "你可能在找");
            bundle.putBoolean("show_short_title", true);
            if (productItem.mAction != null && !TextUtils.isEmpty(productItem.mAction.mLogCode)) {
                bundle.putString("pluginPrevious", "p100\u0002" + productItem.mAction.mLogCode);
            }

            if (!TextUtils.isEmpty(productItem.mJumpUrl)) {
                YPDTrackerSPM touchSpm = ProductCardStatUtil.getSimilarTouchSpm(mSpmB, productItem, posIndex, indexInside, getExperimentSpm());
                YPDStatUtil.stat("TOUCH", touchSpm);
                HomeThemeItemClick.onClick(v.getContext(), productItem.mJumpUrl, touchSpm, bundle);
            }
        });
    }

    private void productVisibleStat(HomeSectionItem item, View layout, int position) {
        mProductDrawListener = new HomeBaseBinder.OnShowListener(layout, ProductCardStatUtil.getLiveCardVisibleSpm(mSpmB, item, position, getExperimentSpm()));
        layout.getViewTreeObserver().addOnDrawListener(mProductDrawListener);
    }

    /**
     * 判断是否可以展示视频
     */
    protected boolean isShowVideo() {
        return isWifiConnected(mContext);
    }

    /**
     * 判断当前wifi是否连接
     */
    private boolean isWifiConnected(Context context) {
        if (context == null) {
            return false;
        }
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager != null) {
            NetworkInfo wifiNetworkInfo = connectivityManager.getActiveNetworkInfo();
            return wifiNetworkInfo != null && wifiNetworkInfo.isConnected()
                    && wifiNetworkInfo.getType() == ConnectivityManager.TYPE_WIFI;
        }
        return false;
    }


    private void initPlayer() {
        if (mPlayerView == null) {
            LogUtils.w(TAG, "initPlayer: mPlayerView is null, skip initialization");
            return;
        }
        
        MiVideoConfig miVideoConfig = new MiVideoConfig.Builder()
                .setPlayerType(3)
                .setMute(true)
                .setLoopPlay(false)
                .setScaleType(1)
                .setUsingCache(true)
                .setBgColor(android.R.color.white)
                .setStretch(false)
                .setAddDefaultInterceptor(false)
                .setTouchListener(false)
                .setEnableOpenGLFilter(true,new OpenGLRender.BeautyParam())
                .build();
        if (mPlayerView.getTag(R.id.liveCardPlayer) != null) {
            mPlayerView.setMiVideoConfig(miVideoConfig);
            return;
        }
        
        MiVideoControllerHelper miVideoControllerHelper = (MiVideoControllerHelper) new MiVideoControllerHelper.Builder(mContext, mPlayerView)
                
                .setAllControllerEnable(false)
                
                .setHolderControllerEnable(true)
                
                .setTouchControllerEnable(false)
                
                .setHolderShowFirstFrameImg(false)
                
                .setCompleteControllerEnable(false)
                
                .setShowBufferProgress(false)
                .build();
        mPlayerView.setMiVideoConfig(miVideoConfig);
        
        mPlayerView.addPlayStateChangeOrEventListener(miVideoControllerHelper);
        mPlayerView.addPlayStateChangeOrEventListener(this);
        mPlayerView.setTag(R.id.liveCardPlayer, miVideoControllerHelper);
    }

    private void initRunnable() {
        LogUtils.d(TAG, "initRunnable");
        final long bindSeqSnapshot = mCurrentBindSeq; 
        showVideoRunnable = new Runnable() {
            @Override
            public void run() {
                LogUtils.d(TAG, "showVideoRunnable run");
                if (bindSeqSnapshot != mCurrentBindSeq) {
                    LogUtils.d(TAG, "showVideoRunnable: outdated, skip");
                    return;
                }
                if (mPlayerView == null) {
                    LogUtils.d(TAG, "showVideoRunnable: mPlayerView is null, skip execution");
                    return;
                }
                mPlayerView.setVisibility(View.GONE);
                LogUtils.d(TAG, "run");
                FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) mPlayerView.getLayoutParams();
                layoutParams.height = getItemWidth() * 631 / 498;
                layoutParams.width = FrameLayout.LayoutParams.MATCH_PARENT;
                mPlayerView.setLayoutParams(layoutParams);
                setViewVisible(mPlayerView);
            }
        };
        loadRunnable = new Runnable() {
            @Override
            public void run() {
                LogUtils.d(TAG, "loadRunnable");
                if (bindSeqSnapshot != mCurrentBindSeq) {
                    LogUtils.d(TAG, "loadRunnable: outdated, skip");
                    return;
                }
                if (mHomeSectionItem != null) {
                    loadVideo(mHomeSectionItem);
                } else {
                    LogUtils.w(TAG, "loadRunnable: mHomeSectionItem is null, skip loading");
                }
            }
        };
    }

    private void showVideo() {
        LogUtils.d(TAG, "showVideo");
        if (mHomeSectionItem != null) {
            
            uiHandler.post(loadRunnable);
        }
        uiHandler.post(showVideoRunnable);
    }

    private void loadVideo(HomeSectionItem item) {
        LogUtils.d(TAG, "loadVideo");
        if (mPlayerView == null) {
            LogUtils.w(TAG, "loadVideo: mPlayerView is null, skip loading");
            return;
        }
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) mPlayerView.getLayoutParams();
        LogUtils.w(TAG, "loadVideo: height == 1");
        layoutParams.height = 1;
        layoutParams.width = 1;
        mPlayerView.setLayoutParams(layoutParams);
        mPlayerView.setVideoPath(item.mLiveInfo.getLiveCardUrl(), null);


        startBuild(item);
    }

    public void startBuild(HomeSectionItem item) {
        LogUtils.d(TAG, "startBuild");
        if(mPlayerView != null) {
            LogUtils.d(TAG, "startBuild 11 ");
            if(item.mLiveInfo.getLiveCardUrl() != null) {
                LogUtils.d(TAG, "startBuild  ======== " + item.mLiveInfo.getLiveCardUrl());
                mPlayerView.start();
                LogUtils.d(TAG, "isStart = true");
                isStart = true;
            }
        }
    }

    @Override
    public void onPlayStateChanged(MiVideoPlayerView.STATE curState) {
        LogUtils.d(TAG, "onPlayStateChanged    === + curState  =====" + curState);
        LogUtils.d(TAG, "isShowVideo: " + isShowVideo() + ", isStart: " + isStart);
        
        if (curState == MiVideoPlayerView.STATE.PLAYING && isStart) {
            LogUtils.d(TAG, "isStart");
            LogUtils.d(TAG, "onPlayStateChanged   playing");
            
            if(mCoverImageView != null) {
                uiHandler.postDelayed(() -> {
                    if(mCoverImageView != null) {
                        mCoverImageView.setVisibility(View.INVISIBLE);
                        LogUtils.d(TAG, "视频开始播放，延迟200ms隐藏直播封面图");
                    }
                }, 200);
            }
            
            if(mGifImageView != null) {
                mGifImageView.setVisibility(View.GONE);
                LogUtils.d(TAG, "视频开始播放，隐藏GIF动画");
            }
            
            markPlayedOnce(mHomeSectionItem);
            LogUtils.d(TAG, "标记卡片为已播放状态");
            uiHandler.post(showVideoRunnable);
            isStart = false;
        } else if (curState == MiVideoPlayerView.STATE.PREPARED) {
            LogUtils.d(TAG, "视频准备完成");
            if (isShowVideo() && mPlayerView != null) {
                
                if (hasPlayedOnce(mHomeSectionItem)) {
                    LogUtils.d(TAG, "已播放过的卡片准备完成，直接开始播放");
                    mPlayerView.start();
                    isStart = true; 
                } else {
                    mPlayerView.start();
                    LogUtils.d(TAG, "WiFi环境下视频准备完成，开始播放");
                    isStart = true; 
                }
            } else {
                LogUtils.d(TAG, "非WiFi环境下视频准备完成，保持显示封面图");
            }
        } else if (curState == MiVideoPlayerView.STATE.COMPLETED) {
            LogUtils.d(TAG, "onPlayStateChanged   completed -> show cover");
            
            if(mCoverImageView != null) {
                mCoverImageView.setImageResource(R.drawable.homev3_lib_img_feed_live_card);
                mCoverImageView.setVisibility(View.VISIBLE);
                LogUtils.d(TAG, "播放完成：显示直播封面图");
            }
            if(mGifImageView != null) {
                mGifImageView.setVisibility(View.VISIBLE);
                LogUtils.d(TAG, "播放完成：显示GIF动画");
            }
            
            if (mPlayerView != null) {
                mPlayerView.pause();
                LogUtils.d(TAG, "播放完成：暂停播放器");
                
                mPlayerView.setVisibility(View.GONE);
                LogUtils.d(TAG, "播放完成：隐藏播放器");
            }
            
            markPlayedOnce(mHomeSectionItem);
            LogUtils.d(TAG, "播放完成：标记卡片为已播放状态");
        }
    }

    @Override
    public void onPlayModeChanged(MiVideoPlayerView.MODE curMode, MiVideoPlayerView miVideoPlayer) {

    }

    @Override
    public boolean onPlayerViewEvent(MiVideoPlayerView.EVENT event, Object... objects) {
        return false;
    }

    private void setViewVisible(View view) {
        if (view != null && view.getVisibility() == View.GONE){
            LogUtils.d(TAG, "view.setVisibility(View.VISIBLE)");
            view.startAnimation(appearAnimation);
            view.setVisibility(View.VISIBLE);
        }
        LogUtils.d(TAG, "view.setVisibility(View.VISIBLE)11");
    }

    private void initAnimation() {
        appearAnimation = new AlphaAnimation(0f,1f);
        appearAnimation.setDuration(500);
        disappearAnimation = new AlphaAnimation(1f,0f);
        disappearAnimation.setDuration(500);
    }

    /**
     * 检查卡片是否已播放过
     * @return true 已播放过
     */
    private boolean hasPlayedOnce(HomeSectionItem item) {
        if (item == null) return false;
        String key = String.valueOf(item.id);
        Boolean played = mPlayedOnceMap.get(key);
        boolean result = played != null && played;
        LogUtils.d(TAG, "检查播放状态: 卡片ID=" + item.id + ", 是否已播放=" + result + ", 总记录数=" + mPlayedOnceMap.size());
        return result;
    }

    /**
     * 标记卡片为已播放过状态
     */
    private void markPlayedOnce(HomeSectionItem item) {
        if (item == null) return;
        String key = String.valueOf(item.id);
        mPlayedOnceMap.put(key, true);
        LogUtils.d(TAG, "标记为已播放: 卡片ID=" + item.id);
    }

    /**
     * 恢复视频播放状态
     */
    private void restoreVideoPlayState(HomeSectionItem item) {
        if (item == null || mPlayerView == null) {
            return;
        }

        LogUtils.d(TAG, "恢复视频播放状态: 卡片ID=" + item.id);

        
        if (hasPlayedOnce(item)) {
            LogUtils.d(TAG, "直播卡片已完成一次播放，展示封面图");

            
            if (mCoverImageView != null) {
                mCoverImageView.setImageResource(R.drawable.homev3_lib_img_feed_live_card);
                mCoverImageView.setVisibility(View.VISIBLE);
                LogUtils.d(TAG, "已完成播放：显示直播封面图");
            }

            
            if (mGifImageView != null) {
                mGifImageView.setVisibility(View.VISIBLE);
            }

            
            mPlayerView.setVisibility(View.GONE);
        } else {
            LogUtils.d(TAG, "直播卡片未完成一次播放，继续恢复播放");

            
            if (mCoverImageView != null) {
                mCoverImageView.setImageResource(R.drawable.homev3_lib_img_feed_live_card);
                mCoverImageView.setVisibility(View.VISIBLE);
                LogUtils.d(TAG, "恢复播放：显示默认直播封面图");
            }

            
            if (mGifImageView != null) {
                mGifImageView.setVisibility(View.VISIBLE);
            }

            
            if (isShowVideo()) {
                
                mPlayerView.setVisibility(View.VISIBLE);

                
                if (TextUtils.isEmpty(mPlayerView.getVideoPath()) &&
                    item.mLiveInfo != null && !TextUtils.isEmpty(item.mLiveInfo.getLiveCardUrl())) {
                    mPlayerView.setVideoPath(item.mLiveInfo.getLiveCardUrl(), null);
                    LogUtils.d(TAG, "恢复播放：重新设置视频路径");
                }
                
                uiHandler.postDelayed(() -> {
                    if (mPlayerView != null) {
                        mPlayerView.start();
                        LogUtils.d(TAG, "恢复视频播放成功");
                    }
                }, 100);

                
                
            } else {
                
                mPlayerView.setVisibility(View.GONE);
                LogUtils.d(TAG, "非WiFi环境：显示默认直播封面图");
            }
        }
    }
}
