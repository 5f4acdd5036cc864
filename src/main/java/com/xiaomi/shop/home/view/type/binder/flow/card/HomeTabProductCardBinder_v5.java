package com.xiaomi.shop.home.view.type.binder.flow.card;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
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
import com.xiaomi.shop.home.view.type.binder.flow.view.VerticalImageSpan;
import com.xiaomi.shop.home.view.type.utils.HomePriceUtils;
import com.xiaomi.shop.home.view.type.utils.ProductCardStatUtil;
import com.xiaomi.shop.router.MishopRouter;
import com.xiaomi.shop2.util.ArrayUtils;
import com.xiaomi.shop2.util.DeviceUtil;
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
import com.xiaomi.view.type.widget.HomeThemeItemClickEvent;
import com.dorleno.ypdbase.utils.LogUtils;

import java.util.List;

//推荐流商品卡片：商品参数、首屏图片楼层及相似推荐
@ViewType("homev5_product_card")
public class HomeTabProductCardBinder_v5 extends HomeTabCardBaseBinder {

    private static final int LOCATION_TYPE_PRODUCT_FIRST_IMAGE = 1;//首屏楼层投放栏位类型为图片
    private static final int LOCATION_TYPE_PRODUCT_FOURTH_AND_SEVENTH = 2;//首屏楼层投放栏位类型为商品参数，4、7楼层
    private static final int LOCATION_TYPE_PRODUCT_NORMAL = 3;//除首屏楼层以外所有投放栏位类型为商品参数

    private final boolean mIsRecommend;

    private final int dp2 = getActualPxFromDp(2);
    private final int dp3 = getActualPxFromDp(3);
    private final int dp5 = getActualPxFromDp(5);
    private final int dp8 = getActualPxFromDp(8);
    private final int dp9 = getActualPxFromDp(9);
    private final int dp16 = getActualPxFromDp(16);
    private final int dp39 = getActualPxFromDp(39);
    private String TAG = "HomeTabProductCardBinder_v5";
    private boolean mFeedIsHome;
    private HomeSectionItem mHomeSectionItem;
    private int mPosition;
    private ViewTreeObserver.OnDrawListener mProductDrawListener;
    private View mRecommendView;
    private ViewTreeObserver.OnDrawListener mImageFloorDrawListener;
    private boolean mIsImageFloor;
    private List<HomeSection> flowListData;
    private String mJumpUrl;

    public HomeTabProductCardBinder_v5(HomeTabPageFragment fragment,
                                       boolean isRecommend,
                                       String bpmPrefix,
                                       String spmB,
                                       boolean feedIsHome) {
        super(fragment, bpmPrefix, spmB);
        mFeedIsHome = feedIsHome;
        mIsRecommend = isRecommend;
        mShowClose = false;
        mSpmB = spmB;
    }

    public HomeTabProductCardBinder_v5(HomeTabPageFragment fragment, boolean isRecommend, boolean feedIsHome) {
        super(fragment);
        mFeedIsHome = feedIsHome;
        mIsRecommend = isRecommend;
        mShowClose = false;
    }

    @Override
    public int getLayoutRes() {
        return R.layout.homev2_lib_binder_tab_card_product_v5;
    }

    @Override
    public void onBindData(final MultiRecyclerAdapter<HomeSection>.BaseViewHolder holder, final int position, final HomeSection item) {
        View productImageLayout = holder.getView(R.id.layout_product_image);
        mPosition = position;
        View productLayout = holder.getView(R.id.layout_product);
        if (isSetFeedBackView()) {
            FrameLayout feedbackContainer = (FrameLayout) holder.getView(R.id.layout_feedbackContainer);
            if (productLayout != null) {
                RoundCornerUtils.setViewRoundCorner(feedbackContainer, dp8);
                if (feedbackContainer.getChildCount() - 1 >= 0 && feedbackContainer.getChildAt(feedbackContainer.getChildCount() - 1) instanceof HomeCardFeedBackView) {
                    feedbackContainer.removeView(feedbackContainer.getChildAt(feedbackContainer.getChildCount() - 1));
                }
            }
            final HomeCardFeedBackView cardFeedBackView = new HomeCardFeedBackView(holder.itemView.getContext(), mBpmPrefix, mSpmB, mShowClose);
            holder.setTag(mFeedBackViewTag, cardFeedBackView);
            cardFeedBackView.setOnFeedBackListener(new HomeCardFeedBackView.OnFeedBackListener() {
                @Override
                public void onFeedBack() {
                    MultiRecyclerAdapter<HomeSection> adapter = holder.getAdapter();
                    if (adapter != null) {
                        int pos = holder.getLayoutPosition();
                        if (pos >= 0 && adapter.getData() != null && pos < adapter.getData().size()) {
                            adapter.getData().remove(pos);
                            adapter.notifyItemRemoved(pos);
                        }
                    }
                }

                @Override
                public void onClickCloseBtnShow(boolean isShow) {
                    if (isShow) {
                        if (mFragment.mCurShowFeedBackView != null) {
                            mFragment.mCurShowFeedBackView.show(false);
                        }
                        mFragment.mCurShowFeedBackView = cardFeedBackView;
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
            feedbackContainer.addView(cardFeedBackView);
            if (productLayout != null) {
                onLongClickListener(productLayout, cardFeedBackView, item);
            }
            if (productImageLayout != null) {
                onLongClickListener(productImageLayout, cardFeedBackView, item);
            }
        } else {
            if (productLayout != null) {
                productLayout.setOnLongClickListener(null);
            }
            if (productImageLayout != null) {
                productImageLayout.setOnLongClickListener(null);
            }
        }

        if (item.mBody.mItems != null && item.mBody.mItems.size() > 0) {
            final HomeSectionItem homeSectionItem = item.mBody.mItems.get(0);
            onBindData(holder, position, homeSectionItem);
            if (productLayout != null) {
                productLayout.setOnClickListener((v) -> {
                    YPDTrackerSPM spmTracker = ProductCardStatUtil.getProductTouchSpm(mSpmB, homeSectionItem, position, getExperimentSpm());
                    if (mFragment.mCurShowFeedBackView != null) {
                        mFragment.mCurShowFeedBackView.show(false);
                        mFragment.mCurShowFeedBackView = null;
                    }
                    if (homeSectionItem.mAction != null && homeSectionItem.mAction.mSpmStat != null) {
                        homeSectionItem.mAction.mSpmStat = null;   //置空 mSpmStat
                    }
                    YPDStatUtil.stat("TOUCH", spmTracker);
                    if (!TextUtils.isEmpty(homeSectionItem.mJumpUrl) && mFeedIsHome) {
                        handleHomeFeedClick(homeSectionItem, mOnGoodsDetailClickListener, item, v, spmTracker);
                    } else {
                        handleNotHomeFeedClick(homeSectionItem, mOnGoodsDetailClickListener, item, v, spmTracker);
                    }
                });
            }
        }
    }

    private void handleNotHomeFeedClick(HomeSectionItem homeSectionItem, OnJump2GoodsDetailClickListener mOnGoodsDetailClickListener, HomeSection item, View v, YPDTrackerSPM spmTracker) {
        HomeThemeItemClickEvent.getInstance().onActionClick(v.getContext(), onActionClick(homeSectionItem.mAction), "", spmTracker);
        if (mOnGoodsDetailClickListener != null && homeSectionItem.mAction != null && !TextUtils.isEmpty(homeSectionItem.mAction.mPath) && homeSectionItem.mAction.mPath.contains("GoodsDetail")) {
            mOnGoodsDetailClickListener.onClick(homeSectionItem.id, item);
        }
    }

    private void handleHomeFeedClick(HomeSectionItem homeSectionItem, OnJump2GoodsDetailClickListener mOnGoodsDetailClickListener, HomeSection item, View v, YPDTrackerSPM spmTracker) {
        LogUtils.d(TAG, "url ==" + homeSectionItem.mJumpUrl);
        mJumpUrl = homeSectionItem.mJumpUrl;
        HomeThemeItemClick.onClick(v.getContext(), homeSectionItem.mJumpUrl, spmTracker, null);
        if (mOnGoodsDetailClickListener != null && !TextUtils.isEmpty(homeSectionItem.mJumpUrl) && homeSectionItem.mJumpUrl.contains("goodsDetail")) {
            mOnGoodsDetailClickListener.onClick(homeSectionItem.id, item);
        }
    }

    private void onLongClickListener(View productLayout, HomeCardFeedBackView cardFeedBackView, HomeSection item) {
        if (item.mBody.mItems == null || item.mBody.mItems.isEmpty()) {
            return;
        }
        if (item.mBody.mItems.get(0) != null) {
            if (item.mBody.mItems.get(0).mLocationType == LOCATION_TYPE_PRODUCT_FIRST_IMAGE)
                return;
        }
        final HomeSectionItem pressedItem = item.mBody.mItems.get(0);
        final int pressedPosition = mPosition;
        productLayout.setOnLongClickListener(v -> {
            final String spmC = String.format("%s.long_press_product.1", mSpmB);
            StatService.onTouch(new SpmStat(spmC, String.format("{\"product_id\":\"%s\"}",
                    item.mBody.mItems.get(0).id), ""));
            cardFeedBackView.stateEvent(TextUtils.isEmpty(mBpmPrefix) ? "bpm=15.43.3513419.2" : (mBpmPrefix + ".3513419.2"), mSpmB, pressedItem, pressedPosition, pressedItem.mJumpUrl);
            if (mFragment.mCurShowFeedBackView != null) {
                mFragment.mCurShowFeedBackView.show(false);
            }
            cardFeedBackView.show(true);
            mFragment.mCurShowFeedBackView = cardFeedBackView;
            return true;
        });
    }

    @Override
    protected void onBindData(MultiRecyclerAdapter.BaseViewHolder holder, int pos, HomeSectionItem item) {
        try {
            Log.d("ProductBinderV5", "onBindData pos=" + pos + ", id=" + (item == null ? "null" : item.id));
        } catch (Throwable t) {
        }

        mHomeSectionItem = item;
        mPosition = pos;

        ImageView productImage = (ImageView) holder.getView(R.id.layout_product_image);//首屏楼层图片
        initImageFloor(holder, item, productImage, pos);
        LinearLayout productLayout = (LinearLayout) holder.getView(R.id.layout_product);//商品参数
        mRecommendView = holder.getView(R.id.layout_recommend);
        RoundCornerUtils.setViewRoundCorner(holder.getView(R.id.layout_product), dp8);
        RoundCornerUtils.setViewRoundCorner(mRecommendView, dp8);

        ImageView image = (ImageView) holder.getView(R.id.image);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, getItemWidth());
        lp.bottomMargin = dp8;
        image.setLayoutParams(lp);
        LogUtils.d(TAG, "item.mImageUrl ==== " + item.mImageUrl);
        loadImage(image, item.mImageUrl);

        ImageView productTag = (ImageView) holder.getView(R.id.productTag);
        FrameLayout.LayoutParams tvParams = (FrameLayout.LayoutParams) productTag.getLayoutParams();
        tvParams.width = dp39;
        tvParams.height = dp16;
        tvParams.leftMargin = dp12;
        productTag.setLayoutParams(tvParams);
        loadImage(productTag, item.mProductTag);
        productTag.setVisibility(TextUtils.isEmpty(item.mProductTag) ? View.GONE : View.VISIBLE);
        int topPadding = !TextUtils.isEmpty(item.mProductTag) ? dp2 : 0;
        View view = holder.getView(R.id.container);
        view.setPadding(dp9, topPadding, dp9, dp12);

        TextView productTitle = (TextView) holder.getView(R.id.tv_productTitle);
        productTitle.setPadding(0, 0, 0, dp3);
        productTitle.getPaint().setFakeBoldText(true);
        if (item.popupNew == 1) {
            SpannableString ss = new SpannableString("  " + item.mProductName);
            Drawable d = holder.itemView.getResources().getDrawable(R.drawable.homev2_lib_icon_new_arrival);
            d.setBounds(0, 0, d.getMinimumWidth(), d.getMinimumHeight());
            VerticalImageSpan span = new VerticalImageSpan(d);
            ss.setSpan(span, 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            productTitle.setText(ss);
        } else {
            productTitle.setText(item.mProductName);
        }

        TextView productShortTitle = (TextView) holder.getView(R.id.tv_shortTitle);
        productShortTitle.setVisibility(TextUtils.isEmpty(item.pro_short_title) ? View.GONE : View.VISIBLE);
        if (!TextUtils.isEmpty(item.pro_short_title)) {
            productShortTitle.setText(item.pro_short_title);
        }

        MultiRowLayout multiRowLayout = (MultiRowLayout) holder.getView(R.id.multi_row_layout);
        multiRowLayout.setHorizontalSpacing(dp5);
        multiRowLayout.setVerticalSpacing(dp5);
        multiRowLayout.setMaxRow(1);
        if (!ArrayUtils.checkArrayEmpty(item.activityLables)) {
            multiRowLayout.removeAllViews();
            for (ActivityLabel label : item.activityLables) {
                if (TextUtils.isEmpty(label.desc)) {
                    continue;
                }
                View labelView = createActivityLabel(holder, label);
                MultiRowLayout.LayoutParams layoutParams = new MultiRowLayout.LayoutParams(
                        MultiRowLayout.LayoutParams.WRAP_CONTENT,
                        MultiRowLayout.LayoutParams.WRAP_CONTENT);
                multiRowLayout.addView(labelView, layoutParams);
            }
            if (multiRowLayout.getChildCount() > 0) {
                multiRowLayout.setVisibility(View.VISIBLE);
            } else {
                multiRowLayout.setVisibility(View.GONE);
            }
        } else {
            multiRowLayout.setVisibility(View.GONE);
        }

        TextView productPriceLabel = (TextView) holder.getView(R.id.productPriceLabel);
        productPriceLabel.getPaint().setFakeBoldText(true);
        FontUtils.bindPrice(productPriceLabel);

        TextView productPrice = (TextView) holder.getView(R.id.productPrice);
        HomePriceUtils.setPrice(productPrice,
                (TextView) holder.getView(R.id.tv_price_qi),
                item.mProductPrice, true, false, item.showPriceQi);
        productPrice.setIncludeFontPadding(false);

        TextView productMarketPrice = (TextView) holder.getView(R.id.productMarketPrice);
        if (HomePriceUtils.checkShowMarketPrice(item.mProductPrice, item.mProductMarketPrice)) {
            HomePriceUtils.setMarketPrice(productMarketPrice, item.mProductMarketPrice);
            productMarketPrice.setVisibility(View.VISIBLE);
            productMarketPrice.setIncludeFontPadding(false);
        } else {
            productMarketPrice.setVisibility(View.GONE);
        }
        productMarketPrice.setPadding(0, -dp2, 0, 0);

        bindAndShowProductCard(item, productImage, productLayout, pos);
        if (!ArrayUtils.checkArrayEmpty(item.mItems)) {
            bindAndShowRecommendCard(item, holder);
        } else {
            mRecommendView.setVisibility(View.GONE);
        }

        if (mIsImageFloor) {
            imageVisibleStat(mHomeSectionItem, holder.getView(R.id.layout_product_image), mPosition);
        } else {
            productVisibleStat(mHomeSectionItem, holder.getView(R.id.layout_product), mPosition);
        }
    }

    private void initImageFloor(MultiRecyclerAdapter.BaseViewHolder holder, final HomeSectionItem item, final ImageView imageView, final int pos) {
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, getItemWidth() * 766 / 471);
        imageView.setLayoutParams(lp);
        loadImage(imageView, item.mImageUrl);
        RoundCornerUtils.setViewRoundCorner(holder.getView(R.id.layout_product_image), dp8);
        RoundCornerUtils.setViewRoundCorner(imageView, dp8);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!TextUtils.isEmpty(item.mJumpUrl)) {
                    YPDTrackerSPM spmTracker = ProductCardStatUtil
                            .getImageFloorTouchSpm(mSpmB, item, pos, getExperimentSpm());
                    YPDStatUtil.stat("TOUCH", spmTracker);
                    HomeThemeItemClick.onClick(imageView.getContext(), item.mJumpUrl, spmTracker, null);
                }
            }
        });
    }

    private void bindAndShowProductCard(final HomeSectionItem item, ImageView productImage, LinearLayout productLayout, final int pos) {
        switch (item.mLocationType) {
            case LOCATION_TYPE_PRODUCT_FIRST_IMAGE: //投放栏位为图片
                mIsImageFloor = true;
                LogUtils.d(TAG, "首坑");
                productLayout.setVisibility(View.GONE);
                //pad、大屏及嵌入模式不展示首屏楼层图片
                if (DeviceUtil.getInstance().isPad() || DeviceUtil.getInstance().inLargeScreen() || DeviceUtil.getInstance().getIsEmbeActivity()) {
                    productImage.setVisibility(View.GONE);
                } else {
                    productImage.setVisibility(View.VISIBLE);
                }
                break;
            case LOCATION_TYPE_PRODUCT_FOURTH_AND_SEVENTH: //4、7楼层
                mIsImageFloor = false;
                LogUtils.d(TAG, "4、7坑");
                productLayout.setVisibility(View.VISIBLE);
                productImage.setVisibility(View.GONE);
                break;
            case LOCATION_TYPE_PRODUCT_NORMAL: //除首屏楼层以外所有投放栏位类型为商品参数
                mIsImageFloor = false;
                LogUtils.d(TAG, "普通坑");
                productLayout.setVisibility(View.VISIBLE);
                productImage.setVisibility(View.GONE);
                break;
            default:
                mIsImageFloor = false;
                LogUtils.d(TAG, "兼容个人页旧逻辑");
                productLayout.setVisibility(View.VISIBLE);
                productImage.setVisibility(View.GONE);
                break;
        }
    }

    @Override
    public int getType() {
        return 1;
    }

    @Override
    protected boolean isSetFeedBackView() {
        return mIsRecommend;
    }

    private View createActivityLabel(MultiRecyclerAdapter.BaseViewHolder holder, ActivityLabel activityLabel) {
        View labelView = LayoutInflater.from(holder.itemView.getContext()).inflate(R.layout.homev2_lib_view_activity_label, null);
        TextView label = labelView.findViewById(R.id.tv_label);
        TextView labelType = labelView.findViewById(R.id.tv_label_type);
        if (activityLabel.isCoupon()) {
            labelType.setText("券");
            labelType.setVisibility(View.VISIBLE);
        } else {
            labelType.setVisibility(View.GONE);
        }
        label.setText(activityLabel.desc);
        return labelView;
    }


    private void bindAndShowRecommendCard(final HomeSectionItem item, MultiRecyclerAdapter.BaseViewHolder holder) {
        LogUtils.d(TAG, "item.id=====" + item.id);
        int pageId = 0;
        int feedToSimilarIndex = 0;
        for (int i = 0; i < holder.getAdapter().getData().size(); i++) {
            HomeSection section = (HomeSection) holder.getAdapter().getData().get(i);
            if (section.mBody.mItems.get(0).id != null && section.mBody.mItems.get(0).id.equals(item.id)) {
                pageId = section.pageId;
                feedToSimilarIndex = i + 1;
            }
        }
        LogUtils.d(TAG, "feedToSimilarIndex=====" + feedToSimilarIndex);

        if (!ArrayUtils.checkArrayEmpty(item.mItems) && item.mItems.size() >= 4) {
            mRecommendView.setVisibility(View.VISIBLE);
            for (int cardSimilarIndex = 0; cardSimilarIndex < 4; cardSimilarIndex++) {
                HomeSectionItem homeSectionItem = item.mItems.get(cardSimilarIndex);
                setImgAndText(mRecommendView, homeSectionItem, cardSimilarIndex, feedToSimilarIndex, pageId);
            }
        } else {
            mRecommendView.setVisibility(View.GONE);
        }
    }


    private void setImgAndText(View productLayout, HomeSectionItem homeSectionItem, int cardSimilarIndex, int feedToSimilarIndex, int page_id) {
        TextView tv;
        ImageView img;
        View clickView = null;
        switch (cardSimilarIndex) {
            case 0:
                clickView = productLayout.findViewById(R.id.click1);
                img = (ImageView) productLayout.findViewById(R.id.image1);
                tv = (TextView) productLayout.findViewById(R.id.title1);
                break;
            case 1:
                clickView = productLayout.findViewById(R.id.click2);
                img = (ImageView) productLayout.findViewById(R.id.image2);
                tv = (TextView) productLayout.findViewById(R.id.title2);
                break;
            case 2:
                clickView = productLayout.findViewById(R.id.click3);
                img = (ImageView) productLayout.findViewById(R.id.image3);
                tv = (TextView) productLayout.findViewById(R.id.title3);
                break;
            case 3:
                clickView = productLayout.findViewById(R.id.click4);
                img = (ImageView) productLayout.findViewById(R.id.image4);
                tv = (TextView) productLayout.findViewById(R.id.title4);
                break;
            default:
                img = null;
                tv = null;
                break;
        }
        if (img != null && tv != null) {
            RoundCornerUtils.setViewRoundCorner(img, dp5);
            PicUtil.getInstance().load(homeSectionItem.mImageUrl).into(img);
            tv.setText(homeSectionItem.product_short_name);
        }

        ExposeHelper.getInstance().addExposeItem(homeSectionItem, cardSimilarIndex, true);
        YPDTrackerSPM.SPMBuilder spmBuilder = new YPDTrackerSPM.SPMBuilder().type("VISIBLE").SPM_B("home_" + mSpmB)
                .SPM_C("similar").SPM_D(String.valueOf(feedToSimilarIndex * 1000 + (cardSimilarIndex + 1)))
                .next(homeSectionItem.id + "");
        HomeStatUtil.addABTestParamToStat(spmBuilder);
        YPDStatUtil.stat("VISIBLE", spmBuilder.build());

        if (clickView != null) {
            if (!TextUtils.isEmpty(homeSectionItem.mJumpUrl)) {
                setHomeSimilarOnClickListener(clickView, feedToSimilarIndex, homeSectionItem, cardSimilarIndex);
            } else {
                setNotHomeSimilarOnClickListener(clickView, feedToSimilarIndex, homeSectionItem, cardSimilarIndex);
            }
        }
    }

    private void setNotHomeSimilarOnClickListener(View clickView, final int feedToSimilarIndex, final HomeSectionItem homeSectionItem, final int cardSimilarIndex) {
        clickView.setOnClickListener((v) -> {
            if (homeSectionItem.mAction != null) {
                String similarSubPath = homeSectionItem.mAction.mPath != null && homeSectionItem.mAction.mPath
                        .endsWith("240") ? "similar." : "product.";
                YPDTrackerSPM.SPMBuilder spmBuilder = new YPDTrackerSPM.SPMBuilder().type("TOUCH").SPM_B("home_" + mSpmB)
                        .SPM_C("similar").SPM_D(String.valueOf(feedToSimilarIndex * 1000 + (cardSimilarIndex + 1)))
                        .next(similarSubPath + homeSectionItem.id);
                HomeStatUtil.addABTestParamToStat(spmBuilder);
                YPDStatUtil.stat("TOUCH", spmBuilder.build());

                Bundle bd = new Bundle();
                homeSectionItem.mAction.mSpmStat = null;  //再次置空mSpmStat
                bd.putString("data_string", JSONUtil.format(homeSectionItem));
                bd.putString("title", "你可能在找");
                bd.putBoolean("show_short_title", true);
                bd.putString("pluginPrevious", "p100\u0002" + homeSectionItem.mAction.mLogCode);

                MishopRouter.from(v.getContext())
                        .withHomeAction(JSONUtil.format(homeSectionItem.mAction))
                        .withBundle(bd)
                        .start();
            }
        });
    }

    private void setHomeSimilarOnClickListener(View clickView, final int feedToSimilarIndex, final HomeSectionItem homeSectionItem, final int cardSimilarIndex) {
        clickView.setOnClickListener((v) -> {
            Bundle bd = new Bundle();
            bd.putString("data_string", JSONUtil.format(homeSectionItem));
            bd.putString("title", "你可能在找");
            bd.putBoolean("show_short_title", true);
            if (homeSectionItem.mAction != null && !TextUtils.isEmpty(homeSectionItem.mAction.mLogCode)) {
                bd.putString("pluginPrevious", "p100\u0002" + homeSectionItem.mAction.mLogCode);
            }
            if (!TextUtils.isEmpty(homeSectionItem.mJumpUrl)) {
                YPDTrackerSPM spmTracker = ProductCardStatUtil.getSimilarTouchSpm(mSpmB, homeSectionItem, feedToSimilarIndex, cardSimilarIndex, getExperimentSpm());
                YPDStatUtil.stat("TOUCH", spmTracker);
                HomeThemeItemClick.onClick(v.getContext(), homeSectionItem.mJumpUrl, spmTracker, bd);
            }
        });
    }

    private void productVisibleStat(final HomeSectionItem item, View productView, int pos) {
        mProductDrawListener = new HomeBaseBinder.OnShowListener(productView,
                ProductCardStatUtil.getProductVisibleSpm(mSpmB, item, pos, getExperimentSpm()));
        productView.getViewTreeObserver().addOnDrawListener(mProductDrawListener);
    }

    private void imageVisibleStat(final HomeSectionItem item, View imageFloorView, int pos) {
        mImageFloorDrawListener = new HomeBaseBinder.OnShowListener(imageFloorView,
                ProductCardStatUtil.getProductVisibleSpm(mSpmB, item, pos, getExperimentSpm()));
        imageFloorView.getViewTreeObserver().addOnDrawListener(mImageFloorDrawListener);
    }
}
