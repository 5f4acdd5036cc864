/*
 * Panel that hosts a tab bar and a ViewPager of HomeTabPageFragment pages, placed as a row of a
 * NestedRecyclerView through its own binder. initWidthAdData must run first: it stores the parent
 * fragment, tab bar and page parameters, hooks the nested list's show and scroll events, and
 * observes a HomeTabPageViewModel scoped to the parent fragment. updateData then stores the tab
 * items and can ask the view model for the initial tab's first page. The response reaches
 * updateFlowData, which builds a fresh pager adapter whose initial page carries it. listFragment
 * fans events out to every HomeTabPageFragment in the parent's child fragment manager.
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
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.xiaomi.shop.home.view.type.R;
import com.xiaomi.shop.home.view.type.binder.HomeBaseBinder;
import com.xiaomi.shop.home.view.type.binder.flow.fragment.HomeTabPageFragment;
import com.xiaomi.shop.home.view.type.binder.flow.fragment.HomeTabPageParams;
import com.xiaomi.shop.home.view.type.binder.flow.fragment.HomeTabPageViewModel;
import com.xiaomi.shop.home.view.type.view.HomeInRecyclerViewPager;
import com.xiaomi.shop2.util.JSONUtil;
import com.xiaomi.view.type.adapter2.footer.BaseFooterView;
import com.xiaomi.view.type.adapter2.widget.NestedRecyclerView;
import com.xiaomi.view.type.model.HomeSection;
import com.xiaomi.view.type.model.HomeSectionItem;

import java.util.ArrayList;
import java.util.List;

/**
 * 底部浮层View，显示底部tabController以及ViewPager里各个PagerTab的内容
 */
public class HomeBottomFlowView extends FrameLayout {
    /**
     * The outer list this panel lives in; it forwards show and scroll events and receives each
     * created page as an action listener.
     */
    private NestedRecyclerView mNestedRecyclerView;
    private FrameLayout mTabContainer;//tab的容器，塞入HomeTabBar所创建的View
    private HomeInRecyclerViewPager mViewPager;
    private View mContainerView, mErrorView;
    private ProgressBar mProgressBar;

    private HomeBottomFlowParam mBottomFlowParam;
    private Fragment mParentFragment;
    /**
     * Tab items from the last updateData; both the pager count and each page's request parameter
     * come from this list.
     */
    private ArrayList<HomeSectionItem> mCurTabData;
    private HomeTabBar mHomeTabBar;
    /**
     * Set to the position-0 page when that page is first created, then replaced by whichever page
     * the adapter makes primary.
     */
    private HomeTabPageFragment mCurFlowFragment;//辅助，传递当前fragment
    private HomeTabPageViewModel mTabPageViewModel;//做flow的数据请求
    private ViewPager.OnPageChangeListener mPageChangeListener;

    /**
     * Builds the page parameters for the tab at a position; updateData and each adapter page call
     * it.
     */
    public interface HomeTabPageParamsProvider {
        HomeTabPageParams create(int position);
    }

    /**
     * 布局逻辑
     * + mTabContainer
     * + mTabBar（进行外部或者内部定制）
     * + mViewPager（viewPager有了之后会创建fragment）
     */
    public interface HomeTabBar {
        View getInnerTabView(ViewPager viewPager);

        View getOutTabView(ViewPager viewPager);

        /**
         * 更新广告数据
         */
        void updateAdData(HomeSection section);

        /**
         * 更新tab数据
         */
        void updateData(ArrayList<HomeSectionItem> data);

        /**
         * 挂载时的上间距
         */
        int getMountingMarginTop();

        /**
         * @param inVisible true 需要去隐藏操作
         */
        void onOutTabVisible(boolean inVisible);

        /**
         * 首次刷新flow事件
         */
        void onFirstShowFlowTab();
    }

    /**
     * Configuration for the panel: the parameter provider, the tab selected at start and the tab
     * bar. initShowTabPos is both the index updateData requests data for and the page that is
     * handed that response.
     */
    public static class HomeBottomFlowParam {
        public HomeTabPageParamsProvider mTabPageParamsProvider;//点击某个tab返回的DataParam
        public int initShowTabPos;//初始化的时候选中哪一个tab
        private HomeTabBar mTabBar;
        private BaseFooterView mFooterView;
        private View mEmptyView;

        public HomeBottomFlowParam(HomeTabPageParamsProvider paramsProvider, HomeTabBar homeTabBar) {
            this(paramsProvider, homeTabBar, 0);
        }

        public HomeBottomFlowParam(HomeTabPageParamsProvider paramsProvider,
                                   HomeTabBar homeTabBar, int initShowTabPos) {
            mTabBar = homeTabBar;
            mTabPageParamsProvider = paramsProvider;
            this.initShowTabPos = initShowTabPos;
        }

        public HomeTabBar getTabBar() {
            return mTabBar;
        }
    }

    /**
     * Binder that lets the outer list place this same view instance as a row. It detaches the view
     * from any current parent first, because an Android view can have only one parent, and then
     * returns it for any index.
     */
    private HomeBaseBinder mHomeBottomFlowBinder = new HomeBaseBinder() {
        @Override
        public View getView(Context context, int index) {
            if (HomeBottomFlowView.this.getParent() != null) {
                ((ViewGroup) HomeBottomFlowView.this.getParent()).removeView(HomeBottomFlowView.this);
            }
            return HomeBottomFlowView.this;
        }

        @Override
        protected boolean isSetDefaultMargin() {
            return false;
        }

        @Override
        public int getLayoutRes() {
            // getView never uses a layout resource; it returns this view itself.
            return 0;
        }
    };

    public HomeBottomFlowView(@NonNull Context context) {
        super(context);
        init(context);
    }

    public HomeBottomFlowView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    /**
     * 返回自己的Binder
     */
    public HomeBaseBinder getHomeBottomFlowBinder() {
        return mHomeBottomFlowBinder;
    }

    /**
     * Inflates the tab layout into this view and looks up the children that every other method
     * uses; both constructors call it.
     */
    private void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.homev2_lib_view_tab, this);
        setBackgroundColor(0xfff6f6f6);//默认
        mTabContainer = findViewById(R.id.tabContainer);
        mViewPager = findViewById(R.id.viewPager);
        mContainerView = findViewById(R.id.container);
        mErrorView = findViewById(R.id.errorTips);
        mProgressBar = findViewById(R.id.progress);
    }

    public void init(NestedRecyclerView nestedRecyclerView, Fragment parentFragment,
                     HomeTabBar createTabBar, HomeBottomFlowParam bottomFlowParam, int defaultTabHeight) {
        initWidthAdData(nestedRecyclerView, parentFragment,
                createTabBar, bottomFlowParam, defaultTabHeight);
    }

    public void initWidthAdData(NestedRecyclerView nestedRecyclerView, Fragment parentFragment,
                                HomeTabBar createTabBar, HomeBottomFlowParam bottomFlowParam, int defaultTabHeight) {
        mNestedRecyclerView = nestedRecyclerView;
        // When the nested list reports the tab view as shown, every tab page fragment gets
        // setFragmentShow; the other two callbacks do nothing.
        mNestedRecyclerView.addOnActionListener(new NestedRecyclerView.OnActionListener() {
            @Override
            public void onTabViewShow() {
                listFragment(new Run<Void>() {
                    @Override
                    public void run(HomeTabPageFragment fragment, Void message) {
                        fragment.setFragmentShow();
                    }
                }, null);
            }

            @Override
            public void onTabViewFirstShow() {
            }

            @Override
            public void onTabMounting(boolean isMounting) {
            }
        });
        // The dx value from each outer-list scroll callback is passed to
        // hideFeedBackViewWithScroll on every tab page.
        mNestedRecyclerView.addOnScrollListener(new NestedRecyclerView.OnRecyclerScrollListener() {
            @Override
            public void onRecyclerScroll(RecyclerView recyclerView, int dx, boolean flag) {
                listFragment(new Run<Integer>() {
                    @Override
                    public void run(HomeTabPageFragment fragment, Integer message) {
                        fragment.hideFeedBackViewWithScroll(message);
                    }
                }, dx);
            }
        });
        mParentFragment = parentFragment;
        mHomeTabBar = createTabBar;
        mBottomFlowParam = bottomFlowParam;
        // Gives the content container full width and the given height before any data arrives.
        setViewHeight(defaultTabHeight);

        // The inner tab view is created against this pager and placed in mTabContainer.
        mTabContainer.addView(createTabBar.getInnerTabView(mViewPager));

        // The view model is scoped to the parent fragment and observed with that fragment as
        // lifecycle owner, so updates stop once the fragment is destroyed.
        mTabPageViewModel = ViewModelProviders.of(parentFragment).get(HomeTabPageViewModel.class);
        mTabPageViewModel.mData.observe(parentFragment, new Observer<HomeTabPageViewModel.TabPageResponseBean>() {
            @Override
            public void onChanged(@Nullable HomeTabPageViewModel.TabPageResponseBean responseBean) {
                // A null bean is ignored. A null or empty response string is passed on as "",
                // which still builds every page but gives none of them initial data.
                if (responseBean == null) {
                    return;
                }
                if (!TextUtils.isEmpty(responseBean.mResponse)) {//正常状态
                    updateFlowData(responseBean.mResponse);
                } else {//错误状态
                    updateFlowData("");
                }
            }
        });
    }

    /**
     * @param needUpdateViewPager true 时请求初始tab的首页数据
     */
    public void updateData(ArrayList<HomeSectionItem> data, boolean needUpdateViewPager) {
        // initWidthAdData must have run, because mHomeTabBar, mBottomFlowParam and
        // mTabPageViewModel are used here.
        mCurTabData = data;
        PagerAdapter adapter = mViewPager.getAdapter();
        // An adapter exists only after an earlier updateFlowData; notifying it lets its count
        // follow the new list.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
        mHomeTabBar.updateData(data);
        if (needUpdateViewPager) {
            // Resets the helper, then requests using the item at initShowTabPos with 0 and
            // HomeTabPageFragment.sPageCount. For example, with initShowTabPos 1 and three items
            // the request uses data.get(1), and its response later becomes page 1's initial data.
            // data must have an element at that index, or get throws IndexOutOfBoundsException.
            HomeTabPageParams params = mBottomFlowParam.mTabPageParamsProvider.create(mBottomFlowParam.initShowTabPos);
            params.getDataHelper().reset();
            mTabPageViewModel.requestData(new HomeTabPageViewModel.TabPageRequestParam(params.getDataHelper().getNetUrl(),
                    params.getDataHelper().getNetParamMap(data.get(mBottomFlowParam.initShowTabPos), 0,HomeTabPageFragment.sPageCount)));
        }
    }

    private void updateFlowData(final String firstPageInitListData) {
        // Progress and error indicators are hidden first, even when the method then returns
        // without building pages.
        mErrorView.setVisibility(View.GONE);
        mProgressBar.setVisibility(View.GONE);
        // With no tab items there are no pages to build, so any existing adapter stays as it is.
        if (mCurTabData == null || mCurTabData.size() == 0) {
            return;
        }

        // The pager adapter needs the parent's child fragment manager, so a parent that is not
        // added shows the error view instead.
        if (mParentFragment == null || !mParentFragment.isAdded()) {
            onFlowError();
            return;
        }

        // Each call installs a new adapter over the current mCurTabData. The old adapter takes its
        // pages out of the fragment manager, so the new one builds every page from the new data.
        mViewPager.setAdapter(new FragmentStatePagerAdapter(mParentFragment.getChildFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                HomeTabPageFragment fragment = new HomeTabPageFragment();
                HomeSectionItem remark = mCurTabData.get(position);
                // Each page's parameters are the provider's output for this position, copied, then
                // given the item as JSON, its position and the initial tab. Footer and empty view
                // classes are passed by name.
                HomeTabPageParams pageParams = mBottomFlowParam.mTabPageParamsProvider.create(position).copy();
                pageParams.setRequestParam(JSONUtil.format(remark));
                // Only the initial tab receives the response text, and only when that text is
                // non-empty; with initShowTabPos 1, pages 0 and 2 get none.
                if (position == mBottomFlowParam.initShowTabPos && !TextUtils.isEmpty(firstPageInitListData)) {
                    pageParams.setInitData(firstPageInitListData);
                }
                pageParams.setTabPos(position);
                pageParams.setInitShowTabPos(mBottomFlowParam.initShowTabPos);
                pageParams.setImmediatelyShow(false);
                pageParams.setTopBinderClassName(null);
                if (mBottomFlowParam.mFooterView != null) {
                    pageParams.setFooterViewClassName(
                            mBottomFlowParam.mFooterView.getClass().getName());
                }
                if (mBottomFlowParam.mEmptyView != null) {
                    pageParams.setEmptyViewClassName(
                            mBottomFlowParam.mEmptyView.getClass().getName());
                }
                Bundle data = new Bundle();
                // Parameters travel as a Serializable in the fragment arguments under this key, so
                // the page can read them again after being recreated.
                data.putSerializable("HomeTabPage_DATA_PARAM", pageParams);
                fragment.setArguments(data);
                // Gives getCurFlowFragment a value before the pager has chosen a primary item.
                if (position == 0 && mCurFlowFragment == null) {
                    mCurFlowFragment = fragment;
                }
                // Each call to getItem adds the new page as an action listener on the outer list.
                mNestedRecyclerView.addOnActionListener(fragment);
                return fragment;
            }

            @Override
            public int getCount() {
                return mCurTabData.size();
            }

            @Override
            public void setPrimaryItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
                super.setPrimaryItem(container, position, object);
                // Tracks the page the pager currently treats as primary, so getCurFlowFragment
                // follows swipes.
                mCurFlowFragment = (HomeTabPageFragment) object;
            }
        });
        // Each updateFlowData call replaces the previous page-change listener.
        if (mPageChangeListener != null) {
            mViewPager.removeOnPageChangeListener(mPageChangeListener);
        }
        mPageChangeListener = new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(final int position) {
                listFragment(new Run<Integer>() {
                    @Override
                    public void run(HomeTabPageFragment fragment, Integer message) {

                        // Every tab page, not only the selected one, receives the newly selected
                        // position.
                        fragment.onFragmentVisible(position);
                    }
                }, position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        };
        mViewPager.addOnPageChangeListener(mPageChangeListener);
    }

    /**
     * Hides the progress bar and shows the error tips; updateFlowData calls this when the parent
     * fragment is not added.
     */
    public void onFlowError() {
        mProgressBar.setVisibility(View.GONE);
        mErrorView.setVisibility(View.VISIBLE);
    }

    public HomeTabPageFragment getCurFlowFragment() {
        // May be null before the first page is created.
        return mCurFlowFragment;
    }

    public HomeInRecyclerViewPager getViewPager() {
        return mViewPager;
    }

    private interface Run<T> {
        void run(HomeTabPageFragment fragment, T message);
    }

    //遍历tabPageFragment做你需要的动作
    private <T> void listFragment(Run<T> run, T message) {
        // Needs mParentFragment, which initWidthAdData sets. Any HomeTabPageFragment in the child
        // manager is visited, whichever adapter created it, and fragments of other types are
        // skipped.
        List<Fragment> fragments = mParentFragment.getChildFragmentManager().getFragments();
        for (Fragment fragment : fragments) {
            if (fragment instanceof HomeTabPageFragment) {
                HomeTabPageFragment homeTabPageFragment = (HomeTabPageFragment) fragment;
                run.run(homeTabPageFragment, message);
            }
        }
    }

    //设置view的高度
    public void setViewHeight(int tabHeight) {
        // A fresh FrameLayout.LayoutParams replaces the container's old params, so only the
        // MATCH_PARENT width and this height remain.
        mContainerView.setLayoutParams(new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, tabHeight));
    }
}
