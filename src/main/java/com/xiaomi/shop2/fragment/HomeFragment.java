/*
 * Builds the shop home screen: a pull-to-refresh list whose header is an auto-scrolling image
 * gallery, topped by a search and cart bar whose colors fade in as the list scrolls. setupViews
 * wires the views and a paging controller, onActivityCreated starts the first load, and
 * getHomeInfoData sends a JSON request whose success callback either rebuilds the list and gallery
 * for page 1 or appends sections for later pages. Scroll events pass through
 * TitleBarScrollListener, which recolors the bar and then forwards them to the paging controller.
 * The fragment is registered with EventBus while its view exists, and it keeps the gallery
 * position across state saves.
 */
package com.xiaomi.shop2.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.xiaomi.mobilestats.StatService;
import com.xiaomi.shop.R;
import com.xiaomi.shop2.ShopApp;
import com.xiaomi.shop2.account.lib.LoginManager;
import com.xiaomi.shop2.entity.HomeInfo;
import com.xiaomi.shop2.entity.HomeSection;
import com.xiaomi.shop2.entity.UserCentralCounterInfo;
import com.xiaomi.shop2.event.Event;
import com.xiaomi.shop2.event.GoLoginEvent;
import com.xiaomi.shop2.io.http.BasePageUIController;
import com.xiaomi.shop2.io.http.HostManager;
import com.xiaomi.shop2.io.http.RequestQueueManager;
import com.xiaomi.shop2.io.http.ShopJSONRequest;
import com.xiaomi.shop2.util.AESUtil;
import com.xiaomi.shop2.util.Coder;
import com.xiaomi.shop2.util.Device;
import com.xiaomi.shop2.util.DeviceUtil;
import com.xiaomi.shop2.util.PreferenceUtil;
import com.xiaomi.shop2.util.ScreenInfo;
import com.xiaomi.shop2.util.ToastUtil;
import com.xiaomi.shop2.utils.ArgbEvaluator;
import com.xiaomi.shop2.utils.ChannelUtils;
import com.xiaomi.shop2.utils.UIAdapter;
import com.xiaomi.shop2.widget.BadgeView;
import com.xiaomi.shop2.widget.CirclePageIndicator;
import com.xiaomi.shop2.widget.LoadingView;
import com.xiaomi.shop2.widget.home.HomeGalleryPagerAdapter;
import com.xiaomi.shop2.widget.home.HomeThemeListAdapter;
import com.xiaomi.shop2.widget.pulltorefresh.SimplePullToRefreshLayout;
import com.xiaomi.shop2.widget.special.AutoScrollViewPager;

import de.greenrobot.event.EventBus;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

public class HomeFragment extends BaseClientFragment {
    private static final String TAG = HomeFragment.class.getSimpleName();

    /**
     * Bundle key under which onSaveInstanceState stores the gallery pager position and
     * createContentView reads it back.
     */
    private static final String VIEWPAGER_CURRENT_INDEX = "viewpager_current_index";
    /**
     * Used as the gallery header's minimum height whenever the header is shown.
     */
    private static final int GALLERY_PHOTO_BOX_HEIGHT =
            UIAdapter.getInstance().getWidgetPxValue(UIAdapter.HOME_GALLERY_HEIGHT);
    private static final int BIGIMGAE_PHOTO_BIG_BOX_HEIGHT =
            UIAdapter.getInstance().getWidgetPxValue(UIAdapter.HOME_BIGIMAGE_HEIGHT);

    private HomeThemeListAdapter mListAdapter;
    private Request mBaseRequest;
    private View mHeaderGalleryHeaderView;
    private AutoScrollViewPager mViewPager;
    private CirclePageIndicator mIndicator;
    private HomeGalleryPagerAdapter mPagerAdapter;
    private LoadingView mLoadingView;
    private SimplePullToRefreshLayout mRefreshLayout;
    private Handler mHandler = new Handler(Looper.getMainLooper());

    private ListView mListView;
    private View mHomeTitleLayout;
    private TextView mHomeSearchText;
    private GradientDrawable mSearchBgDrawable;
    private Drawable mSearchDrawable;
    private BasePageUIController<HomeSection> mPageUIController;
    /**
     * Gallery position to restore; 0 means none was saved, and updateIndicator then picks a start
     * position itself.
     */
    private int mCurrentItemIndex = 0;
    private BadgeView mCartCountView;
    /**
     * Created with the fragment so setTitlebarHandler can install it before the paging controller
     * exists; it gets its delegate later in setupViews.
     */
    private TitleBarScrollListener mTitleBarScrollListener = new TitleBarScrollListener();

    @Override
    protected View createContentView(LayoutInflater inflater, Bundle savedInstanceState) {
        mTitleBar.setVisibility(View.GONE);

        // setupViews runs before the saved index is read, so the index is in place by the time a
        // load result reaches updateIndicator.
        View view = inflater.inflate(R.layout.home_fragment, null, false);
        setupViews(view);

        if (savedInstanceState != null) {
            mCurrentItemIndex = savedInstanceState.getInt(VIEWPAGER_CURRENT_INDEX, 0);
        }
        // Matched by the unregister in onDestroyView, so the onEvent handlers only run while the
        // view exists.
        EventBus.getDefault().register(this);
        return view;
    }


    /**
     * Called by EventBus for login events and opens the account screen.
     */
    public void onEvent(GoLoginEvent event) {
    	gotoAccount();
    }

    @Override
    protected void gotoShoppingCart() {
    	// Starts the cart through an implicit intent that carries only an action and a plugin id
    	// extra, with no explicit target component.
    	Intent intent = new Intent();
        intent.putExtra("pluginId", "102");
        intent.putExtras(new Bundle());
        intent.setAction("com.xiaomi.shop2.pluginRoot");
        getActivity().startActivity(intent);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Needs mPageUIController, which setupViews has already built during createContentView.
        getHomeInfoData();

        updateShoppingCountView();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Auto-scroll resumes when the fragment becomes visible again.
        mViewPager.startAutoScroll();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Pairs with onStart, so the gallery does not keep paging while the fragment is stopped.
        mViewPager.stopAutoScroll();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (mBaseRequest != null) {
            // Cancelling the in-flight request stops its callbacks from working on views that are
            // being torn down.
            mBaseRequest.cancel();
        }

        EventBus.getDefault().unregister(this);

        if(mListView != null) {
            // Detaching the adapters and dropping the references lets the old views be released;
            // createContentView assigns fresh ones if the view is rebuilt.
            mListView.setAdapter(null);
            mListView = null;
        }

        if (mViewPager != null) {
            mViewPager.setAdapter(null);
            mViewPager = null;
        }
    }


    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (mViewPager != null) {
            // The position is saved only while the pager exists, so after onDestroyView the value
            // from the last save is not rewritten.
            mCurrentItemIndex = mViewPager.getCurrentItem();
            outState.putInt(VIEWPAGER_CURRENT_INDEX, mCurrentItemIndex);
        }
    }

    public void onEvent(Event.ShopCounterResponEvent  event) {
        UserCentralCounterInfo mData = event.mData;
        if (mListAdapter != null) {
            // Only redraws the existing rows; the event's data is not passed on to the adapter.
            mListAdapter.notifyDataSetChanged();
        }
    }
    /**
     * 装载首页数据
     */
    private void getHomeInfoData() {
        // Captured as final so the callbacks below judge the page by the index this request was
        // built with, even if the controller moves on before the response arrives.
        final int pageIndex = mPageUIController.getPageIndexVal();
        mPageUIController.setIsFirstRequest(pageIndex == 1);
        // Only the first page may be served from cache; later pages always go to the network.
        mBaseRequest = ShopJSONRequest.builder().setUrl(HostManager.FORMAL_DOMAIN_APP_SHOPAPI + "home/appNew").setClass(HomeInfo.class)
                .setShouldCache(mPageUIController.isFirstPage())
                .addParams("phone_type", Device.DEVICE)
                .addParams("phone_name", DeviceUtil.getDSid())
                .addParams("page_index", pageIndex)
                .addHeader("device", getDeviceId()) // base64(AES(imei))
                .addHeader("city", getCityName()) // base64(cityName)
                .addIgnoreCacheKey("phone_name") // 忽略phone_name
                .setListner(new Response.Listener<HomeInfo>() {

            @Override
                    public void onStart() {
                        mPageUIController.onStart();
                    }

            @Override
            public void onSuccess(HomeInfo response, boolean isResponseFromCache) {
                        // The response can arrive after the fragment is detached, and then the
                        // views must not be touched.
                        if (!isAdded() || getActivity() == null) {
                            return;
                        }
                        boolean isFirstPage = (pageIndex == 1);
                        if (isFirstPage) {
                            // Page 1 replaces the list contents and the gallery; later pages leave
                            // the gallery alone and only append.
                            updateBaseListView(response);
                            updateListHeaderGalleryViewPager(response);
                        }

                        mPageUIController.onSuccess(response.mHomeSections);

                        // Sections from later pages are appended after the controller has handled
                        // the result; a null section list adds nothing.
                        if (!isFirstPage && response.mHomeSections != null) {
                        mListAdapter.addAll(response.mHomeSections);
                        }
                    }

            @Override
            public void onError(VolleyError error) {
                mPageUIController.onError(error);
                    }

            @Override
            public void onFinish() {
                    mPageUIController.onFinish();
                    }
                })
                .setPriority(Request.Priority.HIGH)
                .build();

        RequestQueueManager.getInstance().addRequest(mBaseRequest);
    }

    private String getCityName() {
        // The in-memory city name wins; the stored preference is read only when it is empty, and
        // any non-null result is Base64 encoded.
        String cityName = ShopApp.cityName;
        if (TextUtils.isEmpty(cityName)) {
            cityName = PreferenceUtil.getStringPref(getActivity(), "cityName", "");
        }
        return cityName == null ? "" : Coder.encodeBase64(cityName);
    }

    private String getDeviceId() {
        String device = "";
        try {
            // Yields an empty string both when no IMEI is known and when the UTF-8 conversion
            // throws, so the header always gets a value.
            device = TextUtils.isEmpty(Device.IMEI) ? "" : Coder.encodeBase64(AESUtil.encrypt(Device.IMEI.getBytes("utf-8")));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return device;
    }

    private void setupViews(View view) {
        mRefreshLayout = (SimplePullToRefreshLayout) view.findViewById(R.id.home_fragment_pulltorefreshlayout);
        mRefreshLayout.setOnRefreshListener(new SimplePullToRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A pull-to-refresh drops any running load and resets paging, so the new request
                // starts again from the first page.
                if (mBaseRequest != null) {
                    mBaseRequest.cancel();
                }
                mPageUIController.reset();
                getHomeInfoData();
            }
        });

        mLoadingView = (LoadingView) view.findViewById(com.xiaomi.shop2.R.id.loading);
        // Ties the loading view to the pull-to-refresh layout.
        mLoadingView.bindWithPullToRefreshLayout(mRefreshLayout);

        mHomeTitleLayout = view.findViewById(R.id.home_fragment_titlelayout);
        mHomeSearchText = (TextView) view.findViewById(R.id.home_fragment_search);

        // Must run after the title and search views are found above, because it recolors both;
        // fraction 0 gives the unscrolled look.
        setTitlebarColorFraction(0);

        // The gallery header has to be inflated before initBaseListView, which adds it to the list
        // as a header.
        initListHeaderGalleryViewPager();
        initBaseListView(view);

        // Built after initBaseListView because it needs mListAdapter; it reports an end of data
        // when a page has a null or empty section list.
        mPageUIController = new BasePageUIController<HomeSection>(mLoadingView, mListAdapter) {
            @Override
            protected void getListData() {
                // Skips a paging load while a pull-to-refresh is running, since onRefresh has
                // already started its own request.
                if (mRefreshLayout == null || !mRefreshLayout.isRefreshing()) {
                    getHomeInfoData();
                }
            }

            @Override
            protected boolean dataOver(ArrayList<HomeSection> datas) {
                return datas == null || datas.isEmpty();
            }
        };
        // From here on, scroll events from the list also reach the paging controller through the
        // title bar listener.
        mTitleBarScrollListener.setDelegateListener(mPageUIController);

        mHomeSearchText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StatService.onEvent(getActivity(), "20000000110001001", "");
                Bundle bundle = new Bundle();
                String preCids = ChannelUtils.getNextCid(ShopApp.instance.channelId, "m1");
                bundle.putString("pluginPrevious", preCids);
                startNewPluginActivity("109", bundle);
                getActivity().overridePendingTransition(R.anim.search_in, R.anim.search_out);
            }
        });

        mCartCountView = (BadgeView) view.findViewById(R.id.home_fragment_cartlayout_cartcount);
        view.findViewById(R.id.home_fragment_cartlayout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StatService.onEvent(getActivity(), "20000000110001006", "");
                // Logged-in users go straight to the cart; everyone else sees a toast and is sent
                // to the account screen instead.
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
        // The badge is shown only for a positive count; zero or a negative value hides it.
        if (ShopApp.sShoppingCount > 0) {
            mCartCountView.setVisibility(View.VISIBLE);
            mCartCountView.setCount(ShopApp.sShoppingCount);
        } else {
            mCartCountView.setVisibility(View.GONE);
        }
    }

    @Override
    public void reload(int type) {

    }

    /**
     * 列表装载数据
     */

    private void updateBaseListView(HomeInfo data) {
        // A null response or a null section list leaves the current rows as they are; otherwise
        // the adapter is cleared, refilled and set on the list again.
        if (data != null && data.mHomeSections != null) {
            mListAdapter.clear();
            mListAdapter.updateAdapter(data.mHomeSections);

            mListView.setAdapter(mListAdapter);
        }
    }

    /**
     * 装载焦点图
     */
    private void updateListHeaderGalleryViewPager(HomeInfo data) {
        // Each level of the gallery data is checked; any missing level hides the whole header.
        if (data.mHeaderGallery != null && data.mHeaderGallery.mBody != null && data.mHeaderGallery.mBody.mItems != null) {
            showGalleryHeaderView();
            mPagerAdapter.updateData(data.mHeaderGallery.mBody.mItems);
            // 多于1项时才显示idicator
            if (data.mHeaderGallery.mBody.mItems.size() > 1) {
                updateIndicator();
                mIndicator.setVisibility(View.VISIBLE);
            } else {
                mIndicator.setVisibility(View.GONE);
            }
        } else {
            hideGalleryHeaderView();
        }

    }

    private void updateIndicator() {
        int count = mPagerAdapter.getReallyCount();
        mIndicator.setVisibility(View.VISIBLE);
        mIndicator.setViewPager(mViewPager);
        mIndicator.setRealCount(count);
        mIndicator.setSnap(true);
        mIndicator.setCentered(false);
        mIndicator.setRighted(true);

        // The dot radius scales with screen density, so 4 becomes 8 pixels at density 2.0.
        mIndicator.setRadius(4 * ScreenInfo.getInstance().getScreenDensity());
        mIndicator.setPageColor(0x90ffffff);
        mIndicator.setFillColor(0x00ffffff);
        mIndicator.setStrokeColor(0xffffffff);
        mIndicator.setStrokeWidth(5f);
        // start near the middle of the virtual range, aligned to the first real item
        if (mCurrentItemIndex == 0 || mCurrentItemIndex >= 500) {
            // With 3 real items, 250 % 3 is 1, so the pager starts at 249, which maps to the first
            // item and leaves room to swipe both ways; a saved index of 0 or 500 or more also
            // lands here.
            mViewPager.setCurrentItem(250 - 250 % count);
        } else {
            mViewPager.setCurrentItem(mCurrentItemIndex);
        }
    }

    private void initBaseListView(View view) {
        mListView = (ListView) view.findViewById(android.R.id.list);
        mListAdapter = new HomeThemeListAdapter(getActivity());
        // Header views must be added to a ListView before an adapter is set, and
        // updateBaseListView sets the adapter only after data arrives.
        mListView.addHeaderView(mHeaderGalleryHeaderView);
        setTitlebarHandler();
    }

    private void initListHeaderGalleryViewPager() {
        mHeaderGalleryHeaderView = LayoutInflater.from(getActivity()).inflate(R.layout.home_header_gallery_pager,
                null, false);
        mViewPager = (AutoScrollViewPager) mHeaderGalleryHeaderView.findViewById(R.id.home_gallery_viewpager);

        // Touching the gallery stops the automatic paging.
        mViewPager.setStopScrollWhenTouch(true);
        mViewPager.setStopScrollWhenTouched(true);

        mPagerAdapter = new HomeGalleryPagerAdapter(getActivity());
        mViewPager.setAdapter(mPagerAdapter);

        mIndicator = (CirclePageIndicator) mHeaderGalleryHeaderView.findViewById(R.id.home_gallery_indicator);
        // Paging starts as soon as the pager is built; onStart and onStop then resume and pause
        // it.
        mViewPager.startAutoScroll();
    }

    private void showGalleryHeaderView() {
        if (mHeaderGalleryHeaderView != null) {
            // The indicator gets its natural height back whenever the gallery is shown.
            mIndicator.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
            mHeaderGalleryHeaderView.setVisibility(View.VISIBLE);
            mHeaderGalleryHeaderView.setMinimumHeight(GALLERY_PHOTO_BOX_HEIGHT);
        }
    }

    private void hideGalleryHeaderView() {
        if (mHeaderGalleryHeaderView != null) {
            // Zero heights together with GONE make the header take no space in the list.
            mIndicator.getLayoutParams().height = 0;
            mHeaderGalleryHeaderView.setVisibility(View.GONE);
            mHeaderGalleryHeaderView.setMinimumHeight(0);
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Page start and end stats are sent only when a state id is present.
        if (TextUtils.isEmpty(getStateId())){
            return ;
        } else {
            if (isVisibleToUser) {
                StatService.onPageStart(getActivity(), this, "20000000210001000");
            } else {
                StatService.onPageEnd(getActivity(), this, "20000000210001000");
            }
        }
    }

    private void setTitlebarHandler() {
        mListView.setOnScrollListener(mTitleBarScrollListener);

        mRefreshLayout.setOnStateChangedListener(new SimplePullToRefreshLayout.OnStateChangedListner() {
            @Override
            public void onStateChaned(SimplePullToRefreshLayout.State newState) {
                // The title bar is hidden while the user pulls down and shown again once the
                // layout returns to its reset state.
                if (newState == SimplePullToRefreshLayout.State.PULL_TO_REFRESH) {
                    mHomeTitleLayout.setVisibility(View.GONE);
                } else if (newState == SimplePullToRefreshLayout.State.RESET) {
                    mHomeTitleLayout.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    private void setTitlebarColorFraction(float fraction) {
        int originColor = getResources().getColor(R.color.title_bar_bg_color);
        // The bar keeps its base color but scales the alpha; with a base alpha of 255 and a
        // fraction of 0.5, the cast gives 127.
        int alpha = (int) (Color.alpha(originColor) * fraction);
        int alphaColor = Color.argb(alpha, Color.red(originColor), Color.green(originColor), Color.blue(originColor));
        mHomeTitleLayout.setBackgroundColor(alphaColor);

        // mutate() gives this view its own drawable state, so recoloring it leaves other users of
        // the same background resource untouched.
        GradientDrawable searchBgDrawable = (GradientDrawable) mHomeSearchText.getBackground().mutate();
        int searchBgColorFrom = getResources().getColor(R.color.title_search_text_bg_color_from);
        int searchBgColorTo = getResources().getColor(R.color.title_search_text_bg_color_to);
        // The search box background, icon and hint each blend from their "from" color at fraction
        // 0 to their "to" color at fraction 1.
        int searchBgColor = (Integer) ArgbEvaluator.evaluate(fraction, searchBgColorFrom, searchBgColorTo);
        searchBgDrawable.setColor(searchBgColor);

        int iconColorFrom = getResources().getColor(R.color.title_search_icon_color_from);
        int iconColorTo = getResources().getColor(R.color.title_search_icon_color_to);
        int iconColor = (Integer) ArgbEvaluator.evaluate(fraction, iconColorFrom, iconColorTo);
        // The icon is loaded and mutated again on each call, so the tint never builds up on a
        // drawable that is shared.
        Drawable searchIconDrawable = getResources().getDrawable(R.drawable.icon_home_search_white).mutate();
        searchIconDrawable.setColorFilter(iconColor, PorterDuff.Mode.SRC_IN);
        mHomeSearchText.setCompoundDrawablesWithIntrinsicBounds(searchIconDrawable, null, null, null);

        int hintColorFrom = getResources().getColor(R.color.title_search_hint_text_color_from);
        int hintColorTo = getResources().getColor(R.color.title_search_hint_text_color_to);
        int hintColor = (Integer) ArgbEvaluator.evaluate(fraction, hintColorFrom, hintColorTo);
        mHomeSearchText.setHintTextColor(hintColor);
    }

    /**
     * Wraps the paging controller's scroll listener: it recolors the title bar first and then
     * forwards each event, and it does nothing more while no delegate has been set.
     */
    private class TitleBarScrollListener implements AbsListView.OnScrollListener {

        private AbsListView.OnScrollListener mDelegateListener;

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            if(mDelegateListener != null) {
                mDelegateListener.onScrollStateChanged(view, scrollState);
            }
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                             int totalItemCount) {
            if (mHeaderGalleryHeaderView != null) {
                // The color range covers the distance the header can scroll before its bottom
                // reaches the bottom of the title bar; if the title bar is as tall as the header
                // or taller, nothing is recolored.
                int total = mHeaderGalleryHeaderView.getMeasuredHeight()
                        - mHomeTitleLayout.getMeasuredHeight();
                // The header's top turns negative as it scrolls up, so negating it gives the
                // scrolled distance; a positive top, as during a pull-down, is skipped.
                int curOffset = -mHeaderGalleryHeaderView.getTop();
                if (total > 0 && curOffset >= 0) {
                    float fraction = 1;
                    if (curOffset <= total) {
                        // With a 400 px header and a 100 px title, total is 300; a top of -150
                        // gives 0.5, and anything past 300 keeps the fraction at 1, so the bar is
                        // fully opaque.
                        fraction = curOffset * 1f / total;
                    }

                    setTitlebarColorFraction(fraction);
                }
            }
            if(mDelegateListener != null) {
                mDelegateListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
            }
        }

        public void setDelegateListener(AbsListView.OnScrollListener delegateListener) {
            mDelegateListener = delegateListener;
        }
    }
}
