/*
 * A FrameLayout that shows a feed as a row of tabs over a ViewPager, with one HomeTabPageFragment
 * per tab, and hands itself to a recycler adapter as a single item through
 * HomeTabFlowBinder.getView. The calls must come in order: the constructor inflates the layout,
 * then init stores the page settings and the tab strip, then initSize attaches to the parent
 * fragment, its view model and the reload button, and then updateData stores the tab list and can
 * request the first page of the first tab. When the view model's mData changes, the observer calls
 * ContentViewContainer.bindData, which builds a new pager adapter from mCurTabData and passes the
 * response text to page 0 only. mCurTabData, mCurFlowFragment and mParentFragment are shared by
 * the adapter, the error handling and the helpers that pass one call to every page fragment.
 */
package com.xiaomi.shop.home.view.type.api;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.xiaomi.shop.home.view.type.OnRecyclerScrollListener;
import com.xiaomi.shop.home.view.type.R;
import com.xiaomi.shop.home.view.type.binder.HomeBaseBinder3;
import com.xiaomi.shop.home.view.type.binder.flow.fragment.HomeTabPageDataHelper;
import com.xiaomi.shop.home.view.type.binder.flow.fragment.HomeTabPageFragment;
import com.xiaomi.shop.home.view.type.binder.flow.fragment.HomeTabPageParams;
import com.xiaomi.shop.home.view.type.binder.flow.fragment.HomeTabPageViewModel;
import com.xiaomi.shop.home.view.type.view.HomeInRecyclerViewPager;
import com.xiaomi.shop2.util.JSONUtil;
import com.xiaomi.view.type.adapter2.MultiRecyclerAdapter;
import com.xiaomi.view.type.adapter2.ViewType;
import com.xiaomi.view.type.adapter2.footer.BaseFooterView;
import com.xiaomi.view.type.model.HomeSectionItem;
import com.xiaomi.view.type.model.MainDataBean;
import com.dorleno.ypdbase.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;

public class HomeTabFlowView extends FrameLayout {
    private View mContainer;
    /**
     * The page shown now. createFragment sets it to page 0 only while it is null, and
     * setPrimaryItem replaces it each time the pager settles on a page. While it is null no page
     * exists yet, and onFlowError uses that to decide whether to show the error view.
     */
    private HomeTabPageFragment mCurFlowFragment;
    /**
     * Tab list from the last updateData call. The adapter reads its size and items, and the reload
     * button sends it again.
     */
    private ArrayList<HomeSectionItem> mCurTabData;

    private HomeTabPageViewModel mTabPageViewModel;
    private Fragment mParentFragment;
    private ContentViewContainer mContentContainer;

    private FrameLayout mInnerTabContainer;
    private HomeTabFlowBinder mTabFlowBinder;
    private HomeTabStripInterface<ArrayList<HomeSectionItem>> mTabStripContainerImpl;
    private OnRecyclerScrollListener mOnRecyclerScrollListener;

    /**
     * Default page settings. They are used for the data helper and the first request, and for
     * every page when no provider is set.
     */
    private HomeFlowPageParam mFlowPageParam;
    /**
     * Set only by init(FlowPageParamProvider, ...). When set, createFragment asks it for separate
     * settings for each page position.
     */
    private FlowPageParamProvider mFlowPageParamProvider;

    public HomeTabFlowView(@NonNull Context context) {
        super(context);
        init(context);
    }

    public HomeTabFlowView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    /**
     * Inflates into this view as the root, so the findViewById calls below search this view's own
     * children.
     */
    private void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.homev2_lib_view_tab, this);

        mContainer = findViewById(R.id.container);
        mInnerTabContainer = findViewById(R.id.tabContainer);
        mContentContainer = new ContentViewContainer(findViewById(R.id.contentContainer));

        mTabFlowBinder = new HomeTabFlowBinder();
    }


    /**
     * Holds the per-page settings that createFragment copies one by one into a serializable
     * HomeTabPageParams for each page fragment.
     */
    public static class HomeFlowPageParam {
        private View mEmptyView;
        private int mClipPaddingTop;
        private int mClipPaddingBottom;
        private int mEmptyViewMarginTop;
        private int[] mClickShowRecommendCardTabPosArr;
        private BaseFooterView mFooterView;

        private HomeTabPageDataHelper mDataHelper;

        private boolean mIsShowSimilarTag;
        /**
         * Defaults to true, so pages show progress and load info unless a caller turns it off.
         */
        private boolean mIsInitShowProgressAndLoadInfo = true;
        private boolean mIsNeedLoadMore;
        private boolean mIsViewPagerCanScroll = true;
        private boolean mIsNeedDefaultBottomPadding;
        private boolean mIsSetFeedBackView;
        private boolean mIsNeedPreLoad;

        private boolean mShowStype_V5 = false;

        private String mFeedBackBpmPrefix;
        private String mFeedBackSpmPrefix;
        private String mSimilarBpm;
        private String mSpmB;

        /**
         * Zero means "not set". init applies this color only when it is nonzero, so it then
         * replaces the default background.
         */
        private int mBackgroundColor;
        /**
         * Not set by callers here; createFragment always sets it to true before copying it.
         */
        private boolean mFeedIsInHome;

        public HomeFlowPageParam(HomeTabPageDataHelper dataHelper) {
            this.mDataHelper = dataHelper;
        }

        public String getmSpmB() {
            return mSpmB;
        }

        public void setmSpmB(String mSpmB) {
            this.mSpmB = mSpmB;
        }


        public void setBackgroundColor(int color) {
            mBackgroundColor = color;
        }

        public BaseFooterView getFooterView() {
            return mFooterView;
        }

        public void setFooterView(BaseFooterView footerView) {
            mFooterView = footerView;
        }

        public View getEmptyView() {
            return mEmptyView;
        }

        public void setEmptyView(View emptyView) {
            this.mEmptyView = emptyView;
        }

        public void setViewPagerCanScroll(boolean viewPagerCanScroll) {
            mIsViewPagerCanScroll = viewPagerCanScroll;
        }

        public void setDataHelper(HomeTabPageDataHelper dataHelper) {
            this.mDataHelper = dataHelper;
        }

        public HomeTabPageDataHelper getDataHelper() {
            return mDataHelper;
        }

        public void setInitShowProgressAndLoadInfo(boolean initShowProgressAndLoadInfo) {
            this.mIsInitShowProgressAndLoadInfo = initShowProgressAndLoadInfo;
        }

        public void setEmptyViewMarginTop(int emptyViewMarginTop) {
            this.mEmptyViewMarginTop = emptyViewMarginTop;
        }

        public void setSetFeedBackView(boolean setFeedBackView) {
            mIsSetFeedBackView = setFeedBackView;
        }

        public void setShowSimilarTag(boolean showSimilarTag) {
            mIsShowSimilarTag = showSimilarTag;
        }

        public void setShowSimilarTag(boolean showSimilarTag, String similarBpm) {
            this.mSimilarBpm = similarBpm;
            this.mIsShowSimilarTag = showSimilarTag;
        }

        public void setNeedPreLoad(boolean needPreLoad) {
            this.mIsNeedPreLoad = needPreLoad;
        }

        public void setNeedDefaultBottomPadding(boolean needDefaultBottomPadding) {
            this.mIsNeedDefaultBottomPadding = needDefaultBottomPadding;
        }

        public void setNeedLoadMore(boolean needLoadMore) {
            this.mIsNeedLoadMore = needLoadMore;
        }

        public void setClipPaddingBottom(int clipPaddingBottom) {
            this.mClipPaddingBottom = clipPaddingBottom;
        }

        public void setClipPaddingTop(int clipPaddingTop) {
            this.mClipPaddingTop = clipPaddingTop;
        }

        public void setClickShowRecommendCardTabPosArr(int[] clickShowRecommendCardTabPosArr) {
            this.mClickShowRecommendCardTabPosArr = clickShowRecommendCardTabPosArr;
        }

        public int[] getClickShowRecommendCardTabPosArr() {
            return mClickShowRecommendCardTabPosArr;
        }

        public boolean isShowStype_V5() {
            return mShowStype_V5;
        }

        public void setShowStype_V5(boolean mShowStype_V5) {
            this.mShowStype_V5 = mShowStype_V5;
        }

        public String getFeedBackBpmPrefix() {
            return mFeedBackBpmPrefix;
        }

        public void setFeedBackBpmPrefix(String feedBackBpmPrefix) {
            this.mFeedBackBpmPrefix = feedBackBpmPrefix;
        }

        public String getFeedBackSpmPrefix() {
            return mFeedBackSpmPrefix;
        }

        public void setFeedBackSpmPrefix(String feedBackSpmPrefix) {
            this.mFeedBackSpmPrefix = feedBackSpmPrefix;
        }
    }

    /**
     * The settings the provider makes for position 0 become the default mFlowPageParam, which
     * drives the data helper and the first request. The provider is kept so each page can get its
     * own settings later.
     */
    public void init(FlowPageParamProvider flowPageParamProvider, HomeTabStripInterface<ArrayList<HomeSectionItem>> tabStripInterface) {
        this.mFlowPageParamProvider = flowPageParamProvider;
        init(flowPageParamProvider.create(0), tabStripInterface);
    }

    /**
     * Turns off swiping and the pager's own saved state. V5 style gets a gradient background and
     * no inner tab strip. Other styles mount the strip's inner tab view bound to this pager and
     * use a light grey background. A nonzero mBackgroundColor overrides either background.
     */
    public void init(HomeFlowPageParam pageParam, HomeTabStripInterface<ArrayList<HomeSectionItem>> tabStripContainerImpl) {
        this.mFlowPageParam = pageParam;
        mContentContainer.mViewPager.setCanScroll(false);
        mContentContainer.mViewPager.setSaveEnabled(false);

        this.mTabStripContainerImpl = tabStripContainerImpl;
        if (pageParam.isShowStype_V5()) {
            mContainer.setBackgroundResource(R.drawable.homev2_lib_bg_feed_gradient);
        }
        else {
            mInnerTabContainer.addView(mTabStripContainerImpl.getInnerTabView(mContentContainer.mViewPager));
            mContainer.setBackgroundColor(0xFFF6F6F6);

        }
        if (pageParam.mBackgroundColor != 0) {
            mContainer.setBackgroundColor(pageParam.mBackgroundColor);
        }
    }

    /**
     * Must run before data arrives. The view model is scoped to parentFragment, so views that
     * share that parent fragment share one model. The observer follows the parent fragment's
     * lifecycle. mCurPage is reset to -1, meaning no page has been selected yet.
     */
    public void initSize(Fragment parentFragment, int tabContainerHeight) {
        mCurPage = -1;
        mParentFragment = parentFragment;
        mInnerTabContainer.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        mContentContainer.mView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, tabContainerHeight));

        mTabPageViewModel = ViewModelProviders.of(parentFragment).get(HomeTabPageViewModel.class);
        mTabPageViewModel.mData.observe(parentFragment, mObserver);

        // Reload sends the last tab list again with a request. Before any updateData call it does
        // nothing.
        mContentContainer.mErrorView.findViewById(R.id.reload).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mCurTabData != null) {
                    updateData(mCurTabData, true);
                }
            }
        });
    }

    /**
     * Gives the pager and its content container the same height, so neither one clips the other.
     */
    public void updateViewPagerHeight(int pagerHeight) {
        mContentContainer.mViewPager.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, pagerHeight));
        mContentContainer.mView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, pagerHeight));
    }

    /**
     * Dereferences mFlowPageParam without a check, so init must be called first. It refreshes any
     * existing adapter's count, resets the data helper, passes the list to the tab strip except in
     * V5 style (which has no strip), and requests data only when needRequest is true.
     */
    public void updateData(ArrayList<HomeSectionItem> list, boolean needRequest) {
        this.mCurTabData = list;

        if (mContentContainer != null && mContentContainer.mViewPager != null && mContentContainer.mViewPager.getAdapter() != null) {
            mContentContainer.mViewPager.getAdapter().notifyDataSetChanged();
        }
        mFlowPageParam.getDataHelper().reset();

        if (!mFlowPageParam.isShowStype_V5()) {
            mTabStripContainerImpl.updateData(list);
        }
        if (needRequest) {
            requestData(list);
        }
    }

    /**
     * Does nothing for a null or empty list, or when there is no data helper. Otherwise it
     * requests only page 0 of the first tab, with sPageCount items.
     */
    private void requestData(ArrayList<HomeSectionItem> list) {
        if (list == null || list.size() == 0 || mFlowPageParam.getDataHelper() == null) {
            return;
        }
        mTabPageViewModel.requestData(new HomeTabPageViewModel.TabPageRequestParam(mFlowPageParam.getDataHelper().getNetUrl(), mFlowPageParam.getDataHelper().getNetParamMap(list.get(0), 0, HomeTabPageFragment.sPageCount, 0)));
    }

    /**
     * Last page position passed to onPageSelected, or -1 before any selection.
     */
    private int mCurPage = -1;
    /**
     * A null bean is ignored. An empty or null response string still builds the pager, passing ""
     * so that page 0 gets no initial data and is created the same way as the other pages.
     */
    private Observer<HomeTabPageViewModel.TabPageResponseBean> mObserver = new Observer<HomeTabPageViewModel.TabPageResponseBean>() {
        @Override
        public void onChanged(@Nullable HomeTabPageViewModel.TabPageResponseBean tabPageResponseBean) {
            if (tabPageResponseBean == null) {
                return;
            }
            if (!TextUtils.isEmpty(tabPageResponseBean.mResponse)) {
                mContentContainer.bindData(tabPageResponseBean.mResponse);
            } else {
                mContentContainer.bindData("");
            }
        }
    };

    //请求失败的UI表现
    void onFlowError() {
        // Package-visible entry point for reporting a failed request.
        mContentContainer.onFlowError();
    }

    /**
     * Wraps the content area: a progress bar, an error view with a reload button, and the pager.
     */
    private class ContentViewContainer {
        private FrameLayout mView;
        private ProgressBar mProgressBar;
        private View mErrorView;
        private HomeInRecyclerViewPager mViewPager;
        private ViewPager.OnPageChangeListener mPageChangeListener;

        private ContentViewContainer(FrameLayout view) {
            this.mView = view;
            mProgressBar = this.mView.findViewById(R.id.progress);
            mErrorView = this.mView.findViewById(R.id.errorTips);
            mViewPager = this.mView.findViewById(R.id.viewPager);
            // Keeps up to 6 pages on each side of the current page alive, so the broadcast helpers
            // reach those fragments too.
            mViewPager.setOffscreenPageLimit(6);
        }

        //请求失败的UI表现
        private void onFlowError() {
            mProgressBar.setVisibility(View.GONE);
            // The error view appears only when no page exists yet, so a failure after pages were
            // created leaves them on screen.
            if (mCurFlowFragment == null) {
                mErrorView.setVisibility(View.VISIBLE);
            }
        }

        /**
         * Error and progress are hidden first, even on early returns. With no tabs the pager keeps
         * its old adapter. A parent fragment that is not added shows the error instead, because
         * its child fragment manager cannot host pages. Each call that gets past these checks
         * installs a new adapter.
         */
        private void bindData(String firstPageInitListData) {
            mErrorView.setVisibility(View.GONE);
            mProgressBar.setVisibility(View.GONE);

            if (mCurTabData == null || mCurTabData.size() == 0) {
                return;
            }
            if (mParentFragment == null || !mParentFragment.isAdded()) {
                onFlowError();
                return;
            }
            mViewPager.setAdapter(new FragmentStatePagerAdapter(mParentFragment.getChildFragmentManager()) {
                @Override
                public Fragment getItem(int position) {
                    return createFragment(mCurTabData.get(position), position, firstPageInitListData);
                }

                private HomeTabPageFragment createFragment(HomeSectionItem item, int position, String firstPageInitListData) {
                    HomeTabPageFragment flowFragment = new HomeTabPageFragment();
                    flowFragment.setOnRecyclerScrollListener(new OnRecyclerScrollListener() {
                        @Override
                        public void onRecyclerScroll(int dy, boolean isScrollDown, boolean isRest) {
                            if (mOnRecyclerScrollListener != null) {
                                mOnRecyclerScrollListener.onRecyclerScroll(dy, isScrollDown, isRest);
                            }
                        }
                    });

                    Bundle args = new Bundle();

                    HomeFlowPageParam pageParam;
                    // With a provider, each position gets new settings. Without one, every page
                    // reads (and mFeedIsInHome writes) the same shared mFlowPageParam object.
                    if (mFlowPageParamProvider != null) {
                        pageParam = mFlowPageParamProvider.create(position);
                    } else {
                        pageParam = mFlowPageParam;
                    }
                    pageParam.mFeedIsInHome = true;
                    HomeTabPageParams pageParams = new HomeTabPageParams(pageParam.getDataHelper());
                    // The tab item is passed as its JSON text, so the fragment receives a copy in
                    // its arguments rather than the object itself.
                    pageParams.setRequestParam(JSONUtil.format(item));
                    // Only the first page gets the response that was already fetched. Later pages
                    // start without initial data.
                    if (position == 0 && !TextUtils.isEmpty(firstPageInitListData)) {
                        pageParams.setInitData(firstPageInitListData);
                    }

                    pageParams.setTabPos(position);
                    pageParams.setInitShowTabPos(0);
                    pageParams.setImmediatelyShow(false);
                    pageParams.setInitShowProgressAndLoadInfo(pageParam.mIsInitShowProgressAndLoadInfo);
                    pageParams.setClipPaddingTop(pageParam.mClipPaddingTop);
                    pageParams.setClipPaddingBottom(pageParam.mClipPaddingBottom);
                    pageParams.setTopBinderClassName(null);
                    pageParams.setNeedDefaultBottomPadding(pageParam.mIsNeedDefaultBottomPadding);
                    pageParams.setNeedLoadMore(pageParam.mIsNeedLoadMore);
                    pageParams.setNeedPreLoad(pageParam.mIsNeedPreLoad);
                    pageParams.setFeedBackBpmPrefix(pageParam.mFeedBackBpmPrefix);
                    pageParams.setSetFeedBackView(pageParam.mIsSetFeedBackView);
                    pageParams.setShowEmptyView(pageParam.mEmptyViewMarginTop);
                    pageParams.setShowSimilar(pageParam.mIsShowSimilarTag, pageParam.mSimilarBpm);
                    pageParams.setShowType_v5(pageParam.mShowStype_V5);
                    pageParams.setmSpmB(pageParam.mSpmB);
                    pageParams.setmFeedIsHome(pageParam.mFeedIsInHome);
                    // Sets the flag when this position appears anywhere in the array. For example,
                    // {0, 2} sets it for pages 0 and 2 and leaves page 1 at its default.
                    if (pageParam.mClickShowRecommendCardTabPosArr != null) {
                        for (int showRecommendCardPos : pageParam.mClickShowRecommendCardTabPosArr) {
                            if (showRecommendCardPos == position) {
                                pageParams.setClickShowRecommendCard(true);
                            }
                        }
                    }
                    // Only the class name of the footer view goes into the serialized arguments,
                    // not the view instance.
                    if (pageParam.getFooterView() != null) {
                        pageParams.setFooterViewClassName(pageParam.getFooterView().getClass().getName());
                    }
                    if (pageParam.getEmptyView() != null) {
                        pageParams.setEmptyViewClassName(pageParam.getEmptyView().getClass().getName());
                    }
                    // The fragment reads its settings from this Bundle key.
                    args.putSerializable("HomeTabPage_DATA_PARAM", pageParams);
                    flowFragment.setArguments(args);
                    // The first page created counts as current until setPrimaryItem reports the
                    // page actually shown.
                    if (position == 0 && mCurFlowFragment == null) {
                        mCurFlowFragment = flowFragment;
                    }
                    return flowFragment;
                }

                @Override
                public int getCount() {
                    return mCurTabData.size();
                }

                @Override
                public void setPrimaryItem(ViewGroup container, int position, Object object) {
                    super.setPrimaryItem(container, position, object);
                    // The cast holds because createFragment makes every page a
                    // HomeTabPageFragment.
                    mCurFlowFragment = (HomeTabPageFragment) object;
                }
            });
            // The old listener is removed so that repeated bindData calls do not stack listeners
            // on the same pager.
            if (mPageChangeListener != null) {
                mViewPager.removeOnPageChangeListener(mPageChangeListener);
            }
            mPageChangeListener = new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int i, float v, int i1) {

                }

                @Override
                public void onPageSelected(int currentTabPos) {
                    setFragmentVisible(currentTabPos);
                    if (mCurPage != currentTabPos) {
                        mCurPage = currentTabPos;
                    }
                }

                @Override
                public void onPageScrollStateChanged(int i) {

                }
            };
            mViewPager.addOnPageChangeListener(mPageChangeListener);
        }

        private void setFragmentVisible(int curTabPos) {
            listFragment(new Run<Integer>() {
                @Override
                void run(HomeTabPageFragment fragment, Integer pos) {
                    fragment.onFragmentVisible(pos);
                }
            }, curTabPos);
        }

        /**
         * Does nothing until bindData has installed an adapter. It then runs the callback on every
         * HomeTabPageFragment among the parent fragment's children, only while that parent is
         * added.
         */
        private <T> void listFragment(Run<T> run, T arg) {
            if (!(mViewPager.getAdapter() instanceof FragmentStatePagerAdapter)) {
                return;
            }
            if (mParentFragment.isAdded()) {
                List<Fragment> fragments = mParentFragment.getChildFragmentManager().getFragments();
                for (Fragment fragment : fragments) {
                    if (fragment instanceof HomeTabPageFragment) {
                        run.run((HomeTabPageFragment) fragment, arg);
                    }
                }
            }
        }
    }

    /**
     * Callback that listFragment runs once for each page fragment, with the shared argument.
     */
    private abstract class Run<T> {
        abstract void run(HomeTabPageFragment fragment, T data);
    }

    /**
     * Unlike listFragment, it skips the adapter and isAdded checks and needs mParentFragment from
     * initSize. It returns a new list, which is empty when there are no pages.
     */
    public List<HomeTabPageFragment> getAllFragments() {
        List<Fragment> list = mParentFragment.getChildFragmentManager().getFragments();
        List<HomeTabPageFragment> finalList = new ArrayList<>();
        for (Fragment fragment : list) {
            if (fragment instanceof HomeTabPageFragment) {
                finalList.add((HomeTabPageFragment) fragment);
            }
        }
        return finalList;
    }

    public void setOnRecyclerScrollListener(OnRecyclerScrollListener scrollListener) {
        this.mOnRecyclerScrollListener = scrollListener;
    }

    /**
     * Passes the outer list's scroll distance to every page. The callback uses the captured dy and
     * ignores its data argument, so the 0 passed below has no effect.
     */
    public void onOutRecyclerScroll(final int dy, final boolean scroll2Bottom) {

        mContentContainer.listFragment(new Run<Integer>() {
            @Override
            void run(HomeTabPageFragment fragment, Integer data) {
                fragment.onOutRecyclerScroll(dy);
            }
        }, 0);
    }

    /**
     * Tells every page fragment that the feed has become visible.
     */
    public void notifyWhenFlowFragmentShow() {
        mContentContainer.listFragment(new Run<Void>() {
            @Override
            void run(HomeTabPageFragment fragment, Void data) {
                fragment.setFragmentShow();
            }
        }, null);
    }

    /**
     * Passes the distance to the top on to every page fragment.
     */
    public void setFragmentScroll2Top(final int dis2Top) {
        mContentContainer.listFragment(new Run<Integer>() {
            @Override
            void run(HomeTabPageFragment fragment, Integer data) {
                fragment.setFragmentScroll2Top(dis2Top);
            }
        }, dis2Top);
    }

    /**
     * Passes the total scroll distance to every page fragment, which can hide its feedback view
     * with it.
     */
    void setFragmentHideFeedBackViewWithScroll(final int totalDy) {
        mContentContainer.listFragment(new Run<Integer>() {
            @Override
            void run(HomeTabPageFragment fragment, Integer data) {
                fragment.hideFeedBackViewWithScroll(totalDy);
            }
        }, totalDy);
    }

    public HomeTabFlowBinder getTabFlowBinder() {
        return mTabFlowBinder;
    }

    /**
     * Adapter binder for the "homev5_tab_channel" item type. Its view is always this same
     * HomeTabFlowView instance, and binding only logs.
     */
    @ViewType("homev5_tab_channel")
    public class HomeTabFlowBinder extends HomeBaseBinder3 {
        @Override
        protected boolean isSetDefaultMargin() {
            return false;
        }

        @Override
        protected void onBindData(MultiRecyclerAdapter.BaseViewHolder holder, int position, MainDataBean data) {
            LogUtils.d("信息流", "onBindData");
        }

        @Override
        public int getLayoutRes() {
            LogUtils.d("信息流", "getLayoutRes");
            return 0;
        }

        @Override
        public View getView(Context context, int viewType) {
            LogUtils.d("信息流", "getView");
            // A view can have only one parent at a time, so it is detached from any previous
            // parent before the adapter adds it again.
            if (HomeTabFlowView.this.getParent() != null) {
                ((ViewGroup) HomeTabFlowView.this.getParent()).removeView(HomeTabFlowView.this);
            }
            return HomeTabFlowView.this;
        }
    }

    /**
     * Contract for the tab strip. This class itself calls only getInnerTabView, and updateData
     * with the tab list.
     */
    public interface HomeTabStripInterface<D> {
        String getViewType();

        void onFirstShowFlowTab();

        View getOutTabView(ViewPager viewPager);

        View getInnerTabView(ViewPager viewPager);

        int getOutTabPaddingTop();

        int getFlowViewMountingDistance();

        int getViewPagerHeight();

        void notifyTabVisibleChanged(boolean visibleToUser);

        void updateData(D data);
    }

    public ViewPager getViewPager() {
        return mContentContainer.mViewPager;
    }

    /**
     * Returns null until a page fragment exists.
     */
    public RecyclerView getCurRecyclerViewInFragment() {
        if (mCurFlowFragment == null) {
            return null;
        }
        return mCurFlowFragment.getRecyclerView();
    }

    public HomeTabPageFragment getCurFlowFragment() {
        return mCurFlowFragment;
    }

    public FrameLayout getInnerTabContainer() {
        return mInnerTabContainer;
    }

    public HomeTabStripInterface<ArrayList<HomeSectionItem>> getTabStripContainerImpl() {
        return mTabStripContainerImpl;
    }

    @Override
    public void setBackgroundColor(int color) {
        mContainer.setBackgroundColor(color);
    }
}
