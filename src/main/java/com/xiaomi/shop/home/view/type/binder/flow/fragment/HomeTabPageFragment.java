/*
 * Shows one tab of a paged, staggered-grid feed of HomeSection cards. It reads a HomeTabPageParams
 * from its arguments, builds a RecyclerView whose adapter routes each section to a card binder by
 * its view type, and receives pages from a ViewModel whose LiveData ends in handleResponse.
 * loadNextPageData first consumes any inline initial data, then a preloaded next page cached as a
 * raw string, and only then asks the ViewModel. Each parsed page advances mCurPage and, when
 * non-empty, starts preLoadNextPage for the page after it. The onResume, onFragmentVisible and
 * pad-only onCreateView entry points load only while mIsInit is false, and scrolling drives
 * exposure reporting, feedback-view hiding, short-video binder events and a debounced play/pause
 * check for inline players.
 */
package com.xiaomi.shop.home.view.type.binder.flow.fragment;

import android.content.Context;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.alibaba.fastjson.JSONObject;
import com.xiaomi.mobilestats.common.SpmStatManager;
import com.xiaomi.shop.home.view.type.OnRecyclerScrollListener;
import com.xiaomi.shop.home.view.type.R;
import com.xiaomi.shop.home.view.type.api.HomeFlowScrollManager;
import com.xiaomi.shop.home.view.type.binder.flow.card.HomeFlowAdBinder;
import com.xiaomi.shop.home.view.type.binder.flow.card.HomeFlowAdBinder_v5;
import com.xiaomi.shop.home.view.type.binder.flow.card.HomeTabArticleBinder;
import com.xiaomi.shop.home.view.type.binder.flow.card.HomeTabArticleBinder_v5;
import com.xiaomi.shop.home.view.type.binder.flow.card.HomeTabCardBaseBinder;
import com.xiaomi.shop.home.view.type.binder.flow.card.HomeTabCommonCardBinder;
import com.xiaomi.shop.home.view.type.binder.flow.card.HomeTabCommonCardBinder_v5;
import com.xiaomi.shop.home.view.type.binder.flow.card.HomeTabHeartCardBinder;
import com.xiaomi.shop.home.view.type.binder.flow.card.HomeTabHeartCardBinder_v5;
import com.xiaomi.shop.home.view.type.binder.flow.card.HomeTabLiveCardBinder_v5;
import com.xiaomi.shop.home.view.type.binder.flow.card.HomeTabMiCircleVideoCardBinder_v5;
import com.xiaomi.shop.home.view.type.binder.flow.card.HomeTabOneCardBinder;
import com.xiaomi.shop.home.view.type.binder.flow.card.HomeTabProductCardBinder;
import com.xiaomi.shop.home.view.type.binder.flow.card.HomeTabProductCardBinder_v5;
import com.xiaomi.shop.home.view.type.binder.flow.card.HomeTabProductVideoCardBinder_v5;
import com.xiaomi.shop.home.view.type.binder.flow.card.HomeTabShortVideoCardBinder;
import com.xiaomi.shop.home.view.type.binder.flow.card.HomeTabShortVideoCardBinder_v5;
import com.xiaomi.shop.home.view.type.binder.flow.view.HomeCardFeedBackView;
import com.xiaomi.shop.home.view.type.utils.HomeUtils;
import com.xiaomi.shop.lib.video2.base.MiVideoPlayerView;
import com.xiaomi.shop2.ShopApp;
import com.xiaomi.shop2.service.StatService2;
import com.xiaomi.shop2.util.ArrayUtils;
import com.xiaomi.shop2.util.DeviceUtil;
import com.xiaomi.shop2.util.ExposeHelper;
import com.xiaomi.shop2.util.JSONUtil;
import com.xiaomi.shop2.util.ScreenInfo;
import com.xiaomi.shop2.util.ToastUtil;
import com.xiaomi.view.type.adapter2.BaseItemBinder;
import com.xiaomi.view.type.adapter2.ItemDataViewTypeConverter;
import com.xiaomi.view.type.adapter2.MultiRecyclerAdapter;
import com.xiaomi.view.type.adapter2.footer.BaseFooterView;
import com.xiaomi.view.type.adapter2.widget.NestedRecyclerView;
import com.xiaomi.view.type.model.HomFeedBean;
import com.xiaomi.view.type.model.HomeAction;
import com.xiaomi.view.type.model.HomeSection;
import com.xiaomi.view.type.model.HomeSectionBody;
import com.xiaomi.view.type.model.HomeSectionItem;
import com.xiaomi.view.type.widget.HomeThemeItemClickEvent;
import com.dorleno.ypdbase.utils.LogUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * Implements NestedRecyclerView.OnActionListener so a parent can report that the tab is mounting,
 * unmounting or being shown; of these, only unmounting does anything here.
 */
public class HomeTabPageFragment extends Fragment implements NestedRecyclerView.OnActionListener {
    /**
     * View-type key under which the optional top binder is registered; createTopBinderData stamps
     * it on sections, and the adapter gives those sections full span.
     */
    public static final String RECYCLER_TOP_VIEW_BINDER_TYPE = "homeTabPageTopView";
    /**
     * Argument key for the Serializable HomeTabPageParams; without it initParam makes onCreateView
     * return a bare placeholder view.
     */
    public static final String DATA_PARAM = "HomeTabPage_DATA_PARAM";
    private static final String TAG = "HomeTabPageFragment";
    /**
     * Kept across onDestroyView so a recreated view reuses the same hierarchy, adapter and loaded
     * list instead of inflating again.
     */
    private View mRootView;
    public RecyclerView.OnScrollListener mOnScrollListener;
    private RecyclerView mRecyclerView;
    private LinearLayout mEmptyView;
    private View mErrorTipsView;
    private ProgressBar mProgressBar;
    /**
     * List passed to HomeTabPageAdapter; handleResponse appends pages here, refreshData clears it,
     * and exposure reporting uses its indices as adapter positions.
     */
    private ArrayList<HomeSection> mData;
    private HomeTabPageAdapter mAdapter;
    private HomeTabPageViewModel mViewModel;
    private HomeTabPageParams mParams;
    private OnResultListener mOnResultListener;
    private HomeSectionItem mInputParam;
    /**
     * Position of this tab among its siblings; -1 until initParam reads it, and initParam treats
     * -1 as invalid arguments. Scroll-to-top and visibility requests compare against it to decide
     * whether they target this tab.
     */
    private int mTabPos = -1;
    /**
     * Inline first-page payload from the params; loadNextPageData consumes it once, and
     * refreshData nulls it so a refresh always goes to the network.
     */
    private String mInitData;
    /**
     * Number of sections in the last page handleResponse kept, -1 before any; a preloaded page is
     * cached only while this is above 0.
     */
    private int mPreQueryItemSize = -1;
    //the page number
    private int mCurPage;
    /**
     * Becomes true once the first page is handled or requested; onResume, onFragmentVisible and
     * the pad path in onCreateView load only while it is false, which prevents duplicate first
     * requests.
     */
    private boolean mIsInit;

    /**
     * Raw response of the next page fetched ahead of time, paired with the mCurPage value it was
     * fetched for; loadNextPageData uses the cached string only when mPreLoadPage equals mCurPage.
     */
    private String mPreLoadNextPageData;
    private int mPreLoadPage;

    /**
     * True from the end of the first onCreateView build until onDestroyView; onFragmentVisible
     * loads only while it is set.
     */
    private boolean mIsCreateView;

    private RecommendCardHelper mRecommendCardHelper; //推荐卡片操作
    public HomeCardFeedBackView mCurShowFeedBackView;

    /**
     * Gates exposure reporting on scroll; it starts from isImmediatelyShow, and setFragmentShow
     * turns it on when a tab that started hidden is first shown.
     */
    private boolean mIsShow = true;
    private int[] statArr = {-1, -1};

    private OnRecyclerScrollListener mOnRecyclerScrollListener;
    public void setOnRecyclerScrollListener(OnRecyclerScrollListener onRecyclerScrollListener) {
        mOnRecyclerScrollListener = onRecyclerScrollListener;
    }
    private HomeTabShortVideoCardBinder mTabShortVideoCardBinder;
    private HomeTabShortVideoCardBinder_v5 mTabShortVideoCardBinder_v5;
    /**
     * Static, so every instance shares it: the offset from the latest home-feed response, sent
     * with the next home-feed page request.
     */
    public static int mOffset;
    private boolean mFeedInHome;
    private Object mExperimentSpm;
    /**
     * Page size passed to the data helper when page-based request parameters are built; static and
     * shared by all instances.
     */
    public static int sPageCount = 40;
    /**
     * Returns the experimentSpm object from the most recent home-feed response that contained one;
     * null until then, and a later response without it leaves the old value in place.
     */
    public Object getExperimentSpm() {
        return mExperimentSpm;
    }
    /**
     * Forwards a scroll of an enclosing container to the short-video binders, the same event they
     * receive from onScrolled; binders that were never registered stay null and are skipped.
     */
    public void onOutRecyclerScroll(int des) {
        if (null != mTabShortVideoCardBinder) {
            mTabShortVideoCardBinder.onReceiveRecyclerScrollEvent();
        }
        if (null != mTabShortVideoCardBinder_v5) {
            mTabShortVideoCardBinder_v5.onReceiveRecyclerScrollEvent();
        }
    }
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // A non-null result means the arguments were unusable; that bare view is returned and
        // nothing else is built, so mRecommendCardHelper stays null and onResume skips its work.
        View tmpRootView = initParam();
        if (null != tmpRootView) {
            // 无效HomeTabPageFragment没有参数，不应该显示在页面上的
            return tmpRootView;
        }

        if (null == mRootView) {
            mRootView = inflater.inflate(R.layout.homev2_lib_fragment_tab_page, null);
            // Order matters: initRecyclerView creates mAdapter and mRecyclerView, and
            // RecommendCardHelper receives both together with the ViewModel, so it is built last.
            mViewModel = ViewModelProviders.of(this).get(HomeTabPageViewModel.class);
            initEmptyAndErrorView(mRootView);
            initRecyclerView(mRootView);
            initDataObserver();
            mRecommendCardHelper = new RecommendCardHelper(this, mRecyclerView, mAdapter, mViewModel, mParams.isClickShowRecommendCard(), mParams.isShowType_v5());
            mIsCreateView = true;
        }

        // A reused mRootView may still be attached to the container of a previous view; Android
        // throws when a view that already has a parent is added elsewhere, so it is detached
        // first.
        ViewGroup viewParent = (ViewGroup) mRootView.getParent();
        if (null != viewParent) {
            viewParent.removeView(mRootView);
        }
        // pad端在创建视图时加载数据，其他设备在onResume中加载
        if (DeviceUtil.getInstance().isPad()) {
            // Same first-load guard as onResume: only a visible tab that has not loaded yet
            // proceeds, and in load-more mode only the tab whose position equals the initial tab
            // position, so off-screen tabs do not load here.
            if (getUserVisibleHint() && !mIsInit) {
                if (!mParams.isNeedLoadMore() || mParams.getInitShowTabPos() == mParams.getTabPos()) {
                    loadNextPageData();
                }
            }
            // onResume skips pads, so on pads this is the only place the recommendation helper's
            // resume runs.
            mRecommendCardHelper.onResume(mParams.ismFeedIsHome());
            LogUtils.d("feed流url =====","Params.ismFeedIsHome() =======" + mParams.ismFeedIsHome());
        }
        return mRootView;
    }

    /**
     * 解析参数配置，当参数不合法，模拟创建一次空View返回
     */
    private View initParam() {
        //如果传入参数或者必要参数不合法返回空View（类似Activity初始化异常直接退出）
        if (getArguments() != null) {
            // Every field read here comes from the serialized params; the input param is a JSON
            // string parsed into a HomeSectionItem.
            mParams = (HomeTabPageParams) getArguments().getSerializable(DATA_PARAM);
            if (mParams != null) {
                mInputParam = JSONUtil.parse(mParams.getInputParam(), HomeSectionItem.class);
                mTabPos = mParams.getTabPos();
                mInitData = mParams.getInitData();
                mIsShow = mParams.isImmediatelyShow();
                HomFeedBean homFeedBean = JSONUtil.parse(mParams.getInitData(), HomFeedBean.class);
                // For the home feed, an offset inside the inline first page seeds the shared
                // static mOffset before any request is built.
                if (mParams.ismFeedIsHome() && null != homFeedBean) {
                    mOffset = homFeedBean.offset;
                }
            }
        }
        // Any missing piece (params, data helper, parsed input item or tab position) yields a
        // plain empty View so onCreateView builds nothing.
        if (mParams == null || mParams.getDataHelper() == null
                || mInputParam == null || mTabPos == -1) {
            return new View(getContext());
        }
        //每次进来的时候初始化一个
        if (mData == null || mData.isEmpty()) {
            // The page counter restarts only when nothing is loaded yet; a fragment whose list
            // survived onDestroyView keeps paging from where it was.
            mCurPage = 0;
        }

        return null;
    }

    /**
     * 初始化网络错误和空view
     */
    private void initEmptyAndErrorView(View contentView) {
        // The full-screen spinner shows only when load-more is off; centred mode overrides this,
        // resizes it to 32dp and always shows it.
        mProgressBar = contentView.findViewById(R.id.progress);
        mProgressBar.setVisibility(mParams.isNeedLoadMore() ? View.GONE : View.VISIBLE);
        if (mParams.isProgressInCenter()) {
            FrameLayout.LayoutParams p2 = new FrameLayout.LayoutParams(HomeUtils.dip2px(32), HomeUtils.dip2px(32));
            p2.gravity = Gravity.CENTER;
            mProgressBar.setLayoutParams(p2);
            mProgressBar.setVisibility(View.VISIBLE);
        }

        if (mParams.isNeedDefaultBottomPadding()) {
            contentView.setPadding(0, 0, 0, contentView.getResources().getDimensionPixelSize(R.dimen.height56));
        }
        mEmptyView = contentView.findViewById(R.id.emptyView);
        // A positive margin pins the empty view at the top with that offset; zero or negative
        // keeps the layout's own placement.
        if (mParams.getEmptyViewMarginTop() > 0) {
            FrameLayout.LayoutParams p = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
            p.gravity = Gravity.CENTER_HORIZONTAL | Gravity.TOP;
            p.topMargin = mParams.getEmptyViewMarginTop();
            mEmptyView.setLayoutParams(p);
        }
        View cuzEmptyView = null;
        try {
            // The custom empty view is created by reflection through a Context constructor; any
            // failure, including a null or unknown class name, is swallowed and the bundled empty
            // layout is used instead.
            cuzEmptyView = (View) Class.forName(mParams.getEmptyViewClassName()).getConstructor(Context.class)
                    .newInstance(mProgressBar.getContext());
        } catch (Exception ignored) {
        }
        if (null != cuzEmptyView) {
            mEmptyView.addView(cuzEmptyView);
        } else {
            View emptyView = LayoutInflater.from(mProgressBar.getContext()).inflate(R.layout.homev2_lib_view_empty, null);
            mEmptyView.addView(emptyView);
        }
        mErrorTipsView = contentView.findViewById(R.id.errorTips);
        View error = mErrorTipsView.findViewById(R.id.error);
        FrameLayout.LayoutParams p1 = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        p1.gravity = Gravity.CENTER_HORIZONTAL | Gravity.TOP;
        // -1 means no margin was configured, which falls back to 100dp.
        p1.topMargin = mParams.getErrorViewMarginTop() == -1 ? HomeUtils.dip2px(100) : mParams.getErrorViewMarginTop();
        error.setLayoutParams(p1);
        // Retry restarts from page 0 through refreshData rather than repeating only the failed
        // request.
        contentView.findViewById(R.id.reload).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                refreshData();
            }
        });
    }

    /**
     * 当Tab第一次显示完全或者离开的时候进行数据曝光
     */
    public void setFragmentShow() {
        // Acts only while mIsShow is false and an spmB is set, then sets mIsShow, so it reports
        // once and later scrolls report exposure too. At most the first four sections are
        // reported; with 3 loaded items, indices 0 to 2 are sent.
        if (!mIsShow && null != mParams && !TextUtils.isEmpty(mParams.getmSpmB())) {
            mIsShow = true;
            int size = 4;
            for (int i = 0; i < size; i++) {
                if (null != mData && i < mData.size()) {
                    ExposeHelper.getInstance()
                            .withSpmB(SpmStatManager.getInstance().getSpmB(mParams.getmSpmB()))
                            .withSpmC(mInputParam != null ? mInputParam.block_id : null)
                            .addExposeItem(mData.get(i), i, true);
                }
            }
        }
    }

    /**
     * 外部请求或者内部请求列表滚动到顶部
     */
    public void setFragmentScroll2Top(int targetTabPos) {
        // Before onCreateView has built the list there is nothing to scroll.
        if (null == mRecyclerView) {
            return;
        }
        // -1 targets every tab; otherwise only the tab with that position scrolls. The scroll is
        // posted so it runs after any pending layout.
        if (targetTabPos == -1 || targetTabPos == mTabPos) {
            mRecyclerView.post(new Runnable() {
                @Override
                public void run() {
                    mRecyclerView.scrollToPosition(0);
                }
            });
        }
    }

    /**
     * 初始化内容，真正在这个控件中体现使用的是RecyclerView
     */
    private void initRecyclerView(View contentView) {
        mRecyclerView = contentView.findViewById(R.id.recyclerView);
        mRecyclerView.setFocusableInTouchMode(false);
        mRecyclerView.requestFocus();
        int bottom = mParams.getClipPaddingBottom();
        int top = mParams.getClipPaddingTop();
        // On a fold device in large-screen or embedded-activity mode the configured top padding
        // drops to 0; bottom padding always applies.
        int target = DeviceUtil.getInstance().isFold() && (DeviceUtil.getInstance().inLargeScreen() || DeviceUtil.getInstance().getIsEmbeActivity()) ? 0 : top;
        mRecyclerView.setPadding(0, target, 0, bottom);
        // Two columns normally; three only on a pad or embedded activity that is in large-screen
        // mode and in landscape.
        int spanCount = 2;
        if ((DeviceUtil.getInstance().isPad() || DeviceUtil.getInstance().getIsEmbeActivity()) && DeviceUtil.getInstance().inLargeScreen()) {
            if (HomeUtils.isPadLandscape(mRecyclerView.getContext())) {
                spanCount = 3;
            }
        }
        // The same layout manager instance is captured by the footer setup and by the scroll
        // listener's visible-position lookups.
        final StaggeredGridLayoutManager layoutManager = new HomeTabLayoutManager(spanCount, StaggeredGridLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(layoutManager);


        HomeThemeItemClickEvent.getInstance()
                .withSpmB(SpmStatManager.getInstance().getSpmB(mParams.getmSpmB()))
                .withSpmC(mInputParam != null ? mInputParam.block_id : null);

        // A new list and adapter are made here, so this must run only once per mRootView, which
        // onCreateView ensures.
        mData = new ArrayList<>();
        mAdapter = new HomeTabPageAdapter(mData);
        // Routes each section to a binder by its mViewType string; sections whose type has no
        // binder are removed beforehand by preHandleBeanList.
        mAdapter.initConverter(new ItemDataViewTypeConverter<HomeSection>() {
            @Override
            public String getViewType(int position, HomeSection item) {
                Log.d("ViewTypeRouter", "pos="+position+", viewType=" + (item == null ? "null" : item.mViewType));
                return item.mViewType;
            }
        });
        // The optional top binder is instantiated by reflection with a no-arg constructor and
        // registered under RECYCLER_TOP_VIEW_BINDER_TYPE only if it is a BaseItemBinder; failures
        // are logged and the tab runs without it.
        if (!TextUtils.isEmpty(mParams.getTopBinderClassName())) {
            try {
                Object obj = Class.forName(mParams.getTopBinderClassName()).getConstructor().newInstance();
                if (obj instanceof BaseItemBinder) {
                    mAdapter.register(RECYCLER_TOP_VIEW_BINDER_TYPE, (BaseItemBinder) obj);
                }
            } catch (Exception e) {
                com.xiaomi.shop2.util.Log.e(TAG, e);
            }
        }

        // The legacy product binder is registered in every mode, including the single-card mode
        // below, and its detail clicks pass the clicked section to RecommendCardHelper.
        final HomeTabProductCardBinder productCardBinder = new HomeTabProductCardBinder(this, mParams.isSetFeedBackView(), mParams.isShowSimilar(), mParams.getSimilarBpm(), mParams.isShowShortTitle());
        productCardBinder.setOnGoodsDetailClickListener(new HomeTabCardBaseBinder.OnJump2GoodsDetailClickListener() {
            @Override
            public void onClick(String pageCode, HomeSection data) {
                // data 是你点击部分属于的数据
                mRecommendCardHelper.onClickJump2GoodsDetail(pageCode, data);
            }
        });
        mAdapter.register(productCardBinder);
        HomeTabProductCardBinder_v5 productCardBinder_v5 = null;
        HomeTabLiveCardBinder_v5 liveCardBinder_v5 = null;
        HomeTabMiCircleVideoCardBinder_v5 miCircleVideoCardBinder_v5 = null;
        HomeTabProductVideoCardBinder_v5 productVideoCardBinder_v5 = null;
        // When neither a feedback prefix nor an spmB is configured, the shorter constructors are
        // used; otherwise both values are passed to each v5 binder.
        if (TextUtils.isEmpty(mParams.getFeedBackBpmPrefix()) && TextUtils.isEmpty(mParams.getmSpmB())) {
            productCardBinder_v5 = new HomeTabProductCardBinder_v5(this, mParams.isSetFeedBackView(), mParams.ismFeedIsHome());
            liveCardBinder_v5 = new HomeTabLiveCardBinder_v5(this, mParams.isSetFeedBackView(), mParams.ismFeedIsHome());
            miCircleVideoCardBinder_v5 = new HomeTabMiCircleVideoCardBinder_v5(this, mParams.isSetFeedBackView(), mParams.ismFeedIsHome());
            productVideoCardBinder_v5 = new HomeTabProductVideoCardBinder_v5(this, mParams.isSetFeedBackView(), mParams.ismFeedIsHome());
        } else {
            productCardBinder_v5 = new HomeTabProductCardBinder_v5(this, mParams.isSetFeedBackView(), mParams.getFeedBackBpmPrefix(), mParams.getmSpmB(), mParams.ismFeedIsHome());
            liveCardBinder_v5 = new HomeTabLiveCardBinder_v5(this, mParams.isSetFeedBackView(), mParams.getFeedBackBpmPrefix(), mParams.getmSpmB(), mParams.ismFeedIsHome());
            miCircleVideoCardBinder_v5 = new HomeTabMiCircleVideoCardBinder_v5(this, mParams.isSetFeedBackView(), mParams.getFeedBackBpmPrefix(), mParams.getmSpmB(), mParams.ismFeedIsHome());
            productVideoCardBinder_v5 = new HomeTabProductVideoCardBinder_v5(this, mParams.isSetFeedBackView(), mParams.getFeedBackBpmPrefix(), mParams.getmSpmB(), mParams.ismFeedIsHome());
        }

        productCardBinder_v5.setOnGoodsDetailClickListener((pageCode, data) -> {
            // data 是你点击部分属于的数据
            mRecommendCardHelper.onClickJump2GoodsDetail(pageCode, data);
        });

        // 嵌入式Activity且首页索引为0（非pad或折叠屏）时只注册单卡片
        if (DeviceUtil.getInstance().getIsEmbeActivity()
                && ShopApp.instance.mHomePageIndex == 0 && !DeviceUtil.getInstance().isPadOrFold()) {
            // In this mode only the product binder, the optional top binder and this one-card
            // binder exist, so preHandleBeanList drops every other card type and the short-video
            // binder fields stay null.
            mAdapter.register(new HomeTabOneCardBinder(this));
        } else {
            // The short-video binders are kept in fields so scroll events can be forwarded to them
            // from onScrolled and onOutRecyclerScroll.
            mTabShortVideoCardBinder = new HomeTabShortVideoCardBinder(this, mRecyclerView);
            mAdapter.register(mTabShortVideoCardBinder);
            mTabShortVideoCardBinder_v5 = new HomeTabShortVideoCardBinder_v5(this, mRecyclerView);
            mAdapter.register(mTabShortVideoCardBinder_v5);
            mAdapter.register(productCardBinder_v5);
            mAdapter.register(liveCardBinder_v5);
            mAdapter.register(miCircleVideoCardBinder_v5);
            mAdapter.register(productVideoCardBinder_v5);
            mAdapter.register(new HomeTabArticleBinder(this, mRecyclerView));
            mAdapter.register(new HomeTabArticleBinder_v5(this, mRecyclerView));
            mAdapter.register(new HomeTabCommonCardBinder(this));
            mAdapter.register(new HomeTabCommonCardBinder_v5(this));
            mAdapter.register(new HomeTabHeartCardBinder(this));
            mAdapter.register(new HomeTabHeartCardBinder_v5(this));
            mAdapter.register(new HomeFlowAdBinder());
            mAdapter.register(new HomeFlowAdBinder_v5());
        }

        if (mParams.isNeedLoadMore()) {
            BaseFooterView footerView = null;
            try {
                // The footer class comes from the params and is built through a Context
                // constructor; on any failure null is handed to enableFooterView.
                footerView = (BaseFooterView) Class.forName(mParams.getFooterViewClassName())
                        .getConstructor(Context.class)
                        .newInstance(mRecyclerView.getContext());
            } catch (Exception ignored) {
            }
            mAdapter.enableFooterView(mRecyclerView, footerView, layoutManager);
            mAdapter.setLoadMoreOnly2Bottom(false);
            mAdapter.setOnLoadMoreListener(new MultiRecyclerAdapter.OnLoadMoreListener() {
                @Override
                public void onLoadMore() {
                    // Load-more never fetches the first page: with an empty adapter it does
                    // nothing, leaving first loads to onResume, onFragmentVisible, the pad path
                    // and refreshData.
                    if (mAdapter.getData() == null || mAdapter.getData().size() <= 0) {
                        return;
                    }
                    loadNextPageData();
                }
            });
            // Decides whether the footer is visible before any page arrives; refreshData repeats
            // the same call.
            mAdapter.showFooter(mParams.isInitShowProgressAndLoadInfo());
        }
        mRecyclerView.setAdapter(mAdapter);
        mRecyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent,
                                       @NonNull RecyclerView.State state) {
                StaggeredGridLayoutManager.LayoutParams layoutParams =
                        (StaggeredGridLayoutManager.LayoutParams) view.getLayoutParams();
                // Full-span rows such as the top view and footer get no spacing; grid cells get
                // 4dp on each side and 8dp above, and the bottom stays at the 0 RecyclerView
                // resets it to before this call.
                if (layoutParams.isFullSpan()) {
                    outRect.left = 0;
                    outRect.right = 0;
                    outRect.top = 0;
                    outRect.bottom = 0;
                } else {
                    outRect.left = HomeUtils.dip2px(4);
                    outRect.right = HomeUtils.dip2px(4);
                    outRect.top = HomeUtils.dip2px(8);
                }
            }
        });
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // isTop is true when the list cannot scroll further up, that is, when it shows its
                // first row.
                boolean isTop = !recyclerView.canScrollVertically(-1);
                if (mOnRecyclerScrollListener != null) {
                    mOnRecyclerScrollListener.onRecyclerScroll(dy, true, isTop);
                }
                if (null != mTabShortVideoCardBinder) {
                    mTabShortVideoCardBinder.onReceiveRecyclerScrollEvent();
                }
                if (null != mTabShortVideoCardBinder_v5) {
                    mTabShortVideoCardBinder_v5.onReceiveRecyclerScrollEvent();
                }
                hideFeedBackViewWithScroll(dy);
                if (null != mOnScrollListener) {
                    mOnScrollListener.onScrolled(recyclerView, dx, dy);
                }
                // Collects the first and last visible position in each span, then reports every
                // data position between the smallest first and the largest last.
                if (mIsShow) {
                    int position = 0;
                    int length = 2;
                    // The array needs at least spanCount slots; three covers the three-column
                    // case, and the extra slot is never read when only two spans exist.
                    if (DeviceUtil.getInstance().isPad() || DeviceUtil.getInstance().inLargeScreen() || DeviceUtil.getInstance().getIsEmbeActivity()) {
                        length = 3;
                    }
                    int[] arr = new int[length];
                    layoutManager.findFirstVisibleItemPositions(arr);

                    // Example with two spans: first positions [4,5] and last positions [9,10]
                    // report positions 4 through 10.
                    int first = Math.min(arr[0], arr[1]);
                    if (layoutManager.getSpanCount() > 2) {
                        first = Math.min(first, arr[2]);
                    }
                    layoutManager.findLastVisibleItemPositions(arr);
                    int last = Math.max(arr[0], arr[1]);
                    if (layoutManager.getSpanCount() > 2) {
                        last = Math.max(last, arr[2]);
                    }

                    for (position = first; position <= last; position++) {
                        // Skips the -1 returned for an empty span and footer positions beyond
                        // mData.
                        if (null != mData && position < mData.size() && position >= 0) {
                            ExposeHelper.getInstance()
                                    .withSpmB(SpmStatManager.getInstance().getSpmB(mParams.getmSpmB()))
                                    .withSpmC(mInputParam != null ? mInputParam.block_id : null)
                                    .addExposeItem(mData.get(position), position, true);
                        }
                    }
                }
                mRecommendCardHelper.onScrolled(dx, dy);
                // 控制浮层按钮显示
                if (HomeFlowScrollManager.getInstance().isXiaomiFloatShow()
                        && HomeFlowScrollManager.getInstance().isScrollExceedKingKong()) {
                    // Clearing the float-show flag makes this notification fire once until
                    // something sets the flag again.
                    HomeFlowScrollManager.getInstance().setXiaomiFloatShow(false);
                    HomeFlowScrollManager.getInstance().notifyScroolObserve(dy);
                }
                // Every scroll event pushes the playback check back, so it runs about 80ms after
                // the last movement; reaching the idle state runs it at once.
                mRecyclerView.removeCallbacks(mUpdatePlaybackRunnable);
                mRecyclerView.postDelayed(mUpdatePlaybackRunnable, 80L);
            }

            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    // 滚动结束，立即刷新一次（不阻塞）
                    mRecyclerView.removeCallbacks(mUpdatePlaybackRunnable);
                    mRecyclerView.post(mUpdatePlaybackRunnable);
                }
            }
        });
    }

    /**
     * 获取数据观察者，当跳转或者主动刷新均从这里获取数据
     */
    private void initDataObserver() {
        // Handles both normal and preload responses from the ViewModel; the bean's mIsPreload flag
        // decides which. The spinner is hidden for either kind.
        mViewModel.mData.observe(this, new Observer<HomeTabPageViewModel.TabPageResponseBean>() {
            @Override
            public void onChanged(HomeTabPageViewModel.TabPageResponseBean bean) {
                mProgressBar.setVisibility(View.GONE);
                // A preload response is parsed only to test whether it yields displayable
                // sections; the raw string is cached and parsed again by handleResponse when the
                // page is needed. It is cached only if the last real page also had items
                // (mPreQueryItemSize above 0).
                if (bean.mIsPreload) {
                    //预加载
                    if (!TextUtils.isEmpty(bean.mResponse)) {
                        //数据结构解析
                        FlowListBean dataObj = mParams.getDataHelper().convertData2FlowListBean(bean.mResponse);
                        //convert 并预解析一遍看看能否拿到内容
                        ArrayList<HomeSection> homeSections = dataObj == null ? mParams.getDataHelper().convertData(bean.mResponse) : dataObj.mData;
                        ArrayList<HomeSection> resultSections = preHandleBeanList(homeSections);
                        handleVideoCardAction(resultSections);
                        if (resultSections != null && resultSections.size() > 0 && mPreQueryItemSize > 0) {
                            //预加载成功
                            mPreLoadNextPageData = bean.mResponse;
                            //进行可加载状态转换
                            mAdapter.stopLoadMoreHideProgress();
                        }
                    } else {
                        //预加载返回为空
                        mPreLoadNextPageData = null;
                        // -1 never equals mCurPage, which is never negative, so the next load goes
                        // to the network.
                        mPreLoadPage = -1;
                    }
                    return;
                }
                // A page with sections chains a preload of the page after it; an empty or
                // unparseable page does not.
                if (!TextUtils.isEmpty(bean.mResponse)) {
                    if (!ArrayUtils.checkArrayEmpty(handleResponse(bean.mResponse))) {
                        preLoadNextPage();
                    }
                } else {
                    if (bean.error != null) {
                        ToastUtil.showApiError(bean.error);
                    }
                    // With items already shown the footer switches to its failed state; with none
                    // it is hidden and the full-screen error tips take over.
                    if (mAdapter.getData().size() != 0) {
                        mAdapter.stopLoadMoreFail();
                    } else {
                        mAdapter.stopLoadMoreHideProgress();
                    }
                    mErrorTipsView.setVisibility(mAdapter.getData().size() == 0 ? View.VISIBLE : View.GONE);
                    mEmptyView.setVisibility(View.GONE);
                    StatErrorTips(bean);
                }
            }
        });
    }

    /**
     * Reports a load failure only when the list is empty, attaching the raw response and, when the
     * error carries a network response, its status code and message. An error without a network
     * response is sent as an empty string.
     */
    private void StatErrorTips(HomeTabPageViewModel.TabPageResponseBean bean) {
        if (mAdapter.getData().size() == 0) {
            HashMap<String, String> extraParam = new HashMap<>();
            if (bean != null) {
                extraParam.put("response", bean.mResponse);
                if (bean.error != null) {
                    StringBuilder builder = new StringBuilder();
                    if (bean.error.networkResponse != null) {
                        builder.append("statusCode:").append(bean.error.networkResponse.statusCode);
                        builder.append("message:").append(bean.error.getMessage());
                    }
                    extraParam.put("error", builder.toString());
                }
            }
            StatService2.onEvent("3818866", "", extraParam);
        }
    }

    /**
     * 刷新数据
     */
    public void refreshData() {
        // Resets all paging state before reloading: clearing mInitData and the preload cache sends
        // loadNextPageData past both shortcuts to a fresh request for page 0. The data helper's
        // reset runs before the new request parameters are built.
        if (mParams.isNeedLoadMore()) {
            mAdapter.showFooter(mParams.isInitShowProgressAndLoadInfo());
        }
        mRecommendCardHelper.onDataClear();
        mProgressBar.setVisibility(mParams.isNeedLoadMore() ? View.GONE : View.VISIBLE);
        mErrorTipsView.setVisibility(View.GONE);
        mEmptyView.setVisibility(View.GONE);
        mCurPage = 0;
        mInitData = null;
        mPreLoadNextPageData = null;
        mData.clear();
        mAdapter.notifyDataSetChanged();
        mAdapter.reset();
        mParams.getDataHelper().reset();
        loadNextPageData();
    }

    /**
     * 进行网络请求，上层Tag切换和Fragment重建都会使用该方法，每次请求后mCurPage自增
     */
    private void loadNextPageData() {
        //先处理初始数据
        if (!mIsInit && !TextUtils.isEmpty(mInitData)) {
            // Inline initial data is consumed once and, unlike a cached or fetched page, is not
            // followed by a preload; the result of the emptiness check is ignored.
            mIsInit = true;
            ArrayUtils.checkArrayEmpty(handleResponse(mInitData));
            //处理初始数据后立即返回
            return;
        }
        // mPreLoadPage equals mCurPage exactly when the cache was fetched for the page now due.
        // Example: handling page 0 sets mCurPage to 1, preLoadNextPage then fetches with
        // mPreLoadPage 1, and the next load-more finds 1 == 1, uses the cache and moves mCurPage
        // to 2.
        if (mPreLoadPage == mCurPage && !TextUtils.isEmpty(mPreLoadNextPageData)) {
            //临时缓存已经有下一页数据了
            if (!ArrayUtils.checkArrayEmpty(handleResponse(mPreLoadNextPageData))) {
                //解析大于0条数据才让进行预加载
                preLoadNextPage();
            }
            return;
        }
        // Set before the request is sent so a quick onResume or onFragmentVisible does not start a
        // second first-page request.
        mIsInit = true;

        mErrorTipsView.setVisibility(View.GONE);
        mEmptyView.setVisibility(View.GONE);
        // Recorded here and reused by preLoadNextPage when it builds its parameters.
        mFeedInHome = mParams.ismFeedIsHome();
        HashMap<String, String> netParamMap = null;
        if (mFeedInHome) {
            // Page-based parameters come first, with the shared offset for the home feed; if the
            // helper returns null, the list-based overload built from the current items is tried,
            // and a null from that too cancels the request.
            netParamMap = mParams.getDataHelper().getNetParamMap(mInputParam, mCurPage, sPageCount, mOffset);
        } else {
            netParamMap = mParams.getDataHelper().getNetParamMap(mInputParam, mCurPage, sPageCount);
        }
        if (null == netParamMap) {
            netParamMap = mParams.getDataHelper().getNetParamMap(mInputParam, mAdapter == null ? new ArrayList<>() : mAdapter.getData());
        }
        if (netParamMap == null) {
            return;
        }
        mViewModel.requestData(new HomeTabPageViewModel.TabPageRequestParam(false, mParams.getDataHelper().getNetUrl(), netParamMap));
    }

    /**
     * 进行预加载
     */
    private void preLoadNextPage() {
        // Runs only when preloading is enabled; it uses the same parameter fallback as
        // loadNextPageData but flags the request as a preload, so the observer caches the result
        // instead of showing it.
        if (!mParams.isNeedPreLoad()) {
            return;
        }
        HashMap<String, String> netParamMap = null;
        LogUtils.d("feed流url =====","mFeedInHome====1" + mFeedInHome);
        if (mFeedInHome) {
            netParamMap = mParams.getDataHelper().getNetParamMap(mInputParam, mCurPage, sPageCount, mOffset);
        } else {
            netParamMap = mParams.getDataHelper().getNetParamMap(mInputParam, mCurPage, sPageCount);
        }
        if (null == netParamMap) {
            netParamMap = mParams.getDataHelper().getNetParamMap(mInputParam, mAdapter == null ? new ArrayList<>() : mAdapter.getData());
        }
        if (netParamMap == null) {
            return;
        }
        // mCurPage has already been advanced by handleResponse, so this tags the request with the
        // page that comes next; clearing the old cache keeps an earlier page from being served for
        // it.
        mPreLoadPage = mCurPage;
        mPreLoadNextPageData = null;
        mViewModel.requestData(new HomeTabPageViewModel.TabPageRequestParam(true, mParams.getDataHelper().getNetUrl(), netParamMap));
    }

    /**
     * 取消漏出的反馈加载view
     */
    public void hideFeedBackViewWithScroll(int dy) {
        // Every binder derived from HomeTabCardBaseBinder receives the scroll distance; nothing is
        // sent once the fragment is detached.
        if(!isDetached()){
            for (BaseItemBinder<HomeSection> binder : mAdapter.getAllBinders()) {
                if (binder instanceof HomeTabCardBaseBinder) {
                    ((HomeTabCardBaseBinder) binder).onOutRecyclerScrolled(dy);
                }
            }
        }
    }

    /**
     * Parses one page and appends it. FlowListBean is preferred because it carries mHasMore; pages
     * from the plain converter have no such flag and count as the last page wherever the empty
     * checks below apply. Returns the filtered sections, or null when parsing produced none.
     */
    private ArrayList<HomeSection> handleResponse(String strData) {
        FlowListBean dataObj = mParams.getDataHelper().convertData2FlowListBean(strData);
        ArrayList<HomeSection> homeSections = dataObj != null ? dataObj.mData : mParams.getDataHelper().convertData(strData);
        HomFeedBean data = JSONUtil.parse(strData, HomFeedBean.class);
        // For the home feed, the response's offset and experimentSpm are kept for the next request
        // and for getExperimentSpm.
        if (mParams.ismFeedIsHome() && null != data) {
            mOffset = data.offset;
        }
        if (mParams.ismFeedIsHome()) {
            JSONObject jsonObject = JSONObject.parseObject(strData);
            if (null != jsonObject && jsonObject.containsKey("experimentSpm")){
                mExperimentSpm = jsonObject.getJSONObject("experimentSpm");
                com.xiaomi.shop2.util.Log.i(TAG, "experimentSpm " + mExperimentSpm);
            } else {
                com.xiaomi.shop2.util.Log.i(TAG, "experimentSpm null");
            }
        }
        // Sections are filtered and patched in place before being appended.
        ArrayList<HomeSection> resultSections = preHandleBeanList(homeSections);
        handleVideoCardAction(resultSections);
        if (resultSections != null) {
            mPreQueryItemSize = resultSections.size();
            // mCurPage advances even when the page is empty but non-null.
            mCurPage++;
            int start = mData.size();
            mData.addAll(resultSections);
            mRecommendCardHelper.onDataUpdate(resultSections);

            //如果无数据展示空view以标识无数据（每个fragment都有一个固定顶部view当Tab只有固定顶部view也算无数据）
            boolean showEmptyView = mData.size() == 0 || (!TextUtils.isEmpty(mParams.getTopBinderClassName()) && mData.size() <= 1);
            // The empty view applies when nothing is loaded, or when a top binder is configured
            // and at most one section exists. Example: top binder set, one top section loaded, and
            // an empty response with mHasMore false shows the empty view and ends load-more.
            if (showEmptyView && (dataObj == null || !dataObj.mHasMore)) {
                mAdapter.setHideNoMoreStr(true);
                mEmptyView.setVisibility(View.VISIBLE);
                mAdapter.stopLoadMoreNoMore();
            } else {
                mAdapter.setHideNoMoreStr(false);
                mAdapter.showFooter(true);
                // An empty page that still has more to come counts as success, so load-more stays
                // armed.
                if (resultSections.size() == 0 && (dataObj == null || !dataObj.mHasMore)) {
                    //后台返回数据列表为空，并且没有更多了
                    mAdapter.stopLoadMoreNoMore();
                } else {
                    //请求更多成功
                    mAdapter.stopLoadMoreSuccess();
                    // The first insert (start 0) refreshes everything; later pages insert by
                    // range, e.g. start 40 with count 20 inserts positions 40 to 59. Notifying
                    // while RecyclerView computes layout throws, so in that case the notify is
                    // posted.
                    final int count = resultSections.size();
                    Runnable runnable = new Runnable() {
                        @Override
                        public void run() {
                            if (start != 0) {
                                mAdapter.notifyItemRangeInserted(start, count);
                            } else {
                                // 首次加载使用整体刷新
                                mAdapter.notifyDataSetChanged();
                            }
                        }
                    };
                    if (mRecyclerView != null && (mRecyclerView.isComputingLayout() || mRecyclerView.isLayoutRequested())) {
                        mRecyclerView.post(runnable);
                    } else {
                        runnable.run();
                    }
                    // After 300ms, a list that still cannot scroll down and has been measured gets
                    // another page, taken from the cache when it matches mCurPage, so a short page
                    // is followed by more until the screen fills.
                    if (mParams.isNeedLoadMore() && mParams.isNeedPreLoad()) {
                        //延迟检查列表是否已填满，未填满则继续加载下一页
                        mRecyclerView.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                //延迟后canScrollVertically 结果可能变化
                                final boolean canScroll = mRecyclerView.canScrollVertically(1);
                                //当前不能滚动准备预加载
                                if (!canScroll && mRecyclerView.getMeasuredHeight() != 0) {
                                    if (mPreLoadPage == mCurPage && !TextUtils.isEmpty(mPreLoadNextPageData)) {
                                        //临时缓存已经有下一页数据了
                                        handleResponse(mPreLoadNextPageData);
                                    } else {
                                        loadNextPageData();
                                    }
                                }
                            }
                        }, 300);
                    }
                }
            }
        } else {
            // A null parse result counts as a failure: the listener receives the current list, the
            // footer or error tips change as in the observer's error path, and an empty list also
            // reports the raw response as a statistics event.
            if (mOnResultListener != null) {
                mOnResultListener.onResult(mData, null);
            }
            mErrorTipsView.setVisibility(mAdapter.getData().size() != 0 ? View.GONE : View.VISIBLE);
            if (mAdapter.getData().size() != 0) {
                mAdapter.stopLoadMoreFail();
            } else {
                mAdapter.stopLoadMoreHideProgress();
            }
            if (mAdapter.getData().size() == 0) {
                //homeSections为空时上报接口返回的结果
                HashMap<String, String> extraParam = new HashMap<>();
                extraParam.put("response", strData);
                StatService2.onEvent("3818866", "homeSections is null", extraParam);
            }
        }
        return resultSections;
    }

    /**
     * Scales a value designed for a 360-wide layout to the screen width. Example: width 1080 and
     * dp 10 give 10/360*1080 = 30; width 300 and dp 1 give 0.83, truncated to 0 and raised to 1 so
     * a non-zero input never disappears.
     */
    protected int getActualPxFromDp(int dp) {
        int width = ScreenInfo.getInstance().getScreenWidth();
        float targetTemp = (float) dp / 360 * width;
        int target = (int) targetTemp;
        if (target == 0 && dp != 0) {
            target = 1;
        }
        return target;
    }

    public RecyclerView getRecyclerView() {
        return mRecyclerView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // onFragmentVisible ignores requests until onCreateView sets this again.
        mIsCreateView = false;
        // Clearing mIsInit while nothing is loaded lets the next onResume or onFragmentVisible
        // load again. mRootView and mData are kept.
        if (mData == null || mData.isEmpty()) {
            mIsInit = false;
        }
    }

    /**
     * On non-pad devices the first load happens here rather than in onCreateView; a null
     * mRecommendCardHelper means initParam rejected the arguments. The playback check is posted on
     * every resume so inline players match what is on screen.
     */
    @Override
    public void onResume() {
        super.onResume();
        //主要做的事恢复等待中的网络请求
        if (null != mRecommendCardHelper && !DeviceUtil.getInstance().isPad()) {
            if (getUserVisibleHint() && !mIsInit) {
                //加载下一页（如果内容已经初始化数据了会直接返回）
                if (!mParams.isNeedLoadMore() || mParams.getInitShowTabPos() == mParams.getTabPos()) {
                    loadNextPageData();
                }
            }
            LogUtils.d("feed流url =====","Params.ismFeedIsHome()1 =======" + mParams.ismFeedIsHome());
            mRecommendCardHelper.onResume(mParams.ismFeedIsHome());
        }
        if (mRecyclerView != null) {
            mRecyclerView.post(mUpdatePlaybackRunnable);
        }
    }

    /**
     * Loads the first page when the parent reports this tab visible, but only after its view
     * exists and before any first load.
     */
    public void onFragmentVisible(int visiblePos) {
        if (mIsCreateView && !mIsInit) {
            if (visiblePos == mTabPos) {
                //加载下一页（如果内容已经初始化数据了会直接返回）
                loadNextPageData();
            }
        }
    }

    public void setOnScrollListener(RecyclerView.OnScrollListener onScrollListener) {
        mOnScrollListener = onScrollListener;
    }

    public void setOnResultListener(OnResultListener listener) {
        mOnResultListener = listener;
    }

    /**
     * Valid only after initRecyclerView has created mAdapter.
     */
    public void showFooter(boolean isShow) {
        mAdapter.showFooter(isShow);
    }

    /**
     * A single instance, so removeCallbacks can cancel a pending check before it is posted again.
     */
    private final Runnable mUpdatePlaybackRunnable = new Runnable() {
        @Override
        public void run() {
            updateVisiblePlayback();
        }
    };

    /**
     * Plays each live-card player that is at least 60% on screen and in a visible window, and
     * pauses the rest. Example: a 400x300 player with a 400x200 visible rect has ratio
     * 80000/120000 = 0.67 and plays; a zero-sized player gets ratio 0 and pauses. Player errors
     * are caught per child, so one failure does not end the loop.
     */
    private void updateVisiblePlayback() {
        if (mRecyclerView == null) return;
        int childCount = mRecyclerView.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = mRecyclerView.getChildAt(i);
            if (child == null) continue;
            MiVideoPlayerView player =
                    child.findViewById(R.id.liveCardPlayer);
            if (player == null) continue;
            Rect rect = new Rect();
            boolean visible = player.getGlobalVisibleRect(rect);
            float visibleArea = visible ? (rect.width() * rect.height()) : 0;
            float totalArea = (float) player.getWidth() * player.getHeight();
            float visibleRatio = totalArea > 0 ? (visibleArea / totalArea) : 0.0f;
            boolean windowVisible = player.getWindowVisibility() == View.VISIBLE && player.isShown();
            boolean shouldPlay = windowVisible && visibleRatio >= 0.6f;
            try {
                if (shouldPlay) {
                    if (!player.isPlaying()) {
                        player.start();
                    }
                } else {
                    if (player.isPlaying()) {
                        player.pause();
                    }
                }
            } catch (Throwable ignored) {
            }
        }
    }

    /**
     * 创建固定顶部view的数据
     *
     * @param item 顶部view的数据
     */
    public static HomeSection createTopBinderData(HomeSectionItem item) {
        // Wraps a single item in a section typed RECYCLER_TOP_VIEW_BINDER_TYPE, so the adapter
        // sends it to the top binder registered in initRecyclerView and lays it out at full span.
        HomeSection section = new HomeSection();
        section.mViewType = RECYCLER_TOP_VIEW_BINDER_TYPE;
        section.mBody = new HomeSectionBody();
        section.mBody.mItems = new ArrayList<>();
        section.mBody.mItems.add(item);
        return section;
    }

    /**
     * Valid only after initParam has set mParams.
     */
    public HomeTabPageDataHelper getDataHelper() {
        return mParams.getDataHelper();
    }

    /**
     * 页面正在进入或退出
     *
     * @param isIn
     */
    @Override
    public void onTabMounting(boolean isIn) {
        if (mRecyclerView == null) {
            return;
        }
        // Only leaving resets the list to the top, posted after any pending layout; entering does
        // nothing here.
        if (!isIn) {
            mRecyclerView.post(new Runnable() {
                @Override
                public void run() {
                    mRecyclerView.scrollToPosition(0);
                }
            });
        }
    }

    /**
     * 页面第一次显示，可以做网络请求
     */
    @Override
    public void onTabViewFirstShow() {

    }

    /**
     * 页面重新显示，可以做播放视频，刷新Messagetips等操作
     */
    @Override
    public void onTabViewShow() {

    }

    /**
     * Adapter over mData that also sets each row's span, because only full-span rows stretch
     * across all columns of the staggered grid.
     */
    public class HomeTabPageAdapter extends MultiRecyclerAdapter<HomeSection> {

        HomeTabPageAdapter(ArrayList<HomeSection> data) {
            super(data);
        }

        /**
         * Rows bound with non-staggered params get new MATCH_PARENT/WRAP_CONTENT staggered params.
         * With a top binder configured, the top view and positions past mData (the footer) span
         * all columns and cards do not; without one, only the footer positions span.
         */
        @Override
        public void onBindViewHolder(@NonNull BaseViewHolder holder, int position) {
            super.onBindViewHolder(holder, position);
            ViewGroup.LayoutParams layoutParams = holder.itemView.getLayoutParams();
            StaggeredGridLayoutManager.LayoutParams params;
            if (layoutParams instanceof StaggeredGridLayoutManager.LayoutParams) {
                params = (StaggeredGridLayoutManager.LayoutParams) layoutParams;
            } else {
                params = new StaggeredGridLayoutManager.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
                holder.itemView.setLayoutParams(params);
            }
            if (!TextUtils.isEmpty(mParams.getTopBinderClassName())) {
                String vt = mAdapter.getStrViewType(mAdapter.getItemViewType(position));
                //如果是fullspan的内容单独设置FullSpan（mAdapter与mRecyclerView的span是一致的）
                if (!RECYCLER_TOP_VIEW_BINDER_TYPE.equals(vt) && position < mData.size()) {
                    params.setFullSpan(false);
                    holder.itemView.setLayoutParams(params);
                } else {
                    params.setFullSpan(true);
                    holder.itemView.setLayoutParams(params);
                }
            } else {
                if (position >= mData.size()) {
                    params.setFullSpan(true);
                } else {
                    params.setFullSpan(false);
                }
            }
        }

        /**
         * Bounds-checked lookup that returns null for negative or too-large positions, including
         * the footer.
         */
        HomeSection get(int pos) {
            return pos >= 0 && pos < mAdapter.getData().size() ? mAdapter.getData().get(pos) : null;
        }
    }

    /**
     * handleResponse calls this with the current list and null when a page fails to parse.
     */
    public interface OnResultListener {
        void onResult(List<HomeSection> data, List<HomeSection> data1);
    }

    /**
     * StaggeredGridLayoutManager that swallows exceptions from item-update notifications,
     * IndexOutOfBoundsException during layout, and exceptions on scroll-state changes (printing
     * those last ones) instead of letting them propagate.
     */
    static class HomeTabLayoutManager extends StaggeredGridLayoutManager {

        HomeTabLayoutManager(int spanCount, int orientation) {
            super(spanCount, orientation);
        }

        @Override
        public void onItemsUpdated(RecyclerView recyclerView, int positionStart, int itemCount, Object payload) {
            try {
                super.onItemsUpdated(recyclerView, positionStart, itemCount, payload);
            } catch (Exception ignored) {
            }
        }

        @Override
        public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
            try {
                super.onLayoutChildren(recycler, state);
            } catch (IndexOutOfBoundsException ignored) {
            }
        }

        @Override
        public void onScrollStateChanged(int state) {
            try {
                super.onScrollStateChanged(state);
            } catch (Exception ignored) {
                ignored.printStackTrace();
            }
        }
    }

    /**
     * Removes, in place, each section whose mViewType has no registered binder, so unknown card
     * types never reach the adapter. Null sections are kept, every section is kept when mAdapter
     * is null, and the same list, or null, is returned.
     */
    private ArrayList<HomeSection> preHandleBeanList(ArrayList<HomeSection> homeSections) {
        if (null != homeSections) {
            Iterator<HomeSection> iterator = homeSections.iterator();
            while (iterator.hasNext()) {
                HomeSection homeSection = iterator.next();
                if (null != homeSection) {
                    boolean isExistViewType = true;
                    if (null != mAdapter) {
                        isExistViewType = mAdapter.isExistViewType(homeSection.mViewType);
                    }
                    if (!isExistViewType) {
                        iterator.remove();
                    }
                }
            }
        }
        return homeSections;
    }

    /**
     * Only sections of type homev5_short_video_card change: when their first item has an action, a
     * non-empty item scm and an extra that parses to a non-empty JSON object, param_cdm is set to
     * the scm and the extra is rewritten. Every other section, and any empty JSON object, is left
     * untouched.
     */
    private void handleVideoCardAction(ArrayList<HomeSection> homeSections) {
        do {
            if (ArrayUtils.checkArrayEmpty(homeSections)) {
                return;
            }
            Iterator<HomeSection> iterator = homeSections.iterator();
            while (iterator.hasNext()) {
                HomeSection homeSection = iterator.next();
                if (null == homeSection || TextUtils.isEmpty(homeSection.mViewType)) {
                    continue;
                }
                if ("homev5_short_video_card".equals(homeSection.mViewType)) {
                    if (homeSection.mBody == null || ArrayUtils.checkArrayEmpty(homeSection.mBody.mItems)) {
                        continue;
                    }
                    //获取第一个item的动作
                    HomeSectionItem item = homeSection.mBody.mItems.get(0);
                    if (item != null && item.mAction != null && !TextUtils.isEmpty(item.mItemScm)) {
                        HomeAction action = item.mAction;
                        if (!TextUtils.isEmpty(action.mExtra)) {
                            JSONObject jsonObject = JSONObject.parseObject(action.mExtra);
                            if (jsonObject != null && jsonObject.size() > 0) {
                                jsonObject.put("param_cdm", item.mItemScm);
                                action.mExtra = jsonObject.toJSONString();
                            }
                        }
                    }
                }
            }
        } while (false);
    }
}
