/*
 * After the user taps a product card and opens its detail, requests similar-product
 * recommendations on return and fills them into the tapped card. The expected order is
 * onClickJump2GoodsDetail, then onResume, which may call the ViewModel; the reply then reaches
 * onReceiveData through the LiveData observer. Scrolling in between, a neighbouring card that
 * already shows recommendations, or a return within 3 seconds all suppress the update. When
 * disabled, every public callback returns at once.
 */
package com.xiaomi.shop.home.view.type.binder.flow.fragment;

import android.text.TextUtils;

import androidx.recyclerview.widget.RecyclerView;

import com.xiaomi.shop2.ShopApp;
import com.xiaomi.shop2.io.http.HostManager;
import com.xiaomi.shop2.util.ArrayUtils;
import com.xiaomi.shop2.util.PreferenceUtil;
import com.xiaomi.view.type.model.HomeSection;
import com.xiaomi.view.type.model.HomeSectionBody;
import com.xiaomi.view.type.model.HomeSectionItem;

import java.util.ArrayList;
import java.util.List;

public class RecommendCardHelper {

    /**
     * 0 means no tap is pending; doRequestSimilar never requests while it is 0.
     */
    private long mJump2GoodsDetailTime = 0L;
    private final boolean mIsEnable;
    private String mId;
    private boolean mIsJump2GoodsDetail;
    private boolean mIsScrollAfterJumpGoodsDetail;
    private final List<HomeSection> mOriginData;
    private HomeSection mClickSection;
    private final HomeTabPageViewModel mViewModel;
    private final HomeTabPageFragment.HomeTabPageAdapter mAdapter;
    private final RecyclerView mRecyclerView;
    private final boolean mShowType_v5;

    public RecommendCardHelper(HomeTabPageFragment fragment, RecyclerView recyclerView, HomeTabPageFragment.HomeTabPageAdapter adapter, HomeTabPageViewModel viewModel, boolean isEnable, boolean shopType_v5) {
        mIsEnable = isEnable;
        mOriginData = new ArrayList<>();
        mRecyclerView = recyclerView;
        mViewModel = viewModel;
        mAdapter = adapter;
        // The observer follows the fragment's lifecycle, so replies arriving while the fragment is
        // stopped are delivered when it starts again.
        mViewModel.mSimilarRecommendData.observe(fragment, bean -> onReceiveData(adapter, bean));
        mShowType_v5 = shopType_v5;
    }

    /**
     * Records the tapped card and clears the scroll flag, so only scrolling after this tap can
     * cancel the update.
     */
    public void onClickJump2GoodsDetail(String id, HomeSection clickSection) {
        if (!mIsEnable) {
            return;
        }
        mId = id;
        mIsJump2GoodsDetail = true;
        mJump2GoodsDetailTime = System.currentTimeMillis();
        mIsScrollAfterJumpGoodsDetail = false;
        mClickSection = clickSection;
    }

    public void onScrolled(int dx, int dy) {
        if (!mIsEnable) {
            return;
        }
        // Any non-zero delta counts, even a one-pixel move.
        if (dx != 0 || dy != 0) {
            mIsScrollAfterJumpGoodsDetail = true;
        }
    }

    public void onReceiveData(HomeTabPageFragment.HomeTabPageAdapter adapter, TabPageFlowBean bean) {
        if (!mIsEnable) {
            return;
        }
        // 跳转详情后未滑动，且推荐数据不少于4条时，将推荐数据填入被点击的卡片
        if (!mIsScrollAfterJumpGoodsDetail && bean.mHomeSections != null && bean.mHomeSections.size() >= 4) {
            // Stores the tapped card's first item on the bean as its tag before the items are
            // replaced.
            if (mClickSection.mBody.mItems != null && mClickSection.mBody.mItems.size() > 0) {
                bean.mTag = mClickSection.mBody.mItems.get(0);
            }
            mRecyclerView.stopNestedScroll();
            // The position is taken before the change so the same row can be rebound. If the card
            // is no longer in the data, indexOf gives -1.
            int position = mAdapter.getData().indexOf(mClickSection);
            transferRecommendDataInProductCard(bean);
            mAdapter.notifyItemChanged(position);
        }
    }

    /**
     * Takes the first item of each returned section, so 5 sections give 5 items. Each section body
     * needs at least one item.
     */
    private void transferRecommendDataInProductCard(TabPageFlowBean bean) {
        ArrayList<HomeSection> sections = bean.mHomeSections;
        ArrayList<HomeSectionItem> itemList = new ArrayList<>();
        for (HomeSection section : sections) {
            HomeSectionBody body = section.mBody;
            HomeSectionItem productCardSectionItem = body.mItems.get(0);
            itemList.add(productCardSectionItem);
        }
        // Replaces the child items of the tapped card's first item, which is the structure
        // hasShowRecommend later detects on neighbours.
        mClickSection.mBody.mItems.get(0).mItems = itemList;
    }

    public void onResume(boolean isHomeTab) {
        if (!mIsEnable) {
            return;
        }
        // The boolean preference pref_in_simplified_version being true blocks the request.
        if (mIsJump2GoodsDetail && !TextUtils.isEmpty(mId) && !PreferenceUtil.getBooleanPref(ShopApp.instance, "pref_in_simplified_version", false)) {
            int position = mAdapter.getData().indexOf(mClickSection);
            boolean request = doRequestSimilar(position);
            if (request) {
                String url;
                // The home tab uses the container URL, so Repo takes the MiOneRequest path; other
                // tabs use the plain endpoint.
                if (isHomeTab) {
                    url = HostManager.getMioneHost() + HostManager.HOME_HTTP +"/mtop/mf/home/v1/similarity";
                } else {
                    url = HostManager.FORMAL_DOMAIN_APP_SHOPAPI_HTTPS.concat("home/similarity");
                }
                mViewModel.requestSimilarRecommendData(new HomeTabPageViewModel.SimilarRequestParam(url, mId));
            }
            // The flags are reset whether or not a request was sent, so each tap triggers at most
            // one check. A scroll after this point still cancels the reply through onScrolled.
            mIsJump2GoodsDetail = false;
            mJump2GoodsDetailTime = 0L;
            mIsScrollAfterJumpGoodsDetail = false;
        }
    }

    /**
     * doRequestSimilar() is true
     * 1、当前卡片的上一个卡片或者下一个卡片是recommend卡片，则不再触发推荐cell
     * 2、从点击到当前再触发时的时间大于3s时发起similar请求
     */
    private boolean doRequestSimilar(int position) {
        HomeSection preSection = position > 0 ? mAdapter.get(position - 1) : null;
        HomeSection nextSection = mAdapter.get(position + 1);
        boolean clickableForPreSection = hasShowRecommend(preSection);
        boolean clickableForNextSection = hasShowRecommend(nextSection);
        if (clickableForPreSection || clickableForNextSection) {
            return false;
        } else {
            // For example, returning 2,500 ms after the tap gives false, and returning after 3,500
            // ms gives true.
            return mJump2GoodsDetailTime != 0 && System.currentTimeMillis() - mJump2GoodsDetailTime > 3000;
        }
    }

    public boolean hasShowRecommend(HomeSection section) {

        if (section == null) {
            return false;
        }

        if (!TextUtils.equals(section.mViewType, "homev5_product_card")) {
            return false;
        }

        HomeSectionBody mBody = section.mBody;
        if (mBody == null) {
            return false;
        }
        if(ArrayUtils.checkArrayEmpty(mBody.mItems)){
            return false;
        }
        HomeSectionItem mItem = mBody.mItems.get(0);
        if(mItem == null || ArrayUtils.checkArrayEmpty(mItem.mItems)){
            return false;
        }

        // True only for a card of type homev5_product_card whose first item already holds at least
        // four child items, as left by transferRecommendDataInProductCard.
        return mItem != null && mItem.mItems != null && mItem.mItems.size() >= 4;
    }

    public void onDataUpdate(ArrayList<HomeSection> items) {
        if (!mIsEnable) {
            return;
        }
        // Appends rather than replaces, so the list grows across calls until onDataClear.
        mOriginData.addAll(items);
    }

    public void onDataClear() {
        if (!mIsEnable) {
            return;
        }
        mOriginData.clear();
    }
}
