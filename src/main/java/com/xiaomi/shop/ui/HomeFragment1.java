/*
 * Builds a scrolling home page from loaded theme data: an optional big image on top, then an
 * auto-scrolling gallery, star, topic and product sections, and a footer, all placed in one
 * vertical container. The loader result flows through onLoadFinished into updateHomeThemeUI, which
 * clears the container and re-adds the reused header views and freshly built item views in a fixed
 * order. When a big image exists, a scroll listener waits until the user scrolls past a threshold,
 * then removes it, shows the gallery and starts auto scrolling. Flags record that switch so later
 * reloads skip the big image. A Wi-Fi check at view creation decides whether the welcome banner
 * appears and supplies the id it passes on.
 */
package com.xiaomi.shop.ui;

import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.squareup.picasso.Picasso;
import com.xiaomi.shop.R;
import com.xiaomi.shop.activity.BaseActivity;
import com.xiaomi.shop.activity.MainActivity;
import com.xiaomi.shop.activity.WelcomeMiHomeActivity;
import com.xiaomi.shop.adapter.HomeGalleryPagerAdapter;
import com.xiaomi.shop.adapter.view.HomeProductsItemView;
import com.xiaomi.shop.adapter.view.HomeStarItemView;
import com.xiaomi.shop.adapter.view.HomeTopicItemView;
import com.xiaomi.shop.loader.BaseLoader;
import com.xiaomi.shop.loader.HomeThemeInfoLoader;
import com.xiaomi.shop.model.HomeThemeInfo;
import com.xiaomi.shop.model.HomeThemeItem;
import com.xiaomi.shop.model.HomeThemeProductItem;
import com.xiaomi.shop.model.HomeThemeStarItem;
import com.xiaomi.shop.model.HomeThemeTopicItem;
import com.xiaomi.shop.util.HomeThemeItemClick;
import com.xiaomi.shop.util.MihomeInfoUtil;
import com.xiaomi.shop.util.ScreenInfo;
import com.xiaomi.shop2.utils.UIAdapter;
import com.xiaomi.shop.widget.AutoScrollViewPager;
import com.xiaomi.shop.widget.EmptyLoadingView;
import com.xiaomi.shop.widget.ObservableScrollView;
import com.xiaomi.shop.widget.vpi.CirclePageIndicator;
import com.xiaomi.shop.xmsf.account.LoginManager;

import java.util.ArrayList;

/**
 * Acts as its own loader callback for HOME_LOADER: the loader is built in onCreateLoader and its
 * result is handled in onLoadFinished.
 */
public class HomeFragment1 extends BaseFragment implements
        LoaderManager.LoaderCallbacks<HomeThemeInfoLoader.Result> {
    private static final int HOME_LOADER = 0;

    private AutoScrollViewPager mViewPager;
    private FrameLayout mBigImageFrameLayout;
    private CirclePageIndicator mIndicator;
    private ObservableScrollView mScrollView;
    private LinearLayout mContainerLayout;
    private HomeGalleryPagerAdapter mPagerAdapter;

    private View mFooterView;
    private View mGalleryHeaderView; 
    private View mHeaderBigImageLayout;
    private View mTransparentDummyHeaderView;
    private View mUpIconView;

    // First gallery item, shown in the big image layout
    private HomeThemeItem mFirstHomeInfo;
    private ImageView mBigImageView;
    private RelativeLayout mMihomeWelcome;
    private EmptyLoadingView mLoadingView;

    /**
     * Delay passed to every startAutoScroll call, whether from a reload, from onResume or from the
     * switch away from the big image.
     */
    private final static int GALLERY_START_PLAY_DELAY = 4000;
    private final static int GALLERY_PHOTO_BOX_HEIGHT =
            UIAdapter.getInstance().getWidgetPxValue(20);

    /**
     * BIGIMGAE_PHOTO_BIG_BOX_HEIGHT minus GALLERY_PHOTO_BOX_HEIGHT is the scroll threshold past
     * which the big image is dropped. This value alone is also the big frame's minimum height.
     */
    private final static int BIGIMGAE_PHOTO_BIG_BOX_HEIGHT =
            UIAdapter.getInstance().getWidgetPxValue(18);

    /**
     * Set once the big image has been switched away and never reset in this class, so later loads
     * skip the big image and show the gallery at once.
     */
    private boolean mIsAlreayEnClose;
    /**
     * Keeps switchBigImageLayout from starting auto scroll more than once.
     */
    private boolean mIsAlreadyStartAutoScroll;

    /**
     * Id resolved from the Wi-Fi IP and sent as an extra when the welcome banner is tapped. It
     * stays 0 when no id is found.
     */
    private int mMihomeId = 0;
    /**
     * Pager position stored by onSaveInstanceState and restored by initIndicator when it is
     * nonzero.
     */
    private int mCurrentItemIndex = 0;
    private MyObservableScrollViewListener mScrollViewListener =
            new MyObservableScrollViewListener();
    /**
     * Handler shared by the big image click's delayed collapse and the scroll listener's delayed
     * switch. The listener clears all pending work on it before posting.
     */
    private Handler mHandler = new Handler();
    /**
     * False while the big image is shown. switchBigImageLayout sets it to true so that a switch
     * runnable still queued does nothing.
     */
    private boolean mIsSwitchBigImageLayout;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {

        View root = inflater.inflate(R.layout.home_fragment1, container, false);

        mScrollView = (ObservableScrollView) root
                .findViewById(R.id.home_fragment_scrollView);
        mContainerLayout = (LinearLayout) root
                .findViewById(R.id.home_fragment_containerView);
        mLoadingView = (EmptyLoadingView) root.findViewById(R.id.loading);
        mMihomeWelcome = (RelativeLayout) root.findViewById(R.id.mihome_welcome);

        // Header, big image and footer are inflated with no parent, so updateHomeThemeUI can add
        // the same instances to the container on each load.
        mTransparentDummyHeaderView = inflater.inflate(
                R.layout.main_tab_header_view, null);

        mHeaderBigImageLayout = inflater
                .inflate(R.layout.home_big_item1, null);
        inflaterBigImageView(mHeaderBigImageLayout);
        mFooterView = inflater.inflate(R.layout.home_view_footer, null);

        mHeaderBigImageLayout.setVisibility(View.VISIBLE);
        mFooterView.setVisibility(View.VISIBLE);

        // Must run before the check below, because it is what sets mWificonnected.
        initMihomeWifiInfo();
        if (mWificonnected) {
            mMihomeWelcome.setVisibility(View.VISIBLE);
        } else {
            mMihomeWelcome.setVisibility(View.GONE);
        }

        initViewPager();
        return root;
    }

    /**
     * Builds the gallery header once. It stays detached until addGalleryHeaderLayout adds it to
     * the container.
     */
    private void initViewPager() {
        // Init gallery view pager;
        mGalleryHeaderView = LayoutInflater.from(getActivity()).inflate(
                R.layout.home_gallery_pager, null);
        mViewPager = (AutoScrollViewPager) mGalleryHeaderView
                .findViewById(R.id.home_gallery_viewpager);
        mViewPager.setStopScrollWhenTouch(true);
        mViewPager.setStopScrollWhenTouched(true);
        mPagerAdapter = new HomeGalleryPagerAdapter(getActivity());
        mViewPager.setAdapter(mPagerAdapter);
        mIndicator = (CirclePageIndicator) mGalleryHeaderView
                .findViewById(R.id.home_gallery_indicator);
    }

    /**
     * Binds the indicator to the pager and picks a start page. Otherwise the page is 250 rounded
     * down to a multiple of the real item count; for example, with 3 items, 250 - 250 % 3 = 249.
     */
    private void initIndicator() {
        int count = mPagerAdapter.getReallyCount();
        mIndicator.setVisibility(View.VISIBLE);
        mIndicator.setViewPager(mViewPager);
        mIndicator.setRealCount(count);
        mIndicator.setSnap(true);
        mIndicator.setRadius(4.0f * ScreenInfo.getInstance().getScreenDensity());
        mIndicator.setPageColor(0x50CCCCCC);
        mIndicator.setFillColor(0x80CCCCCC);
        mIndicator.setStrokeColor(0x80CCCCCC);
        mIndicator.setStrokeWidth(0);

        // A nonzero saved index below 500 is restored as it is.
        if (mCurrentItemIndex != 0 && mCurrentItemIndex < 250 * 2) {
            mViewPager.setCurrentItem(mCurrentItemIndex);
        } else {
            mViewPager.setCurrentItem(250 - 250 % count);
        }
    }
    private boolean mWificonnected = false;


    /**
     * Finds the big image views. The up icon stays hidden until updateBitImageLayout has an image
     * URL, and tapping it calls collapseBigImageLayout.
     */
    private void inflaterBigImageView(View rootView) {
        mBigImageFrameLayout = (FrameLayout) rootView
                .findViewById(R.id.item_photo_layout);
        mBigImageView = (ImageView) rootView.findViewById(R.id.home_big_photo);

        mUpIconView = rootView.findViewById(R.id.up_icon_layout);
        mUpIconView.setVisibility(View.GONE);

        mUpIconView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                collapseBigImageLayout();
            }
        });
    }

    /**
     * Drops the big image. It detaches the scroll listener so no more switches are posted, shows
     * the gallery, removes the big image layout from the container and starts auto scroll the
     * first time only. Every view is null-checked before use.
     */
    public void switchBigImageLayout() {
        mIsSwitchBigImageLayout = true;
        mIsAlreayEnClose = true;
        if (mScrollView != null) {
            mScrollView.setScrollViewListener(null);
        }

        if (mGalleryHeaderView != null) {
            mGalleryHeaderView.setVisibility(View.VISIBLE);
        }

        if (mContainerLayout != null) {
            mContainerLayout.removeView(mHeaderBigImageLayout);
        }

        if (!mIsAlreadyStartAutoScroll && mViewPager != null) {
            mIsAlreadyStartAutoScroll = true;
            mViewPager.startAutoScroll(GALLERY_START_PLAY_DELAY);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Starts or reconnects HOME_LOADER; its results arrive in onLoadFinished.
        getLoaderManager().initLoader(HOME_LOADER, null, this);

        mFooterView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The footer opens the main screen with the category fragment tag.
                MainActivity.launchMain(getActivity(),
                        "fragment_tag_category");
            }
        });
        mMihomeWelcome.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A user who is not logged in goes to the account screen. Otherwise the welcome
                // screen opens with mMihomeId as an extra.
                boolean bLogin = LoginManager.getInstance().hasLogin();
                if (!bLogin) {
                    ((BaseActivity) getActivity()).gotoAccount();
                }else{
                    Intent i =new Intent();
                    i.setClass(getActivity(),WelcomeMiHomeActivity.class);
                    i.putExtra("com.xiaomi.shop.extra_mihome_id",mMihomeId);
                    startActivity(i);
                }
            }
        });
    }

    @Override
    public void onPause() {
        super.onPause();
        // Auto scroll stops while the page is away; onResume starts it again.
        mViewPager.stopAutoScroll();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Auto scroll restarts only when the gallery is attached to the container and visible. It
        // therefore stays off while the big image is still shown and the gallery is GONE.
        if (mGalleryHeaderView != null && mGalleryHeaderView.getParent() != null
                && mGalleryHeaderView.getVisibility() == View.VISIBLE) {
            mViewPager.startAutoScroll(GALLERY_START_PLAY_DELAY);
        }
    }

    @Override
    public void onLoaderReset(Loader<HomeThemeInfoLoader.Result> loader) {
    }

    @Override
    public Loader onCreateLoader(int id, Bundle bundle) {
        // Returns null for any id other than HOME_LOADER. The new loader is also kept in the
        // mLoader field and reports progress through mLoadingView.
        BaseLoader mLoader = null;
        switch (id) {
            case HOME_LOADER:
                this.mLoader = new HomeThemeInfoLoader(getActivity());
                this.mLoader.setProgressNotifiable(mLoadingView);
                mLoader = this.mLoader;
                break;
            default:
                break;
        }
        return mLoader;
    }

    @Override
    public void onLoadFinished(Loader<HomeThemeInfoLoader.Result> loader,
            HomeThemeInfoLoader.Result data) {

        // A null mHomeThemeInfo leaves the page as it was. updateHomeThemeUI must run first
        // because it sets mFirstHomeInfo, which updateBitImageLayout reads.
        HomeThemeInfo homeThemeInfo = data.mHomeThemeInfo;

        if (homeThemeInfo != null) {
            updateHomeThemeUI(homeThemeInfo);
            updateBitImageLayout();
        }
    }

    /**
     * Loads the big image and, only when its URL is non-empty, shows the up icon and makes the
     * frame clickable. A click opens the item, then after 300 ms scrolls just past the threshold
     * so the listener replaces the big image with the gallery.
     */
    private void updateBitImageLayout() {
        if (mFirstHomeInfo != null) {
            String imgUrl = mFirstHomeInfo.mBigImageUrl;
            if (!TextUtils.isEmpty(imgUrl)) {
                Picasso.with(getActivity()).load(imgUrl)
                        .placeholder(R.drawable.default_pic_small_inverse).into(mBigImageView);
                mBigImageFrameLayout.setMinimumHeight(BIGIMGAE_PHOTO_BIG_BOX_HEIGHT);
                mUpIconView.setVisibility(View.VISIBLE);

                mBigImageFrameLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        HomeThemeItemClick.performItemClick(getActivity(), mFirstHomeInfo);
                        mHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                collapseBigImageLayout();
                            }
                        }, 300);
                    }
                });
            }
        }
    }

    /**
     * Rebuilds the whole page on each load. mFirstHomeInfo keeps its old value when the new
     * gallery list is null or empty.
     */
    private void updateHomeThemeUI(HomeThemeInfo homeThemeInfo) {

        boolean hasBigImage = false;

        if (homeThemeInfo.mGalleryItems != null
                && homeThemeInfo.mGalleryItems.size() > 0) {
            mFirstHomeInfo = homeThemeInfo.mGalleryItems.get(0);
        }

        if (mFirstHomeInfo != null) {
            hasBigImage = !TextUtils.isEmpty(mFirstHomeInfo.mBigImageUrl);
            // Just fetch the gallery first photo into cache.
            Picasso.with(getActivity()).load(mFirstHomeInfo.mImageUrl).fetch();
        }

        // Detaches every view from the last load first. The reused header views would otherwise
        // still have a parent and could not be added again.
        mContainerLayout.removeAllViews();

        // The calls below run in on-screen order: dummy header, big image, gallery, stars, topics,
        // products, footer.
        addTransparentDummyView();

        if (hasBigImage) {
            addBigImageLayout();
        }
        addGalleryHeaderLayout(homeThemeInfo.mGalleryItems, hasBigImage);
        addStartsLayout(homeThemeInfo.mStarItems);
        addTopicsLayout(homeThemeInfo.mTopicItems);
        addProductsLayout(homeThemeInfo.mProductItems);
        addFooterView();
    }

    private void addBigImageLayout() {
        // If the big image was already closed or
        // its url is empty, we will not show the big image;
        if (!mIsAlreayEnClose && mFirstHomeInfo != null
                && !TextUtils.isEmpty(mFirstHomeInfo.mBigImageUrl)) {
            // Reset here so a switch runnable posted after this point is allowed to run.
            mIsSwitchBigImageLayout = false;
            mContainerLayout.addView(mHeaderBigImageLayout);
            // The listener is attached only here, while the big image is part of the container.
            mScrollView.setScrollViewListener(mScrollViewListener);
        }
    }

    private void addFooterView() {
        mContainerLayout.addView(mFooterView);
    }

    private void addTransparentDummyView() {
        mContainerLayout.addView(mTransparentDummyHeaderView);
    }

    private void addGalleryHeaderLayout(ArrayList<HomeThemeItem> mGalleryItems,
            boolean hasBigImage) {

        // A null or empty list adds no gallery at all, so onResume finds no parent and does not
        // start auto scroll.
        if (mGalleryItems != null && mGalleryItems.size() > 0) {
            // Minimum height is GALLERY_PHOTO_BOX_HEIGHT plus 10 density-independent pixels
            // converted with the screen density.
            mGalleryHeaderView.setMinimumHeight((int)(GALLERY_PHOTO_BOX_HEIGHT +
                    10 *ScreenInfo.getInstance().getScreenDensity()));
            mPagerAdapter.updateData(mGalleryItems);
            mContainerLayout.addView(mGalleryHeaderView);

            // If the big image was already closed or
            // the big image does not exist, we will show the gallery;
            if (mIsAlreayEnClose || !mIsAlreayEnClose && !hasBigImage) {
                mGalleryHeaderView.setVisibility(View.VISIBLE);
                mViewPager.startAutoScroll(GALLERY_START_PLAY_DELAY);
            } else {
                mGalleryHeaderView.setVisibility(View.GONE);
            }

            // A single item gets no indicator; two or more bind it through initIndicator.
            if (mGalleryItems.size() > 1) {
                initIndicator();
            } else {
                mIndicator.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Adds one product view per item, drawn and bound from the same item, with no padding view
     * between them.
     */
    private void addProductsLayout(ArrayList<HomeThemeProductItem> mProductItems) {

        if (mProductItems != null && mProductItems.size() > 0) {
            int len = mProductItems.size();
            for (int i = 0; i < len; i++) {
                HomeProductsItemView view = new HomeProductsItemView(
                        getActivity());
                view.draw(mProductItems.get(i));
                view.bind(mProductItems.get(i));
                mContainerLayout.addView(view);
            }
        }
    }

    /**
     * Each topic view is followed by its own padding view.
     */
    private void addTopicsLayout(ArrayList<HomeThemeTopicItem> mTopicItems) {

        if (mTopicItems != null && mTopicItems.size() > 0) {
            int len = mTopicItems.size();
            for (int i = 0; i < len; i++) {
                HomeTopicItemView itemView = new HomeTopicItemView(getActivity());
                itemView.bind(mTopicItems.get(i));
                mContainerLayout.addView(itemView);
                mContainerLayout.addView(getDummyPaddingView());
            }
        }
    }

    /**
     * Wraps the whole star list in one HomeThemeStarItem, so it is drawn as a single view followed
     * by padding.
     */
    private void addStartsLayout(ArrayList<HomeThemeItem> mStarItems) {

        if (mStarItems != null && mStarItems.size() > 0) {
            HomeThemeStarItem starItem = new HomeThemeStarItem();
            starItem.mStartItems = mStarItems;

            HomeStarItemView flowGridLayout = new HomeStarItemView(getActivity());
            flowGridLayout.draw(starItem);
            flowGridLayout.bind(starItem);
            mContainerLayout.addView(flowGridLayout);
            mContainerLayout.addView(getDummyPaddingView());
        }
    }

    /**
     * Returns a new blank view on each call, since one view instance can have only one parent.
     */
    public View getDummyPaddingView() {
        View dummyView = new View(getActivity());
        dummyView.setMinimumHeight((int)getResources().getDimension(R.dimen.list_item_padding));
        return dummyView;
    }

    /**
     * Scrolls to one pixel past the threshold, so the listener's strict greater-than test passes
     * and the switch follows. With no listener attached, it only scrolls.
     */
    private void collapseBigImageLayout() {
        mScrollView.smoothScrollTo(0, BIGIMGAE_PHOTO_BIG_BOX_HEIGHT -
                GALLERY_PHOTO_BOX_HEIGHT + 1);
    }

    /**
     * Falls back to the stored index before the pager exists.
     */
    protected int getCurrentItemIndex() {
        return mViewPager != null ? mViewPager.getCurrentItem() : mCurrentItemIndex;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Keeps the position in the field, not in outState, so only this instance's next
        // initIndicator sees it.
        if (mViewPager != null) {
            mCurrentItemIndex = mViewPager.getCurrentItem();
        }
    }


    /**
     * Sets mMihomeId and mWificonnected from the current Wi-Fi network. A missing connection or
     * SSID becomes the text NULL, which matches neither name below, so nothing changes.
     */
    public void initMihomeWifiInfo() {
        WifiManager wm = (WifiManager) getActivity().
                getSystemService(Context.WIFI_SERVICE);
        WifiInfo wi = wm.getConnectionInfo();

        String ssid;
        if (wi == null) {
            ssid = "NULL";
        } else if (wi.getSSID() == null) {
            ssid = "NULL";
        } else {
            ssid = (wi.getSSID()).trim();
        }

        if (!ssid.isEmpty()) {
            // Quotes are stripped because getSSID returns a UTF-8 network name wrapped in double
            // quotes.
            ssid = ssid.replaceAll("\"", "");
            // Only MiHome wifi networks are looked up.
            if (ssid.equals("MiHome") || ssid.equals("MiHome-5G")) {
                // The int from getIpAddress is masked with 0xFFFFFFFFL, so a negative int becomes
                // its unsigned value before being passed to longToIP.
                int ip = (wi == null) ? -1 : wi.getIpAddress();
                String miHomeId = MihomeInfoUtil.getMihomeIdByIp(
                        WelcomeMiHomeAlarmReceicer.longToIP(ip & 0xFFFFFFFFL));
                if (miHomeId != null && !miHomeId.isEmpty()) {
                    // A non-numeric id throws NumberFormatException here, and an id of 0 counts as
                    // not connected.
                    mMihomeId = Integer.parseInt(miHomeId);
                    if (mMihomeId !=  0) {
                        mWificonnected = true;
                    } else {
                        mWificonnected = false;
                    }
                }
            }
        }
    }

    /**
     * Only attached while the big image is in the container; switchBigImageLayout removes it.
     */
    private class MyObservableScrollViewListener implements
            ObservableScrollView.ObservableScrollViewListener {
        @Override
        public void onScrollChanged(ObservableScrollView scrollView,
                int x, final int y,
                int l, int t) {
            // Each scroll past the threshold cancels every pending runnable, including a click's
            // collapse, and posts a new one, so the switch runs 100 ms after the last such scroll.
            // The runnable scrolls up by the threshold, then switches: with a threshold of d and y
            // = d + 15, the view ends at 15.
            if (y > BIGIMGAE_PHOTO_BIG_BOX_HEIGHT - GALLERY_PHOTO_BOX_HEIGHT) {
                mHandler.removeCallbacksAndMessages(null);
                mHandler.postDelayed(
                        new Runnable() {
                            @Override
                            public void run() {
                                if (!mIsSwitchBigImageLayout) {
                                    mScrollView.scrollTo(0, y - (
                                                BIGIMGAE_PHOTO_BIG_BOX_HEIGHT
                                                - GALLERY_PHOTO_BOX_HEIGHT));
                                    switchBigImageLayout();
                                    }
                                }
                        }, 100);

            }

        }
    }

}
