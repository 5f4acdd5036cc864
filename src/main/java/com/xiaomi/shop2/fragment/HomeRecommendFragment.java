/*
 * Shows the home recommendation page: a pull-to-refresh list of sections fetched from the shop
 * API, plus search, cart and channel shortcuts. setupViews builds the views and a BaseUIController
 * when the view is created, then onActivityCreated sends the first request, whose response flows
 * through that controller into updateBaseListView. Pull-to-refresh and reload send the same
 * request again. The fragment listens on EventBus between createContentView and onDestroyView, and
 * pauses tagged Picasso image loads while the list scrolls.
 */
package com.xiaomi.shop2.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

import com.android.volley.Request;
import com.squareup.picasso.Picasso;
import com.xiaomi.mobilestats.StatService;
import com.xiaomi.shop.R;
import com.xiaomi.shop2.ShopApp;
import com.xiaomi.shop2.account.lib.LoginManager;
import com.xiaomi.shop2.entity.HomeInfo;
import com.xiaomi.shop2.entity.UserCentralCounterInfo;
import com.xiaomi.shop2.event.Event;
import com.xiaomi.shop2.io.http.BaseUIController;
import com.xiaomi.shop2.io.http.HostManager;
import com.xiaomi.shop2.io.http.RequestQueueManager;
import com.xiaomi.shop2.io.http.ShopJSONRequest;
import com.xiaomi.shop2.util.Device;
import com.xiaomi.shop2.util.DeviceUtil;
import com.xiaomi.shop2.util.PicUtil;
import com.xiaomi.shop2.util.ToastUtil;
import com.xiaomi.shop2.utils.ChannelUtils;
import com.xiaomi.shop2.widget.BadgeView;
import com.xiaomi.shop2.widget.LoadingView;
import com.xiaomi.shop2.widget.home.HomeThemeListAdapter;
import com.xiaomi.shop2.widget.pulltorefresh.SimplePullToRefreshLayout;

import de.greenrobot.event.EventBus;

/**
 * 首页
 */
public class HomeRecommendFragment extends BaseClientFragment {

    private static final String TAG = HomeRecommendFragment.class.getSimpleName();
    /**
     * Holds only the most recently built request; each refresh or reload replaces it, so
     * onDestroyView can cancel just that one.
     */
    private Request mBaseRequest;
    private LoadingView mLoadingView;
    private HomeThemeListAdapter mListAdapter;
    private PicassoPauseScrollListener mPauseScrollListener;
    private ListView mListView;
    private BaseUIController<HomeInfo> mBaseUIController;
    private SimplePullToRefreshLayout mRefreshLayout;
    private BadgeView mCartCountView;

    public HomeRecommendFragment() {

    }

    @Override
    protected View createContentView(LayoutInflater inflater, Bundle savedInstanceState) {
        // The page provides its own search and cart bar in its layout, so the shared title bar is
        // hidden.
        mTitleBar.setVisibility(View.GONE);
        View view = inflater.inflate(R.layout.home_recommend_fragment, null, false);
        setupViews(view);
        // Registration here is matched by the unregister in onDestroyView, so each created view
        // registers exactly once.
        EventBus.getDefault().register(this);
        return view;
    }

    @Override
    protected void gotoShoppingCart() {
        Intent intent = new Intent();
        intent.putExtra("pluginId", "102");
        intent.putExtras(new Bundle());
        intent.setAction("com.xiaomi.shop2.pluginRoot");
        getActivity().startActivity(intent);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs after createContentView, so mBaseUIController already exists when the request is
        // built with it as listener.
        getHomeRecommendInfoData();
        updateShoppingCountView();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (mBaseRequest != null) {
            // Cancelling stops a late response from reaching the controller once the view is gone.
            mBaseRequest.cancel();
        }
        EventBus.getDefault().unregister(this);
        if (mListView != null) {
            // Detaching the adapter and nulling mListView makes onRefreshUI skip any response that
            // still arrives after this point.
            mListView.setAdapter(null);
            mListView = null;
        }
    }

    public void onEvent(Event.ShopCounterResponEvent event) {
        UserCentralCounterInfo mData = event.mData;
        if (mListAdapter != null) {
            // Only redraws the current sections; the event's data is not used for the refresh.
            mListAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Shared by the first load, pull-to-refresh and reload. The result is delivered through
     * mBaseUIController, which drives the loading view and calls onRefreshUI on success.
     */
    private void getHomeRecommendInfoData() {
        mBaseRequest = ShopJSONRequest.builder()
                .setUrl(getPageUrl())
                .setClass(HomeInfo.class)
                .addParams("version", "4")
                .addParams("phone_type", Device.DEVICE)
                .addParams("phone_name", DeviceUtil.getDSid())
                .addIgnoreCacheKey("phone_name")
                .setListner(mBaseUIController)
                .setPriority(Request.Priority.HIGH)
                .build();
        RequestQueueManager.getInstance().addRequest(mBaseRequest);
    }

    /**
     * Protected so a subclass can point the same page logic at another endpoint.
     */
    protected String getPageUrl() {
        return HostManager.FORMAL_DOMAIN_APP_SHOPAPI + "home/recommend";
    }


    private void setupViews(View view) {
        mRefreshLayout = (SimplePullToRefreshLayout) view.findViewById(R.id.home_fragment_pulltorefreshlayout);
        mRefreshLayout.setOnRefreshListener(new SimplePullToRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getHomeRecommendInfoData();
            }
        });
        mLoadingView = (LoadingView) view.findViewById(com.xiaomi.shop2.R.id.loading);
        // Binding links the loading view to the pull-to-refresh layout, so mRefreshLayout must be
        // found before this call.
        mLoadingView.bindWithPullToRefreshLayout(mRefreshLayout);
        initBaseListView(view);
        mBaseUIController = new BaseUIController<HomeInfo>(this, mLoadingView) {
            @Override
            protected void onRefreshUI(HomeInfo response) {
                // The response can arrive after the fragment is detached or its view destroyed, so
                // both are checked before touching the list.
                if (isAdded() && mListView != null) {
                    updateBaseListView(response);
                }
            }
        };
        view.findViewById(R.id.home_fragment_search).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StatService.onEvent(getActivity(), "20000000110001001", "");
                Bundle bundle = new Bundle();
                // The previous channel id passed to the search screen is derived from the app's
                // current channel id and "m1".
                String preCids = ChannelUtils.getNextCid(ShopApp.instance.channelId,"m1");
                bundle.putString("pluginPrevious", preCids);
                startNewPluginActivity("109", bundle);
                // Must follow startNewPluginActivity so the custom search transition replaces the
                // default one.
                getActivity().overridePendingTransition(R.anim.search_in, R.anim.search_out);
            }
        });


        mCartCountView = (BadgeView) view.findViewById(R.id.home_fragment_cartlayout_cartcount);
        view.findViewById(R.id.home_fragment_cartlayout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StatService.onEvent(getActivity(), "20000000110001006", "");
                // Only logged-in users reach the cart; others see a toast and are sent to the
                // account flow.
                if (LoginManager.getInstance().hasLogin()) {
                    gotoShoppingCart();
                } else {
                    ToastUtil.show(ShopApp.instance.getString(R.string.login_before_check_shopping_cart));
                    gotoAccount();
                }
            }
        });
        view.findViewById(R.id.home_fragment_channel_view).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                startNewPluginActivity("150", bundle);
            }
        });

    }

    @Override
    protected void updateShoppingCountView() {
        super.updateShoppingCountView();
        // Example: a count of 3 shows the badge with 3, while 0 hides it. This needs
        // mCartCountView, so it is only valid after setupViews.
        if (ShopApp.sShoppingCount > 0) {
            mCartCountView.setVisibility(View.VISIBLE);
            mCartCountView.setCount(ShopApp.sShoppingCount);
        } else {
            mCartCountView.setVisibility(View.GONE);
        }
    }

    @Override
    public void reload(int position) {
        getHomeRecommendInfoData();
    }

    private void updateBaseListView(HomeInfo data) {
        // A null response or missing section list leaves the current content unchanged.
        if (data != null && data.mHomeSections != null) {
            mListAdapter.clear();
            mListAdapter.updateAdapter(data.mHomeSections);
            // The adapter is attached only when the first data arrives, so the list stays empty
            // until then. Setting it again on later refreshes is harmless.
            mListView.setAdapter(mListAdapter);
        }
    }

    private void initBaseListView(View view) {

        mListView = (ListView) view.findViewById(android.R.id.list);
        mListAdapter = new HomeThemeListAdapter(getActivity());
        // Kept as a field so the same listener instance stays on the list for the fragment's
        // lifetime.
        mPauseScrollListener = new PicassoPauseScrollListener();
        mListView.setOnScrollListener(mPauseScrollListener);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Page start and end events are recorded only when getStateId returns a non-empty id.
        if (!TextUtils.isEmpty(getStateId())) {
            if (isVisibleToUser) {
                StatService.onPageStart(getActivity(), this,"20000000210005000");
            } else {
                StatService.onPageEnd(getActivity(), this,"20000000210005000");
            }
        }
    }

    /**
     * Pauses every Picasso request tagged "home_theme_image_group" while the list is being dragged
     * or flung, and resumes them once scrolling goes idle. This holds back image decoding during
     * motion.
     */
    private static class PicassoPauseScrollListener implements AbsListView.OnScrollListener {

        private AbsListView.OnScrollListener mDelegateListener;

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            final Picasso picasso = PicUtil.getInstance().getPicasso();
            if (scrollState == SCROLL_STATE_IDLE) {
                picasso.resumeTag("home_theme_image_group");
            } else {
                picasso.pauseTag("home_theme_image_group");
            }
            // Each scroll callback is forwarded to an optional second listener, so callers can
            // observe scrolling without replacing this one.
            if (mDelegateListener != null) {
                mDelegateListener.onScrollStateChanged(view, scrollState);
            }
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            if (mDelegateListener != null) {
                mDelegateListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
            }
        }

        public void setDelegateListener(AbsListView.OnScrollListener delegateListener) {
            this.mDelegateListener = delegateListener;
        }
    }
}
