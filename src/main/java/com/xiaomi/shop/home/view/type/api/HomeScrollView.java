/*
 * Builds a home page view: a pull-to-refresh layout around an outer nested RecyclerView, plus a
 * separate container for the sticky tab shown outside the list. One of the init overloads must run
 * before setAdapter and before any scrolling, because it creates mTabFlowView and sets
 * mTabStripImpl. setAdapter then registers the tab flow binder, appends the flow section to the
 * list and records its index in mFlowBindPos. Each outer scroll runs the tab mounting check,
 * updates MineTabFlowView and forwards the event to the listeners. NestedRecyclerView asks the
 * helper for the inner list and both tab views, and reports tab mounting changes back here, where
 * they reset the pull layout's top state.
 */
package com.xiaomi.shop.home.view.type.api;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.xiaomi.shop.home.view.type.HomeLayoutManager;
import com.xiaomi.shop.home.view.type.OnRecyclerScrollListener;
import com.xiaomi.shop.home.view.type.R;
import com.xiaomi.view.type.adapter2.MultiRecyclerAdapter;
import com.xiaomi.view.type.adapter2.widget.NestedRecyclerView;
import com.xiaomi.view.type.adapter2.widget.refresh.HeaderState;
import com.xiaomi.view.type.adapter2.widget.refresh.PullRefreshLayout;
import com.xiaomi.view.type.model.HomeSection;
import com.xiaomi.view.type.model.HomeSectionItem;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

/**
 * 需求：
 * 1.下拉刷新
 * 2.二楼效果
 * 3.吸顶（吸顶 + 不吸顶）
 * 4.下楼tab效果，滑动，点击
 * 5.recyclerView复用
 */
public class HomeScrollView extends FrameLayout {

    /**
     * Outside listener that the internal pull layout listeners in initTouchView forward to; while
     * it is null, those events are dropped.
     */
    private PullRefreshLayout.OnRefreshListener mOnRefreshListener;
    private PullRefreshLayout.OnHeaderScrollListener mOnHeaderScrollListener;
    private HomeLayoutManager mLayoutManager;
    private RecyclerView.OnScrollListener mOnScrollListener;

    private PullRefreshLayout mPullRefreshLayout;
    private NestedRecyclerView mRecyclerView;
    private MineTabFlowView mTabFlowView;
    private FrameLayout mOutTabView;

    /**
     * Provides the binder view type, the outside tab view, its top padding, the pager height and
     * the mounting distance; both init overloads set it.
     */
    private MineTabFlowView.HomeTabStripInterface<ArrayList<HomeSectionItem>> mTabStripImpl;
    /**
     * Set when the tabs unmount and read by the next outer onScrolled, which scrolls the current
     * inner page to its top and then clears it.
     */
    private boolean mIsNeedTabFragmentScroll2Top;
    /**
     * Last top state sent to the pull layout by the page-param init listener, so setTabViewTop
     * runs only when the value changes.
     */
    private boolean mIsTabViewTop = true;
    private MultiRecyclerAdapter mCurAdapter;

    /**
     * A HashSet, so registering the same listener twice keeps one entry, and the order of
     * notification is not fixed.
     */
    private HashSet<OnRecyclerScrollListener> mOnRecyclerScrollListeners = new HashSet<>();
    /**
     * Adapter index of the flow section, or -1 when no section is bound; while it is -1,
     * scroll2TabBinder and the mounting check do nothing.
     */
    private int mFlowBindPos = -1;

    public HomeScrollView(@NonNull Context context) {
        super(context);
        init(context);
    }

    public HomeScrollView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    /**
     * Both constructors run this; the layout is inflated into this view first so that the
     * findViewById calls below can find their views.
     */
    private void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.homev2_lib_view_root, this);
        mPullRefreshLayout = findViewById(R.id.pullView);
        mRecyclerView = findViewById(R.id.recyclerView);
        mOutTabView = findViewById(R.id.outTab);

        initTouchView();
        // Only the change duration is set to zero; add, remove and move animations keep their
        // defaults.
        RecyclerView.ItemAnimator itemAnimator = mRecyclerView.getItemAnimator();
        if (itemAnimator != null) {
            // 屏蔽数据更新动画，避免UI闪动
            itemAnimator.setChangeDuration(0);
        }
        initRecyclerView(context);
    }

    private void initRecyclerView(Context context) {
        mLayoutManager = new HomeLayoutManager(context);
        mRecyclerView.setLayoutManager(mLayoutManager);
        // Keeps up to three off-screen item views that can be reused without being bound again.
        mRecyclerView.setItemViewCacheSize(3);

        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener(){
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                // 处理RecyclerView滚动时tab挂载的逻辑
                handleTabMountingWithScroll(recyclerView);
                // mTabFlowView is assigned only in init(...), so this line needs init to have run
                // before the first scroll.
                mTabFlowView.setFragmentHideFeedBackViewWithScroll(dy);

                if (mOnScrollListener != null) {
                    mOnScrollListener.onScrolled(recyclerView, dx, dy);
                }

                // top is true once the list cannot scroll any further up.
                boolean top = !recyclerView.canScrollVertically(-1);
                // Moves of 0 or ±1 pixel skip the listeners and the inner tab update; for example
                // dy=1 does nothing here, while dy=-3 notifies both.
                if (Math.abs(dy) > 1) {
                    // dx < 0 上滑，dx > 0下滑 对应RecyclerView传递的dy参数
                    notifyRecyclerScrollListener(dy, false, top);
                    if (mTabFlowView != null) {
                        // 更新二楼吸顶、下楼状态, dx < 0 上滑，dx > 0下滑, true 顶部下拉刷新触发的滚动
                        mTabFlowView.onOutRecyclerScroll(dy, false);
                    }
                }
            }
        });

        // NestedRecyclerView calls these getters while it runs, so they always return the views of
        // the current inner page.
        mRecyclerView.setChildRecyclerViewHelper(new NestedRecyclerView.ChildRecyclerViewHelper() {
            @Override
            public RecyclerView getCurRecyclerView() {
                return mTabFlowView.getCurRecyclerViewInFragment();
            }

            @Override
            public View getInnerTabView() {
                return mTabFlowView.getInnerTabContainer();
            }

            @Override
            public View getOutTabView() {
                return mOutTabView;
            }

            @Override
            public int getMountingDistance() {
                // Returns 0 until init sets the tab strip.
                return mTabStripImpl == null ? 0 : mTabStripImpl.getFlowViewMountingDistance();
            }
        });

        mRecyclerView.addOnActionListener(new NestedRecyclerView.OnActionListener(){
            @Override
            public void onTabMounting(boolean isMounting) {
                if (mTabStripImpl != null) {
                    mTabStripImpl.notifyTabVisibleChanged(isMounting);
                }

                // On unmount, the next outer scroll resets the inner page, and the pull layout is
                // told it is at the top so that pull-down works again.
                if (!isMounting) {
                    // 记录下一个滑动事件需要将涉及到的子RecyclerView滚动置顶
                    mIsNeedTabFragmentScroll2Top = true;
                    // 吸顶tab和内部tab卸载时，通知刷新布局认为当前处于顶部，允许下拉刷新
                    mPullRefreshLayout.setTabViewTop(true);
                    mTabFlowView.setFragmentScroll2Top(-1);
                }
            }

            @Override
            public void onTabViewShow() {
                // 展示内部吸顶tab 或 吸顶tab时的回调
            }

            @Override
            public void onTabViewFirstShow() {
                // 第一次展示内部吸顶tab
                mTabFlowView.getTabStripContainerImpl().onFirstShowFlowTab();
            }
        });
    }

    /**
     * Passes the vertical delta to each registered listener and skips null entries.
     */
    private void notifyRecyclerScrollListener(int dx, boolean isFragmentRecyclerView, boolean isTop) {
        for (OnRecyclerScrollListener item : mOnRecyclerScrollListeners) {
            if (item != null) {
                item.onRecyclerScroll(dx, isFragmentRecyclerView, isTop);
            }
        }
    }

    private void initTouchView() {
        // Each callback reads mOnRefreshListener when it fires, so setOnRefreshListener can be
        // called before or after construction.
        mPullRefreshLayout.setOnRefreshListener(new PullRefreshLayout.OnRefreshListener(){
            @Override
            public void onRefresh() {
                if (mOnRefreshListener != null) {
                    mOnRefreshListener.onRefresh();
                }
            }

            @Override
            public void onHeaderStateChanged(HeaderState state) {
                if (mOnRefreshListener != null) {
                    mOnRefreshListener.onHeaderStateChanged(state);
                }
            }

            @Override
            public void onSecondFloorExpand() {
                if (mOnRefreshListener != null) {
                    mOnRefreshListener.onSecondFloorExpand();
                }
            }

            @Override
            public void onSecondFloorAction() {
                if (mOnRefreshListener != null) {
                    mOnRefreshListener.onSecondFloorAction();
                }
            }
        });

        // Passes all six header values through unchanged, in the same order.
        mPullRefreshLayout.setOnHeaderScrollListener(new PullRefreshLayout.OnHeaderScrollListener(){
            @Override
            public void onHeaderScroll(int offset, int maxDrag, int maxRefresh, int refresh, int secondFloor, int nestOffset) {
                if (mOnHeaderScrollListener != null) {
                    mOnHeaderScrollListener.onHeaderScroll(offset, maxDrag, maxRefresh, refresh, secondFloor, nestOffset);
                }
            }
        });
    }

    /**
     * Page-param setup: creates the tab flow view, adds it to emptyContainer and then builds the
     * tabs through initTabView. Its inner scroll listener also keeps the pull layout's top state
     * in step with the inner list.
     */
    public void init(MineTabFlowView.HomeFlowPageParam pageParam, MineTabFlowView.HomeTabStripInterface<ArrayList<HomeSectionItem>> tabStripImpl, Fragment fragment) {

        mTabStripImpl = tabStripImpl;
        mTabFlowView = new MineTabFlowView(getContext());
        mTabFlowView.setOnRecyclerScrollListener(new OnRecyclerScrollListener(){
            @Override
            public void onRecyclerScroll(int distance, boolean isFragmentRecyclerView, boolean isTop) {
                notifyRecyclerScrollListener(distance, isFragmentRecyclerView, isTop);
                // 根据内层每次recyclerView滚动回调-更新pullRefreshLayout顶部的状态，决定是否可以下拉刷新
                if (mIsTabViewTop != isTop) {
                    mPullRefreshLayout.setTabViewTop(isTop);
                    mIsTabViewTop = isTop;
                }
            }
        });

        FrameLayout emptyContainer = findViewById(R.id.emptyContainer);
        emptyContainer.addView(mTabFlowView);
        initTabView(pageParam, tabStripImpl, fragment);
    }

    /**
     * Initializes the tab flow view and then rebuilds the outside tab container: it clears the
     * container, hides it until mounting, adds the strip's outside tab view and applies its top
     * padding.
     */
    public void initTabView(MineTabFlowView.HomeFlowPageParam pageParam, MineTabFlowView.HomeTabStripInterface<ArrayList<HomeSectionItem>> tabStripImpl, Fragment fragment) {

        mTabFlowView.init(pageParam, tabStripImpl);
        mOutTabView.removeAllViews();
        if (mOutTabView != null) {
            // 初始不展示吸顶Tab
            mOutTabView.setVisibility(View.INVISIBLE);
            // When the strip returns no outside tab view, the container stays empty but still gets
            // the top padding.
            if (tabStripImpl.getOutTabView(mTabFlowView.getViewPager()) != null) {
                mOutTabView.addView(tabStripImpl.getOutTabView(mTabFlowView.getViewPager()), new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
            }
             mOutTabView.setPadding(0, tabStripImpl.getOutTabPaddingTop(), 0, 0);
        }
        // Sizing runs last, after the pager exists, using the height the strip reports.
        mTabFlowView.initSize(fragment, tabStripImpl.getViewPagerHeight());

    }

    public void setCanRefresh(boolean canPullDown, boolean canSecondAction) {
        setEnableRefresh(canPullDown, canSecondAction);
    }

    /**
     * Provider setup: here the inner scroll listener only forwards events and never changes the
     * pull layout's top state, unlike the page-param overload.
     */
    public void init(MineFlowPageParamProvider paramProvider, MineTabFlowView.HomeTabStripInterface<ArrayList<HomeSectionItem>> tabStripImpl, Fragment fragment) {

        mTabStripImpl = tabStripImpl;
        mTabFlowView = new MineTabFlowView(getContext());
        mTabFlowView.setOnRecyclerScrollListener(new OnRecyclerScrollListener(){
            @Override
            public void onRecyclerScroll(int distance, boolean isFragmentRecyclerView, boolean isTop) {
                notifyRecyclerScrollListener(distance, isFragmentRecyclerView, isTop);
            }
        });

        FrameLayout emptyContainer = findViewById(R.id.emptyContainer);
        emptyContainer.addView(mTabFlowView);
        mTabFlowView.init(paramProvider, tabStripImpl);
        // 初始不展示吸顶Tab
        mOutTabView.setVisibility(View.INVISIBLE);
        mOutTabView.addView(tabStripImpl.getOutTabView(mTabFlowView.getViewPager()), new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        mOutTabView.setPadding(0, tabStripImpl.getOutTabPaddingTop(), 0, 0);
        mTabFlowView.initSize(fragment, tabStripImpl.getViewPagerHeight());
    }

    public void setEnableRefresh(boolean canPullDown, boolean canSecondAction) {
        mPullRefreshLayout.setCanRefresh(canPullDown, canSecondAction);
    }

    public void setOnRefreshListener(PullRefreshLayout.OnRefreshListener onRefreshListener) {
        mOnRefreshListener = onRefreshListener;
    }

    public void setOnScrollListener(RecyclerView.OnScrollListener onScrollListener) {
        mOnScrollListener = onScrollListener;
    }

    public void setOnHeaderScrollListener(PullRefreshLayout.OnHeaderScrollListener onHeaderScrollListener) {
        mOnHeaderScrollListener = onHeaderScrollListener;
    }

    /**
     * Registers the tab flow binder under the strip's view type, so the flow section is drawn by
     * MineTabFlowView. If the section is missing, it is appended to the list from getData. For
     * example, 5 sections plus an appended flow section give a size of 6 and mFlowBindPos=5; a
     * null section gives -1.
     */
    public void setAdapter(MultiRecyclerAdapter<HomeSection> adapter, HomeSection section, boolean homeNeedObjAnim) {
        // mTabStripImpl and mTabFlowView come from init, so init must run before this.
        adapter.register(mTabStripImpl.getViewType(), mTabFlowView.getTabFlowBinder());
        List<HomeSection> curDataList = adapter.getData();
        if (section != null && !adapter.getData().contains(section)) {
            // 写死激活的tab对应的模块，添加到列表末尾
            curDataList.add(section);
        }
        mCurAdapter = adapter;
        mRecyclerView.setAdapter(adapter);

        // 记录二楼和下楼流模块绑定的列表位置
        mFlowBindPos = (section != null && adapter.getData().size() > 0) ? adapter.getData().size() - 1 : -1;

        updateFlowData(section, homeNeedObjAnim);
    }

    public void updateViewPagerHeight(int height){
        mTabFlowView.updateViewPagerHeight(height);
    }

    /**
     * Passes items to the inner flow only when the section's view type matches the binder's type
     * string and its body holds at least one item; any other input leaves the flow unchanged.
     */
    public void updateFlowData(HomeSection homeSection, boolean homeNeedObjAnim) {
        if (homeSection != null
            && TextUtils.equals(homeSection.mViewType, getTabFlowView().getTabFlowBinder().getViewTypeStr())
            && (homeSection.mBody != null)
            && (homeSection.mBody.mItems != null)
            && (homeSection.mBody.mItems.size() > 0)) {
            mTabFlowView.updateData(homeSection.mBody.mItems, homeNeedObjAnim);
        }
    }

    /**
     * Stops the nested scroll first, then puts the inner list and then the outer list at the top,
     * so nothing keeps moving after the jump.
     */
    public void scroll2Top() {
        mRecyclerView.stopNestedScroll();
        mTabFlowView.setFragmentScroll2Top(-1); // 将内部的子RecyclerView置顶
        mLayoutManager.scrollToPositionWithOffset(0, 0);
        // 此处调用tab二楼吸顶及下拉刷新等入口认定当前处于顶部
        mPullRefreshLayout.setTabViewTop(true);
    }

    /**
     * 从内层tabFragment部分向上滚动时，手动调用外层的recyclerView滚动（scrollBy），表现为一体的效果
     */
    public void scrollOutRecyclerViewBy(int dy) {
        // post runs scrollBy on a later pass of the main thread message loop, not inside the
        // current inner scroll callback.
        mRecyclerView.post(new Runnable() {
            @Override
            public void run() {
                mRecyclerView.scrollBy(0, dy);
            }
        });
    }
    /**
     * Smoothly scrolls the outer list to the bound flow section; does nothing while no section is
     * bound.
     */
    public void scroll2TabBinder() {
        if (mFlowBindPos == -1) {
            return;
        }
        // 下楼tab流模块和二楼吸顶tab都绑定的同一个流模块，无论哪个都可以
        mLayoutManager.startSmoothScroll(mFlowBindPos);
    }
    /**
     * 外层的主recyclerView中，绑定内层tab流模块的位置
     */
    public int getTabBindPos() {
        return mFlowBindPos;
    }

    public RecyclerView getCurRecyclerViewInFragment() {
        return mTabFlowView.getCurRecyclerViewInFragment();
    }

    public void onFlowError() {
        mTabFlowView.onFlowError();
    }

    public void abortAnim() {
        mRecyclerView.stopNestedScroll();
    }

    public MultiRecyclerAdapter getCurAdapter() {
        return mCurAdapter;
    }


    /**
     * Runs on every outer scroll. It first performs any pending inner reset to the top, then calls
     * notifyWhenFlowFragmentShow while the bound index is on screen. For example, with first=3 and
     * last=6, mFlowBindPos=5 notifies and 7 returns early.
     */
    private void handleTabMountingWithScroll(RecyclerView recyclerView) {
        if (mFlowBindPos == -1) {
            return;
        }

        if (mIsNeedTabFragmentScroll2Top) {
            // Uses the pager's current page, or -1 when there is no pager.
            mTabFlowView.setFragmentScroll2Top(mTabFlowView.getViewPager() != null ? mTabFlowView.getViewPager().getCurrentItem() : -1);
            mIsNeedTabFragmentScroll2Top = false;
        }

        LinearLayoutManager layoutManager = ((LinearLayoutManager)recyclerView.getLayoutManager());
        if (layoutManager == null) {
            return;
        }
        // An empty list reports -1 for both positions, so any bound index of 0 or more fails the
        // range check below.
        int firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition();
        int lastVisibleItemPosition = layoutManager.findLastVisibleItemPosition();

        if (mFlowBindPos < firstVisibleItemPosition || mFlowBindPos > lastVisibleItemPosition){
            return;
        }

        mTabFlowView.notifyWhenFlowFragmentShow();
    }

    public MineTabFlowView getTabFlowView() {
        return mTabFlowView;
    }

    public void stopRefresh() {
        mPullRefreshLayout.stopRefresh();
    }

    public void addOnRecyclerScrollListener(OnRecyclerScrollListener onRecyclerScrollListener) {
        mOnRecyclerScrollListeners.add(onRecyclerScrollListener);
    }

    /**
     * The delay is passed unchanged to the pull layout's startRefresh.
     */
    public void refresh(long delay) {
        mPullRefreshLayout.startRefresh(delay);
    }

    public void refresh() {
        mPullRefreshLayout.startRefresh();
    }

    /**
     * Turning off clipping lets items scroll up through the top padding instead of being cut off
     * at its edge.
     */
    public void setRecyclerClipPadding(int top) {
        mRecyclerView.setClipToPadding(false);
        mRecyclerView.setPadding(0, top, 0, 0);
    }

    public int getCurHeaderOffset(){
        return mPullRefreshLayout.getCurrentContentViewOffset();
    }

    public PullRefreshLayout getPullRefreshLayout() {
        return mPullRefreshLayout;
    }

    public NestedRecyclerView getRecyclerView() {
        return mRecyclerView;
    }
}
