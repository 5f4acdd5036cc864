/*
 * A FrameLayout that shows a tab strip above a ViewPager of HomeTabPageFragment pages, one page
 * per HomeSectionItem tab. init configures scrolling, style and background. initSize binds the
 * view to a parent fragment and observes that fragment's HomeTabPageViewModel. updateData stores
 * the tabs and can request the first tab's first page. When that response arrives through
 * mObserver, ContentViewContainer.bindData builds a fresh FragmentStatePagerAdapter and gives the
 * response to page 0 as initial data. Calls must follow init, then initSize, then updateData,
 * because updateData reads mFlowPageParam and the request goes through mTabPageViewModel. The
 * outer scroll, show and visibility calls fan out to every live page fragment.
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
import com.xiaomi.shop.home.view.type.binder.HomeBaseBinder;
import com.xiaomi.shop.home.view.type.binder.flow.fragment.HomeTabPageDataHelper;
import com.xiaomi.shop.home.view.type.binder.flow.fragment.HomeTabPageFragment;
import com.xiaomi.shop.home.view.type.binder.flow.fragment.HomeTabPageParams;
import com.xiaomi.shop.home.view.type.binder.flow.fragment.HomeTabPageViewModel;
import com.xiaomi.shop.home.view.type.view.HomeInRecyclerViewPager;
import com.xiaomi.shop2.util.JSONUtil;
import com.xiaomi.view.type.adapter2.MultiRecyclerAdapter;
import com.xiaomi.view.type.adapter2.footer.BaseFooterView;
import com.xiaomi.view.type.model.HomeSection;
import com.xiaomi.view.type.model.HomeSectionItem;

import java.util.ArrayList;
import java.util.List;

/**
 * One instance serves as its own recycler item through HomeTabFlowBinder, so the same view is
 * reused rather than inflated per holder.
 */
public class MineTabFlowView extends FrameLayout {
    private View mContainer;
    private FrameLayout mInnerTabContainer;
    /**
     * Holds the progress bar, error tips and pager, plus the current adapter and page listener.
     */
    private ContentViewContainer mContentContainer;

    private HomeTabStripInterface<ArrayList<HomeSectionItem>> mTabStripContainerImpl;
    private HomeTabPageViewModel mTabPageViewModel;

    /**
     * The tab list last passed to updateData. Page count, page creation and the reload button all
     * read it, so it must stay in step with the adapter.
     */
    private ArrayList<HomeSectionItem> mCurTabData;
    /**
     * Null until the adapter creates tab 0. After that, setPrimaryItem updates it. onFlowError
     * uses null here to decide whether to show the error view.
     */
    private HomeTabPageFragment mCurFlowFragment;
    /**
     * Minus one means no page has been selected yet. initSize resets it so a rebinding starts
     * fresh.
     */
    private int mCurPage = -1;
    /**
     * View-level options. With a provider these come from create(0) and drive scrolling, style,
     * background and the first-page request.
     */
    private HomeFlowPageParam mFlowPageParam;
    private OnRecyclerScrollListener mOnRecyclerScrollListener;

    private HomeTabFlowBinder mTabFlowBinder;
    private Fragment mParentFragment;
    /**
     * When set, each tab's fragment gets its own param from create(tabPos). Otherwise every page
     * shares mFlowPageParam.
     */
    private MineFlowPageParamProvider mFlowPageParamProvider;

    public MineTabFlowView(@NonNull Context context) {
        super(context);
        init(context);
    }

    public MineTabFlowView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    /**
     * Runs from both constructors so the inflated children and the pager exist before any init or
     * initSize call dereferences them.
     */
    private void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.homev2_lib_view_tab, this);
        mContainer = findViewById(R.id.container);
        mInnerTabContainer = findViewById(R.id.tabContainer);
        mContentContainer = new ContentViewContainer(findViewById(R.id.contentContainer));
        mTabFlowBinder = new HomeTabFlowBinder();
    }

    /**
     * The provider is kept for per-tab params later. Position 0's param becomes the view-level
     * one.
     */
    public void init(MineFlowPageParamProvider prov, HomeTabStripInterface<ArrayList<HomeSectionItem>> impl) {
        mFlowPageParamProvider = prov;
        init(prov.create(0), impl);
    }

    /**
     * In V5 style the inner tab strip is never added and a gradient drawable is used. Otherwise
     * the strip is attached to the pager and a light grey color is set. A non-zero
     * mBackgroundColor is applied last and overrides both, so 0 means keep the style default.
     */
    public void init(HomeFlowPageParam param, HomeTabStripInterface<ArrayList<HomeSectionItem>> impl) {
        mFlowPageParam = param;
        mContentContainer.mViewPager.setCanScroll(mFlowPageParam.mIsViewPagerCanScroll);
        mTabStripContainerImpl = impl;
        if(param.isShowStype_V5() == true){
            mContainer.setBackgroundResource(R.drawable.homev2_lib_bg_feed_gradient);
        }else{
            mInnerTabContainer.addView(mTabStripContainerImpl.getInnerTabView(mContentContainer.mViewPager));
            mContainer.setBackgroundColor(0xfff6f6f6);
        }

        if(param.mBackgroundColor != 0) {
            mContainer.setBackgroundColor(param.mBackgroundColor);
        }
    }

    /**
     * Must run before updateData. The ViewModel is scoped to the given fragment, and the fragment
     * is the observer's lifecycle owner, so responses stop being delivered once that fragment's
     * lifecycle ends.
     */
    public void initSize(Fragment fragment, int height) {
        mCurPage = -1;
        mParentFragment = fragment;
        mInnerTabContainer.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams
                .WRAP_CONTENT));
        mContentContainer.mView.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, height));
        mTabPageViewModel = ViewModelProviders.of(fragment).get(HomeTabPageViewModel.class);
        mTabPageViewModel.mData.observe(fragment, mObserver);
        // Reload repeats updateData with the stored tabs and a fresh request. Before the first
        // updateData, mCurTabData is null and the click does nothing.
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
     * The pager takes FrameLayout params because it sits inside the content frame. The frame
     * itself gets the same height so the two stay equal.
     */
    public void updateViewPagerHeight(int height) {
        mContentContainer.mViewPager.setLayoutParams(new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, height));
        mContentContainer.mView.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, height));
    }

    /**
     * The existing adapter is only notified here, so its count follows the new list. The adapter
     * is replaced later in bindData when the response arrives. The strip is updated only in non-V5
     * style, because only that style added it in init.
     */
    public void updateData(ArrayList<HomeSectionItem> data, boolean requestData) {
        mCurTabData = data;
        if (mContentContainer != null && mContentContainer.mViewPager != null && mContentContainer.mViewPager
                .getAdapter() != null) {
            mContentContainer.mViewPager.getAdapter().notifyDataSetChanged();
        }
        mFlowPageParam.getDataHelper().reset();

        if(mFlowPageParam.isShowStype_V5() == false){
            mTabStripContainerImpl.updateData(data);
        }
        if (requestData) {
            requestData(data);
        }
    }

    /**
     * Nothing is sent when there are no tabs or no data helper. Only tab 0 is requested, for page
     * 0 with HomeTabPageFragment.sPageCount items. The URL and query map come from the helper, and
     * the result returns through mObserver.
     */
    private void requestData(ArrayList<HomeSectionItem> datas) {
        if (datas == null || datas.size() == 0 || mFlowPageParam.getDataHelper() == null) {
            return;
        }
        mTabPageViewModel.requestData(new HomeTabPageViewModel.TabPageRequestParam(mFlowPageParam.getDataHelper()
                .getNetUrl(), mFlowPageParam.getDataHelper().getNetParamMap(datas.get(0), 0, HomeTabPageFragment
                .sPageCount)));
    }

    void onFlowError() {
        mContentContainer.onFlowError();
    }

    /**
     * A null result is ignored. A null or empty response is passed on as an empty string, so the
     * pager is still built, but page 0 then starts without initial data because createFragment
     * skips empty strings.
     */
    private Observer<HomeTabPageViewModel.TabPageResponseBean> mObserver = new Observer<HomeTabPageViewModel
            .TabPageResponseBean>() {
        @Override
        public void onChanged(@Nullable HomeTabPageViewModel.TabPageResponseBean result) {
            if (result == null)
                return;
            if (!TextUtils.isEmpty(result.mResponse)) {
                mContentContainer.bindData(result.mResponse);
            }else {
                mContentContainer.bindData("");
            }
        }
    };

    /**
     * 获取vp的所有 fragment
     */
    public List<HomeTabPageFragment> getAllFragments() {
        List<Fragment> allFragments = mParentFragment.getChildFragmentManager().getFragments();
        List<HomeTabPageFragment> flowFragments = new ArrayList<>();
        for (Fragment fragment : allFragments) {
            if (fragment instanceof HomeTabPageFragment) {
                flowFragments.add((HomeTabPageFragment) fragment);
            }
        }
        return flowFragments;
    }

    public void setOnRecyclerScrollListener(OnRecyclerScrollListener listener) {
        mOnRecyclerScrollListener = listener;
    }

    /**
     * Forwards dy to every live page fragment, not just the current one. The 0 passed to
     * listFragment is not read by this runner.
     */
    public void onOutRecyclerScroll(final int dy, boolean forceReleaseList) {
        mContentContainer.listFragment(new Run<Integer>() {
            @Override
            void run(HomeTabPageFragment currentFragment, Integer param) {
                currentFragment.onOutRecyclerScroll(dy);
            }
        }, 0);

    }

    /**
     * Every live page is told the flow is showing. Each fragment handles the call itself.
     */
    public void notifyWhenFlowFragmentShow() {
        mContentContainer.listFragment(new Run<Void>() {
            @Override
            void run(HomeTabPageFragment currentFragment, Void param) {
                currentFragment.setFragmentShow();
            }
        }, null);
    }

    /**
     * The position travels as listFragment's param, and every live page receives it, so each
     * fragment must decide from pos whether it applies.
     */
    public void setFragmentScroll2Top(final int pos) {
        mContentContainer.listFragment(new Run<Integer>() {
            @Override
            void run(HomeTabPageFragment currentFragment, Integer param) {
                currentFragment.setFragmentScroll2Top(param);
            }
        }, pos);
    }

    /**
     * Same fan-out as setFragmentScroll2Top, with pos handed unchanged to each live page.
     */
    void setFragmentHideFeedBackViewWithScroll(final int pos){
        mContentContainer.listFragment(new Run<Integer>() {
            @Override
            void run(HomeTabPageFragment currentFragment, Integer param) {
                currentFragment.hideFeedBackViewWithScroll(param);
            }
        }, pos);
    }

    public HomeTabFlowBinder getTabFlowBinder() {
        return mTabFlowBinder;
    }

    public ViewPager getViewPager() {
        return mContentContainer.mViewPager;
    }

    /**
     * Returns null before tab 0 has been created.
     */
    public RecyclerView getCurRecyclerViewInFragment() {
        return mCurFlowFragment == null ? null : mCurFlowFragment.getRecyclerView();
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

    /**
     * Colors the inflated inner container instead of this FrameLayout's own background, so callers
     * reach the same view that init styles.
     */
    @Override
    public void setBackgroundColor(int color) {
        mContainer.setBackgroundColor(color);
    }

    /**
     * Lets a multi-type recycler adapter show this view as one item type. It has no layout
     * resource and binds nothing per position, since the content is driven by updateData instead.
     */
    public class HomeTabFlowBinder extends HomeBaseBinder {

        @Override
        public int getLayoutRes() {
            return 0;
        }

        @Override
        protected boolean isSetDefaultMargin() {
            return false;
        }

        @Override
        protected void onBindData(MultiRecyclerAdapter.BaseViewHolder baseViewHolder, int position, HomeSection section) {
        }

        @Override
        public View getView(Context context, int viewType) {
            // A view can have only one parent, so it is detached from any earlier holder before
            // being returned. Each call returns this same instance, so only one holder shows it at
            // a time.
            if (MineTabFlowView.this.getParent() != null) {
                ((ViewGroup) MineTabFlowView.this.getParent()).removeView(MineTabFlowView.this);
            }
            return MineTabFlowView.this;
        }
    }

    /**
     * Options that createFragment copies field by field into a HomeTabPageParams for each page. By
     * default the progress and load info show, the pager can scroll, and V5 style is off. Several
     * fields have only setters and are read directly by the outer class.
     */
    public static class HomeFlowPageParam {
        private View mEmptyView;
        private boolean mIsInitShowProgressAndLoadInfo = true;
        private boolean mIsViewPagerCanScroll = true;
        private BaseFooterView mFooterView;
        private HomeTabPageDataHelper mDataHelper;
        private int mClipPaddingTop;
        private int mClipPaddingBottom;
        private boolean mIsNeedDefaultBottomPadding;
        private boolean mIsNeedLoadMore;
        private String mFeedBackBpmPrefix;
        private String mFeedBackSpmPrefix;
        /**
         * Tab positions whose pages get the click-show recommend card flag.
         */
        private int[] mClickShowRecommendCardTabPosArr;
        private String mSpmB;
        private int mEmptyViewMarginTop;
        private boolean mIsShowSimilarTag;
        /**
         * Zero means no override, leaving the background that init chose for the style.
         */
        private int mBackgroundColor;
        private boolean mIsSetFeedBackView;
        private boolean mIsNeedPreLoad;
        private String mSimilarBpm;
        private boolean mFeedIsInHome;
        private boolean mShowStype_V5 = false;

        /**
         * The helper supplies the request URL and parameter map, and updateData resets it.
         */
        public HomeFlowPageParam(HomeTabPageDataHelper dataHelper) {
            mDataHelper = dataHelper;
        }

        public String getmSpmB() {
            return mSpmB;
        }

        public void setmSpmB(String mSpmB) {
            this.mSpmB = mSpmB;
        }

        public String getFeedBackBpmPrefix() {
            return mFeedBackBpmPrefix;
        }

        public void setFeedBackBpmPrefix(String feedBackBpmPrefix) {
            mFeedBackBpmPrefix = feedBackBpmPrefix;
        }

        public String getFeedBackSpmPrefix() {
            return mFeedBackSpmPrefix;
        }

        public void setFeedBackSpmPrefix(String feedBackSpmPrefix) {
            mFeedBackSpmPrefix = feedBackSpmPrefix;
        }

        public void setBackgroundColor(int backgroundColor) {
            mBackgroundColor = backgroundColor;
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
            mEmptyView = emptyView;
        }

        public void setViewPagerCanScroll(boolean canScroll) {
            mIsViewPagerCanScroll = canScroll;
        }

        public void setDataHelper(HomeTabPageDataHelper dataHelper) {
            mDataHelper = dataHelper;
        }

        public HomeTabPageDataHelper getDataHelper() {
            return mDataHelper;
        }

        public void setInitShowProgressAndLoadInfo(boolean initShowProgressAndLoadInfo) {
            mIsInitShowProgressAndLoadInfo = initShowProgressAndLoadInfo;
        }

        public void setEmptyViewMarginTop(int top) {
            mEmptyViewMarginTop = top;
        }

        public void setSetFeedBackView(boolean setFeedBackView) {
            mIsSetFeedBackView = setFeedBackView;
        }

        public void setShowSimilarTag(boolean show) {
            mIsShowSimilarTag = show;
        }

        /**
         * Also stores the bpm value that createFragment passes to setShowSimilar along with the
         * flag.
         */
        public void setShowSimilarTag(boolean show, String bpm) {
            mSimilarBpm = bpm;
            mIsShowSimilarTag = show;
        }

        public void setNeedPreLoad(boolean preLoad) {
            mIsNeedPreLoad = preLoad;
        }

        public void setNeedDefaultBottomPadding(boolean needPadding) {
            mIsNeedDefaultBottomPadding = needPadding;
        }

        public void setNeedLoadMore(boolean bottom) {
            mIsNeedLoadMore = bottom;
        }

        public void setClipPaddingBottom(int clipPaddingBottom) {
            mClipPaddingBottom = clipPaddingBottom;
        }

        public void setClipPaddingTop(int clipPaddingTop) {
            mClipPaddingTop = clipPaddingTop;
        }

        public void setClickShowRecommendCardTabPosArr(int[] arr) {
            mClickShowRecommendCardTabPosArr = arr;
        }

        public int[] getClickShowRecommendCardTabPosArr() {
            return mClickShowRecommendCardTabPosArr;
        }

        public boolean isShowStype_V5() {
            return mShowStype_V5;
        }

        public void setShowStype_V5(boolean show_V5) {
            mShowStype_V5 = show_V5;
        }
    }

    /**
     * Within this view, only getInnerTabView and updateData are called. The other members serve
     * other callers.
     */
    public interface HomeTabStripInterface<D> {
        View getInnerTabView(ViewPager viewPager);

        View getOutTabView(ViewPager viewPager);

        void notifyTabVisibleChanged(boolean isTop);

        void updateData(D value);

        String getViewType();

        void onFirstShowFlowTab();

        int getViewPagerHeight();

        int getFlowViewMountingDistance();

        int getOutTabPaddingTop();
    }

    /**
     * The callback that listFragment applies to each page fragment. The value is passed as a
     * parameter so a single runner can take per-call input.
     */
    private abstract class Run<T> {
        abstract void run(HomeTabPageFragment fragment, T param);
    }

    /**
     * Owns the content area. It creates the pager adapter and page listener on each bindData, and
     * it reaches the live page fragments through the parent's child manager.
     */
    private class ContentViewContainer {
        private FrameLayout mView;
        private HomeInRecyclerViewPager mViewPager;
        private ProgressBar mProgressBar;
        private View mErrorView;
        private ViewPager.OnPageChangeListener mPageChangeListener;

        private ContentViewContainer(FrameLayout view) {
            mView = view;
            mProgressBar = mView.findViewById(R.id.progress);
            mErrorView = mView.findViewById(R.id.errorTips);
            mViewPager = mView.findViewById(R.id.viewPager);
            // Keeps up to six pages on each side of the current one alive. Fragments within that
            // range stay in the child manager and so receive the fan-out calls, while farther
            // pages are released by the state adapter.
            mViewPager.setOffscreenPageLimit(6);
        }

        /**
         * Once any page fragment exists, the error view stays hidden, so a later error does not
         * cover pages already shown.
         */
        private void onFlowError() {
            mProgressBar.setVisibility(GONE);
            if (mCurFlowFragment == null) {
                mErrorView.setVisibility(VISIBLE);
            }
        }

        /**
         * Returns early with no tabs. A parent that is not added cannot host child fragments, so
         * that case takes the error path. Otherwise a new adapter replaces the previous one, and
         * firstPageInitListData is captured for tab 0 only.
         */
        private void bindData(final String firstPageInitListData) {
            mErrorView.setVisibility(GONE);
            mProgressBar.setVisibility(GONE);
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
                    // The adapter calls this lazily as pages come within the offscreen limit, so
                    // each fragment is built on demand from its tab item.
                    return createFragment(mCurTabData.get(position), position, firstPageInitListData);
                }

                private HomeTabPageFragment createFragment(HomeSectionItem tabSection, int tabPos, String
                        firstPageInitListData) {
                    HomeTabPageFragment fragment = new HomeTabPageFragment();
                    fragment.setOnRecyclerScrollListener(new OnRecyclerScrollListener() {
                        @Override
                        public void onRecyclerScroll(int dy, boolean isScrollTop, boolean isScrollBottom) {
                            if (mOnRecyclerScrollListener != null) {
                                mOnRecyclerScrollListener.onRecyclerScroll(dy, isScrollTop, isScrollBottom);
                            }
                        }
                    });
                    Bundle bundle = new Bundle();
                    HomeFlowPageParam param;
                    // Without a provider, every page shares the one mFlowPageParam instance.
                    if (mFlowPageParamProvider != null) {
                        param = mFlowPageParamProvider.create(tabPos);
                    } else {
                        param = mFlowPageParam;
                    }
                    param.mFeedIsInHome = false;
                    HomeTabPageParams pageParams = new HomeTabPageParams(param.getDataHelper());
                    pageParams.setRequestParam(JSONUtil.format(tabSection));
                    // Only tab 0 gets the preloaded response, and only when it is non-empty. Other
                    // tabs start without initial data.
                    if (tabPos == 0 && !TextUtils.isEmpty(firstPageInitListData)) {
                        pageParams.setInitData(firstPageInitListData);
                    }
                    pageParams.setTabPos(tabPos);
                    // Every page is created hidden with initial tab 0, and visibility arrives
                    // later through onFragmentVisible when a page is selected.
                    pageParams.setInitShowTabPos(0);
                    pageParams.setImmediatelyShow(false);
                    pageParams.setInitShowProgressAndLoadInfo(param.mIsInitShowProgressAndLoadInfo);
                    pageParams.setClipPaddingTop(param.mClipPaddingTop);
                    pageParams.setClipPaddingBottom(param.mClipPaddingBottom);
                    pageParams.setTopBinderClassName(null);
                    pageParams.setNeedDefaultBottomPadding(param.mIsNeedDefaultBottomPadding);
                    pageParams.setNeedLoadMore(param.mIsNeedLoadMore);
                    pageParams.setNeedPreLoad(param.mIsNeedPreLoad);
                    pageParams.setFeedBackBpmPrefix(param.mFeedBackBpmPrefix);
                    pageParams.setSetFeedBackView(param.mIsSetFeedBackView);
                    pageParams.setShowEmptyView(param.mEmptyViewMarginTop);
                    pageParams.setShowSimilar(param.mIsShowSimilarTag, param.mSimilarBpm);
                    pageParams.setShowType_v5(param.mShowStype_V5);
                    pageParams.setmSpmB(param.mSpmB);
                    // The flag is set when tabPos appears anywhere in the array. For example, with
                    // {0, 2}, tab 2 is marked and tab 1 keeps the default.
                    if (param.mClickShowRecommendCardTabPosArr != null) {
                        for (int i = 0; i < param.mClickShowRecommendCardTabPosArr.length; i++) {
                            if (param.mClickShowRecommendCardTabPosArr[i] == tabPos) {
                                pageParams.setClickShowRecommendCard(true);
                            }
                        }
                    }
                    // Only the class names of the footer and empty views go into the parameters,
                    // not the view instances themselves.
                    if (param.getFooterView() != null) {
                        pageParams.setFooterViewClassName(param.getFooterView().getClass().getName());
                    }
                    if (param.getEmptyView() != null) {
                        pageParams.setEmptyViewClassName(param.getEmptyView().getClass().getName());
                    }
                    // The page parameters travel as the fragment's arguments under this key, and
                    // putSerializable requires HomeTabPageParams to be Serializable.
                    bundle.putSerializable("HomeTabPage_DATA_PARAM", pageParams);
                    fragment.setArguments(bundle);

                    // Gives callers a current fragment before setPrimaryItem first runs. Because
                    // the field is checked for null, a new adapter keeps the old reference until
                    // setPrimaryItem replaces it.
                    if (tabPos == 0 && mCurFlowFragment == null) {
                        mCurFlowFragment = fragment;
                    }
                    return fragment;
                }

                @Override
                public int getCount() {
                    // The count follows mCurTabData, so notifyDataSetChanged in updateData
                    // reflects a new tab list size.
                    return mCurTabData.size();
                }

                @Override
                public void setPrimaryItem(ViewGroup container, int position, Object object) {
                    super.setPrimaryItem(container, position, object);
                    // The pager calls this for the page currently shown, which keeps
                    // mCurFlowFragment on the visible page after swipes.
                    mCurFlowFragment = (HomeTabPageFragment) object;
                }
            });
            // The previous listener is removed before a new one is added, so repeated bindData
            // calls do not stack listeners that would each fire on selection.
            mViewPager.removeOnPageChangeListener(mPageChangeListener);
            mPageChangeListener = new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                }

                @Override
                public void onPageSelected(int position) {
                    // Every live page receives the selected position and decides on its own
                    // whether it is the visible one.
                    setFragmentVisible(position);
                    if (mCurPage != position) { //切换选中的Tab时
                        mCurPage = position;
                    }
                }

                @Override
                public void onPageScrollStateChanged(int state) {

                }
            };
            mViewPager.addOnPageChangeListener(mPageChangeListener);
        }

        private void setFragmentVisible(final int position) {
            listFragment(new Run<Integer>() {
                @Override
                void run(HomeTabPageFragment currentFragment, Integer param) {
                    currentFragment.onFragmentVisible(param);
                }
            }, position);
        }

        /**
         * Before the first bindData there is no state adapter, so this returns early. That check
         * also ensures mParentFragment is non-null, because bindData sets an adapter only after
         * finding the parent added. A parent that is no longer added is skipped as well.
         */
        private <T> void listFragment(Run<T> run, T param) {
            // 未使用FragmentStatePagerAdapter时直接return
            if (!(mViewPager.getAdapter() instanceof FragmentStatePagerAdapter)) {
                return;
            }
            if (!mParentFragment.isAdded()) {
                return;
            }
            List<Fragment> allFragments = mParentFragment.getChildFragmentManager().getFragments();
            for (Fragment fragment : allFragments) {
                if (fragment instanceof HomeTabPageFragment) {
                    run.run((HomeTabPageFragment) fragment, param);
                }
            }
        }
    }

}
