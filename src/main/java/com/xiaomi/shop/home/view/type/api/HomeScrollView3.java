/*
 * Hosts a home feed in a pull-to-refresh layout that wraps a nested outer RecyclerView, with a
 * HomeTabFlowView (a tab strip and a pager of inner lists) bound as one adapter item and a
 * separate container for an out-of-list tab. Callers use one of the init overloads to build the
 * flow view and tab strip, then call setAdapter to register the flow binder and compute the
 * kingkong and flow positions, which also pushes the first flow data. Scroll events from the outer
 * list and from the inner pages are fanned out to every registered OnRecyclerScrollListener.
 * NestedRecyclerView queries the helper for the current inner list and tab views and reports tab
 * mounting, which queues a scroll-to-top of the inner pages. Refresh and header-scroll callbacks
 * from PullRefreshLayout are forwarded to one replaceable listener each.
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
import com.xiaomi.view.type.model.MainDataBean;

import java.util.ArrayList;
import java.util.HashSet;

public class HomeScrollView3 extends FrameLayout {
    private PullRefreshLayout.OnRefreshListener mOnRefreshListener;
    private RecyclerView.OnScrollListener mOnScrollListener;
    private HomeTabFlowView mTabFlowView;
    private PullRefreshLayout.OnHeaderScrollListener mOnHeaderScrollListener;
    private FrameLayout mOutTabView;
    private NestedRecyclerView mRecyclerView;
    private PullRefreshLayout mPullRefreshLayout;
    /**
     * Last value pushed to PullRefreshLayout.setTabViewTop by the first init overload's listener;
     * it starts true, so the first push happens only after an inner scroll reports a non-top
     * state.
     */
    private boolean mIsTabViewTop = true;
    private HomeTabFlowView.HomeTabStripInterface<ArrayList<HomeSectionItem>> mTabStripImpl;
    /**
     * 选项卡是否需要滚动到顶部
     */
    private boolean mIsNeedTabFragmentScroll2Top;
    /**
     * A set, so adding the same listener twice still notifies it once per event; iteration order
     * is not defined.
     */
    private HashSet<OnRecyclerScrollListener> mOnRecyclerScrollListeners = new HashSet<>();
    private HomeLayoutManager mLayoutManager;
    private MultiRecyclerAdapter mCurAdapter;
    /**
     * Adapter position of the flow item, or -1 when there is no flow section or no data. At -1,
     * handleTabMountingWithScroll and scroll2TabBinder do nothing.
     */
    private int mFlowBindPos = -1;
    /**
     * Index of the first item whose module_key is "fusion_main_kingkong", falling back to
     * mFlowBindPos when none is found.
     */
    private int mKingKongPos = -1;

    public HomeScrollView3(@NonNull Context context) {
        super(context);
        init(context);
    }

    public HomeScrollView3(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

        init(context);
    }

    private void init(Context context) {
        // Inflation must come first, because every findViewById below looks up a view that the
        // inflated layout adds to this frame.
        LayoutInflater.from(context).inflate(R.layout.homev2_lib_view_root, this);

        mPullRefreshLayout = findViewById(R.id.pullView);
        mRecyclerView = (NestedRecyclerView) findViewById(R.id.recyclerView);
        mOutTabView = findViewById(R.id.outTab);

        initTouchView();

        RecyclerView.ItemAnimator itemAnimator = mRecyclerView.getItemAnimator();
        if (itemAnimator != null) {
            // A change duration of 0 makes notifyItemChanged updates apply without the default
            // cross-fade.
            itemAnimator.setChangeDuration(0);
        }

        initRecyclerView(context);
    }

    private void initRecyclerView(Context context) {
        mLayoutManager = new HomeLayoutManager(context);
        mRecyclerView.setLayoutManager(mLayoutManager);
        // Keeps up to 3 off-screen items attached without rebinding them.
        mRecyclerView.setItemViewCacheSize(3);
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Runs before any listener is notified, so a scroll-to-top queued by onTabMounting
                // is applied to the inner page on the next outer scroll.
                handleTabMountingWithScroll(recyclerView);
                if (mTabFlowView != null) {
                    mTabFlowView.setFragmentHideFeedBackViewWithScroll(dy);
                }

                if (mOnScrollListener != null) {
                    mOnScrollListener.onScrolled(recyclerView, dx, dy);
                }

                // canScrollVertically(-1) is false once the list cannot move further up, so true
                // here means the outer list is at its top.
                boolean isRVOnTop = !recyclerView.canScrollVertically(-1);
                // Filters out jitter. A dy of 1 still reaches mOnScrollListener above, but not the
                // recycler listeners or the flow view.
                if (Math.abs(dy) > 1) {
                    notifyRecyclerScrollListener(dy, false, isRVOnTop);
                    if (mTabFlowView != null) {
                        mTabFlowView.onOutRecyclerScroll(dy, false);
                    }
                }
            }
        });
        // Each getter reads the fields at call time, so it returns null (or 0) until init has set
        // the flow view and the tab strip.
        mRecyclerView.setChildRecyclerViewHelper(new NestedRecyclerView.ChildRecyclerViewHelper() {
            @Override
            public RecyclerView getCurRecyclerView() {
                return mTabFlowView == null ? null : mTabFlowView.getCurRecyclerViewInFragment();
            }

            @Override
            public View getInnerTabView() {
                return mTabFlowView == null ? null : mTabFlowView.getInnerTabContainer();
            }

            @Override
            public View getOutTabView() {
                return mOutTabView;
            }

            @Override
            public int getMountingDistance() {
                return mTabStripImpl == null ? 0 : mTabStripImpl.getFlowViewMountingDistance();
            }
        });
        mRecyclerView.addOnActionListener(new NestedRecyclerView.OnActionListener() {
            @Override
            public void onTabMounting(boolean isMounting) {
                if (mTabStripImpl != null) {
                    mTabStripImpl.notifyTabVisibleChanged(isMounting);
                }

                // On unmount, the current inner page is reset now with -1 (the same value
                // handleTabMountingWithScroll passes when there is no pager), and the flag makes
                // the next outer scroll reset the page at the pager's current index. The pull
                // layout is also told the tab view is at the top.
                if (!isMounting) {
                    mIsNeedTabFragmentScroll2Top = true;
                    mPullRefreshLayout.setTabViewTop(true);
                    if (mTabFlowView != null) {
                        mTabFlowView.setFragmentScroll2Top(-1);
                    }
                }

            }

            @Override
            public void onTabViewShow() {

            }

            @Override
            public void onTabViewFirstShow() {
                if (mTabFlowView != null) {
                    mTabFlowView.getTabStripContainerImpl().onFirstShowFlowTab();
                }
            }
        });
    }

    private void notifyRecyclerScrollListener(int dy, boolean isFlowScroll, boolean isRVOnTop) {
        // Null entries are skipped, so add(null) is harmless.
        for (OnRecyclerScrollListener listener: mOnRecyclerScrollListeners) {
            if (listener != null) {
                listener.onRecyclerScroll(dy, isFlowScroll, isRVOnTop);
            }
        }
    }

    private void initTouchView() {
        // These wrappers are registered once, and each callback reads the field at call time, so
        // the setters can swap or clear listeners later without touching PullRefreshLayout; a null
        // listener simply drops the event.
        mPullRefreshLayout.setOnRefreshListener(new PullRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (mOnRefreshListener != null) {
                    mOnRefreshListener.onRefresh();
                }
            }

            @Override
            public void onHeaderStateChanged(HeaderState nowState) {
                if (mOnRefreshListener != null) {
                    mOnRefreshListener.onHeaderStateChanged(nowState);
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
        mPullRefreshLayout.setOnHeaderScrollListener(new PullRefreshLayout.OnHeaderScrollListener() {
            @Override
            public void onHeaderScroll(int scrollState, int headerHeight,
                                       int secondFloorBottomDis,
                                       int appUpdateBottomDis,
                                       int totalOverPullHeight,
                                       int overPullDis) {
                if (mOnHeaderScrollListener != null) {
                    mOnHeaderScrollListener.onHeaderScroll(scrollState, headerHeight,
                            secondFloorBottomDis, appUpdateBottomDis, totalOverPullHeight, overPullDis);
                }
            }
        });
    }

    /**
     * Must run before setAdapter, which dereferences mTabStripImpl and mTabFlowView. Each call
     * creates a new flow view and adds it to emptyContainer.
     */
    public void init(HomeTabFlowView.HomeFlowPageParam pageParam,
                     HomeTabFlowView.HomeTabStripInterface<ArrayList<HomeSectionItem>> tabStripImpl,
                     Fragment fragment) {

        this.mTabStripImpl = tabStripImpl;

        mTabFlowView = new HomeTabFlowView(getContext());
        mTabFlowView.setOnRecyclerScrollListener(new OnRecyclerScrollListener() {
            @Override
            public void onRecyclerScroll(int dy, boolean isFlowScroll, boolean isRVOnTop) {
                notifyRecyclerScrollListener(dy, isFlowScroll, isRVOnTop);

                // Pushes to the pull layout only when the top state changes, so repeated scroll
                // events with the same state cost nothing.
                if (mIsTabViewTop != isRVOnTop) {
                    mPullRefreshLayout.setTabViewTop(isRVOnTop);
                    mIsTabViewTop = isRVOnTop;
                }
            }
        });

        FrameLayout recyclerEmptyContainer = findViewById(R.id.emptyContainer);
        recyclerEmptyContainer.addView(mTabFlowView);

        initTabView(pageParam, tabStripImpl, fragment);
    }

    /**
     * Can be called again to rebuild the tab views. The out-tab container is emptied and made
     * INVISIBLE, which keeps its layout space; NestedRecyclerView decides later when to show it.
     * getOutTabView is called twice, so it is expected to return the same view each time.
     */
    public void initTabView(HomeTabFlowView.HomeFlowPageParam pageParam,
                            HomeTabFlowView.HomeTabStripInterface<ArrayList<HomeSectionItem>> tabStripImpl,
                            Fragment fragment) {
        mTabFlowView.init(pageParam, tabStripImpl);
        mOutTabView.removeAllViews();

        if (mOutTabView != null) {
            mOutTabView.setVisibility(INVISIBLE);
            if (tabStripImpl.getOutTabView(mTabFlowView.getViewPager()) != null) {
                mOutTabView.addView(tabStripImpl.getOutTabView(mTabFlowView.getViewPager())
                        , new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
            }

            mOutTabView.setPadding(0, tabStripImpl.getOutTabPaddingTop(), 0, 0);
        }

        mTabFlowView.initSize(fragment, tabStripImpl.getViewPagerHeight());

    }

    /**
     * Same arguments and effect as setEnableRefresh.
     */
    public void setCanRefresh(boolean canSecondFloor, boolean canRefresh) {
        this.setEnableRefresh(canSecondFloor, canRefresh);
    }

    /**
     * Variant that takes page params from a provider. Unlike the other overload, inner-list
     * scrolls are only forwarded to listeners and never update mIsTabViewTop or the pull layout's
     * tab-top state.
     */
    public void init(FlowPageParamProvider provider, HomeTabFlowView.HomeTabStripInterface<ArrayList<HomeSectionItem>> tabStripImpl, Fragment fragment) {
        this.mTabStripImpl = tabStripImpl;

        mTabFlowView = new HomeTabFlowView(getContext());
        mTabFlowView.setOnRecyclerScrollListener(new OnRecyclerScrollListener() {
            @Override
            public void onRecyclerScroll(int dy, boolean isFlowScroll, boolean isRVOnTop) {
                notifyRecyclerScrollListener(dy, isFlowScroll, isRVOnTop);
            }
        });

        FrameLayout recyclerEmptyContainer = findViewById(R.id.emptyContainer);
        recyclerEmptyContainer.addView(mTabFlowView);
        mTabFlowView.init(provider, tabStripImpl);

        mOutTabView.setVisibility(INVISIBLE);
        mOutTabView.addView(tabStripImpl.getOutTabView(mTabFlowView.getViewPager())
                , new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        mOutTabView.setPadding(0, tabStripImpl.getOutTabPaddingTop(), 0, 0);

        mTabFlowView.initSize(fragment, tabStripImpl.getViewPagerHeight());
    }

    public void setEnableRefresh(boolean canSecondFloor, boolean canRefresh) {
        mPullRefreshLayout.setCanRefresh(canSecondFloor, canRefresh);
    }

    public void setOnRefreshListener(PullRefreshLayout.OnRefreshListener onRefreshListener) {
        this.mOnRefreshListener = onRefreshListener;
    }

    public void setOnScrollListener(RecyclerView.OnScrollListener onScrollListener) {
        this.mOnScrollListener = onScrollListener;
    }

    public void setOnHeaderScrollListener(PullRefreshLayout.OnHeaderScrollListener onHeaderScrollListener) {
        this.mOnHeaderScrollListener = onHeaderScrollListener;
    }

    /**
     * Registers the flow binder under the tab strip's view type, makes sure data exists, appends
     * kingKong if it is absent, then derives the positions. For example, with data [A, K, B, C],
     * where K has the kingkong key, and a non-null flowSection, mKingKongPos is 1 and mFlowBindPos
     * is 3.
     */
    public void setAdapter(MultiRecyclerAdapter<MainDataBean> adapter,
            HomeSection flowSection, MainDataBean kingKong,
            boolean needAnim) {

        adapter.register(mTabStripImpl.getViewType(), mTabFlowView.getTabFlowBinder());

        if (adapter.getData() == null) {
            adapter.setmData(new ArrayList<>());
        }
        // contains relies on MainDataBean equality, so an equal bean already in the list is not
        // added twice.
        if (kingKong != null && !adapter.getData().contains(kingKong)) {
            adapter.getData().add(kingKong);
        }
        mKingKongPos = getKingKongPos(adapter.getData());
        mCurAdapter = adapter;
        mRecyclerView.setAdapter(adapter);

        // The flow item is assumed to be the last data entry; the position is -1 when flowSection
        // is null or the list is empty.
        mFlowBindPos = (flowSection == null || adapter.getData().size() <= 0) ? -1 : adapter.getData().size() - 1;
        if (mKingKongPos == -1) {
            mKingKongPos = mFlowBindPos;
        }
        updateFlowData(flowSection, needAnim);
    }

    /**
     * Linear scan that returns the first match; empty or null data gives -1.
     */
    private int getKingKongPos(ArrayList<MainDataBean> data) {
        if (data == null || data.size() == 0) {
            return -1;
        }

        for (int i = 0; i < data.size(); i++) {
            if (TextUtils.equals(data.get(i).module_key, "fusion_main_kingkong")) {
                return i;
            }
        }
        return -1;
    }

    public void updateViewPagerHeight(int height) {
        mTabFlowView.updateViewPagerHeight(height);
    }

    public HomeTabFlowView getTabFlowView() {
        return mTabFlowView;
    }

    public void updateFlowData(HomeSection flowSection, boolean needAnim) {
        // Ignores sections whose view type string differs from the flow binder's, so the flow view
        // only ever receives data for its own type.
        if (flowSection == null || !TextUtils.equals(flowSection.mViewType, getTabFlowView().getTabFlowBinder().getViewTypeStr())) {
            return;
        }
        // A section with no items leaves the flow view's current data as it is.
        if (flowSection != null && flowSection.mBody != null && flowSection.mBody.mItems != null && flowSection.mBody.mItems.size() > 0) {
            mTabFlowView.updateData(flowSection.mBody.mItems, needAnim);
        }
    }

    public void scroll2Top() {
        // The nested fling is stopped first so it cannot fight the jump; the inner page is then
        // reset before the outer list returns to offset 0.
        mRecyclerView.stopNestedScroll();
        mTabFlowView.setFragmentScroll2Top(-1);
        mLayoutManager.scrollToPositionWithOffset(0, 0);
        mPullRefreshLayout.setTabViewTop(true);
    }

    public void scrollOutRecyclerViewBy(final int totalDy) {
        // Posting defers the scroll until after the current frame or layout pass. A positive
        // totalDy moves the content up, toward later items.
        mRecyclerView.post(new Runnable() {
            @Override
            public void run() {
                mRecyclerView.scrollBy(0, totalDy);
            }
        });
    }

    public void scroll2TabBinder() {
        // Does nothing when no flow position has been computed.
        if (mFlowBindPos == -1) return;
        mLayoutManager.startSmoothScroll(mFlowBindPos);
    }

    public int getTabBindPos() {
        return mFlowBindPos;
    }

    public int getKingKongPos() {
        return mKingKongPos;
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
     * 处理选项卡吸附事件，以及通知
     *
     * @param recyclerView
     */
    private void handleTabMountingWithScroll(@NonNull RecyclerView recyclerView) {
        // Does nothing until setAdapter has found a flow position. The pending inner scroll-to-top
        // is applied once and the flag is then cleared.
        if (mFlowBindPos == -1) return;
        if (mIsNeedTabFragmentScroll2Top) {
            mTabFlowView.setFragmentScroll2Top(
                    mTabFlowView.getViewPager() != null ? mTabFlowView.getViewPager().getCurrentItem() : -1);
            mIsNeedTabFragmentScroll2Top = false;
        }
        LinearLayoutManager layoutManager1 = (LinearLayoutManager) recyclerView.getLayoutManager();

        if (layoutManager1 == null) return;

        int firstVisiblePosition = layoutManager1.findFirstVisibleItemPosition();
        int lastVisiblePosition = layoutManager1.findLastVisibleItemPosition();
        // Inclusive range check. With first = 2 and last = 5, position 5 counts as visible. An
        // empty list reports -1 for both, so a valid position never matches.
        boolean isTabBinderVisible = mFlowBindPos >= firstVisiblePosition && mFlowBindPos <= lastVisiblePosition;
        if (isTabBinderVisible) {
            // Called on every scroll frame while the flow item is on screen, not only on the first
            // appearance.
            mTabFlowView.notifyWhenFlowFragmentShow();
        }
    }

    public void stopRefresh() {
        mPullRefreshLayout.stopRefresh();
    }

    public void addOnRecyclerScrollListener(OnRecyclerScrollListener onRecyclerScrollListener) {
        this.mOnRecyclerScrollListeners.add(onRecyclerScrollListener);
    }

    public void refresh(long delayTime) {
        mPullRefreshLayout.startRefresh(delayTime);
    }

    public void refresh() {
        mPullRefreshLayout.startRefresh();
    }

    public void setRecyclerClipPadding(int clipPadding) {
        // Turning off clipToPadding lets items scroll through the top padding instead of being cut
        // off at it.
        mRecyclerView.setClipToPadding(false);
        mRecyclerView.setPadding(0, clipPadding, 0, 0);
    }

    public int getCurHeaderOffset() {
        // Current content offset of the pull layout, as reported by its
        // getCurrentContentViewOffset.
        return mPullRefreshLayout.getCurrentContentViewOffset();
    }

    public PullRefreshLayout getPullRefreshLayout() {
        return mPullRefreshLayout;
    }

    public NestedRecyclerView getRecyclerView() {
        return mRecyclerView;
    }
}
