/*
 * Builds a tab header in which an outer tab strip, inflated from a layout, and an inner strip
 * created in code share one ViewPager and follow each other's scroll position, with a dismissible
 * ad banner above the tabs. updateAdData decides from tag-keyed preferences whether the banner
 * shows, stores its pixel height, and pushes a recomputed pager height to the HomeScrollView3.
 * Recycler scroll events add to an offset that shrinks an animated outer strip. With showTypeV5
 * set, neither strip is created, so tab setters, binding and the inner view do nothing.
 */
package com.xiaomi.shop.home.view.type.helper;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.ColorInt;
import androidx.annotation.Px;
import androidx.viewpager.widget.ViewPager;

import com.xiaomi.shop.glide.GlideConfig;
import com.xiaomi.shop.home.view.type.OnRecyclerScrollListener;
import com.xiaomi.shop.home.view.type.R;
import com.xiaomi.shop.home.view.type.api.HomeScrollView3;
import com.xiaomi.shop.home.view.type.api.HomeTabFlowView;
import com.xiaomi.shop.home.view.type.binder.flow.view.HomeAnimSlideTabStrip;
import com.xiaomi.shop.home.view.type.binder.flow.view.HomeNoAnimSlideTabStrip;
import com.xiaomi.shop.home.view.type.binder.flow.view.ISlideTabStrip;
import com.xiaomi.shop.home.view.type.binder.flow.view.OnTabSelectedListener;
import com.xiaomi.shop.home.view.type.utils.HomeUtils;
import com.xiaomi.shop2.util.PicUtil;
import com.xiaomi.shop2.util.PreferenceUtil;
import com.xiaomi.shop2.util.ScreenInfo;
import com.xiaomi.view.type.model.HomeSection;
import com.xiaomi.view.type.model.HomeSectionItem;
import com.xiaomi.view.type.model.HomeThemeConstant;
import com.xiaomi.view.type.widget.HomeThemeItemClickEvent;

import java.text.SimpleDateFormat;
import java.util.ArrayList;

/**
 *  介于HomeTabBar和内部tabBar中间层
 *  内部做动画处理
 */
public abstract class TabAdBarImpl implements HomeTabFlowView.HomeTabStripInterface<ArrayList<HomeSectionItem>> {

    /**
     * Called for selections on the inner strip and by onFirstShowFlowTab; it is read at call time,
     * so it may be set after construction.
     */
    private OnTabSelectedListener mOnTabSelectedListener;
    /**
     * Prefix of the "_ad_url" and "_ad_time" preference keys, so instances with different tags
     * keep separate dismissal records.
     */
    private String mTag;
    /**
     * Running sum of recycler dx while the outer tab is visible; any scroll event while it is
     * hidden resets it to 0.
     */
    private int mOffset;
    /**
     * -1 means unset, in which case getFlowViewMountingDistance falls back to mAdHeight.
     */
    private int mMountingDistance = -1;
    /**
     * Selects the header layout, the strip class and the 49 or 37 dp strip height.
     */
    private boolean mIsAnimTab;
    private boolean mShowTypeV5 = false;

    /**
     * Stays null, like mOutTab, when showTypeV5 is true.
     */
    private ISlideTabStrip mInnerTab;
    private ISlideTabStrip mOutTab;
    private View mOutTabView;

    private View mAdContainer;
    private ImageView mAdImgView;
    /**
     * Pixel height of the ad image from loadAdImg; 0 whenever the banner is hidden or closed.
     */
    private int mAdHeight;
    private int mOutTabPaddingTop;
    private HomeSection mAdData;
    private HomeScrollView3 mHomeScrollView;
    /**
     * Set by notifyTabVisibleChanged; only while true does scrolling change mOffset.
     */
    private boolean mIsOutTabVisible;
    /**
     * Height from which the tab bar and ad heights are subtracted to size the pager.
     */
    private int mScrollViewTotalHeight;
    private Rect mScrollBounds;

    public TabAdBarImpl setOnTabSelectedListener(OnTabSelectedListener onTabSelectedListener) {
        mOnTabSelectedListener = onTabSelectedListener;
        return this;
    }

    /**
     * Delegates with an outer padding top of 0.
     */
    public TabAdBarImpl(Context context, HomeScrollView3 scrollView3, int scrollViewTotalHeight, boolean isAnimTab, String tag) {
        this(context, scrollView3, scrollViewTotalHeight, 0, isAnimTab, tag);
    }

    public TabAdBarImpl(Context context, HomeScrollView3 scrollView3, int scrollViewTotalHeight, boolean isAnimTab, String tag, boolean showTypeV5) {
        this(context, scrollView3, scrollViewTotalHeight, 0, isAnimTab, tag, showTypeV5);
    }

    /**
     * Casting to View relies on each strip implementation also being a View.
     */
    public void setTabBackgroundColor(@ColorInt int color){
        if(mOutTab != null){
            ((View) mOutTab).setBackgroundColor(color);
        }
        if(mInnerTab != null){
            ((View) mInnerTab).setBackgroundColor(color);
        }
    }

    /**
     * Only non-animated strips take a text size; animated strips are left unchanged.
     */
    public void setTabTextSize(@Px int sizePx){
        if(mOutTab != null && mOutTab instanceof HomeNoAnimSlideTabStrip){
            ((HomeNoAnimSlideTabStrip) mOutTab).setTabTextSize(sizePx);
        }
        if(mInnerTab != null && mInnerTab instanceof HomeNoAnimSlideTabStrip){
            ((HomeNoAnimSlideTabStrip) mInnerTab).setTabTextSize(sizePx);
        }
    }

    /**
     * New params replace each non-animated strip's previous ones, keeping full width with the
     * given height.
     */
    public void setTabHeight(@Px int sizePx){
        if(mOutTab != null && mOutTab instanceof HomeNoAnimSlideTabStrip){
            LinearLayout.LayoutParams outParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, sizePx);
            ((View) mOutTab).setLayoutParams(outParams);
        }
        if(mInnerTab != null && mInnerTab instanceof HomeNoAnimSlideTabStrip){
            LinearLayout.LayoutParams innerParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, sizePx);
            ((View) mInnerTab).setLayoutParams(innerParams);
        }
    }

    public void setTitleCenter(boolean center){
        if(mOutTab != null && mOutTab instanceof HomeNoAnimSlideTabStrip){
            ((HomeNoAnimSlideTabStrip) mOutTab).setTitleContainerCenter(center);
        }
        if(mInnerTab != null && mInnerTab instanceof HomeNoAnimSlideTabStrip){
            ((HomeNoAnimSlideTabStrip) mInnerTab).setTitleContainerCenter(center);
        }
    }

    public TabAdBarImpl(Context context, final HomeScrollView3 scrollView, int scrollViewTotalHeight, int outTabPaddingTop, boolean isAnimTab, String tag) {
        this(context, scrollView, scrollViewTotalHeight, outTabPaddingTop, isAnimTab, tag, false);
    }

    /**
     * Every other constructor funnels into this one.
     */
    public TabAdBarImpl(Context context, final HomeScrollView3 scrollView, int scrollViewTotalHeight, int outTabPaddingTop, boolean isAnimTab, String tag, boolean showTypeV5) {
        this.mOutTabPaddingTop = outTabPaddingTop;
        this.mTag = tag;
        this.mIsAnimTab = isAnimTab;
        mHomeScrollView = scrollView;
        mScrollViewTotalHeight = scrollViewTotalHeight;
        mShowTypeV5 = showTypeV5;
        mOutTabView = LayoutInflater.from(context).inflate(isAnimTab ? R.layout.homev2_lib_binder_tab_header
                : R.layout.homev2_lib_binder_tab_header2, null);

        if(!showTypeV5){
            mOutTab = (ISlideTabStrip) mOutTabView.findViewById(R.id.slideView);
            ((View) mOutTab).setBackgroundColor(Color.WHITE);
            // 49 dp for the animated strip, 37 dp otherwise, scaled to screen width: on a
            // 1080-pixel screen that is 147 or 111 pixels.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, getActualPxFromDp(isAnimTab ? 49 : 37));
            ((View) mOutTab).setLayoutParams(params);
            mInnerTab = isAnimTab ?
                    new HomeAnimSlideTabStrip(context)
                    :
                    (new HomeNoAnimSlideTabStrip(context));
            ((View) mInnerTab).setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, getActualPxFromDp(isAnimTab ? 49 : 37)));
        }

        mAdContainer = mOutTabView.findViewById(R.id.adContainer);
        mAdImgView = mOutTabView.findViewById(R.id.adImg);
        // Initial banner height; updateAdData replaces it with mAdHeight.
        mAdImgView.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, getActualPxFromDp(37)));
        // Closing stores the shown URL and today's date, so updateAdData hides this same image for
        // the rest of the day.
        mOutTabView.findViewById(R.id.adCloseBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mAdData != null && mAdData.mBody != null && mAdData.mBody.mItems != null && mAdData.mBody.mItems.size() > 0) {
                    final HomeSectionItem adData = mAdData.mBody.mItems.get(0);
                    PreferenceUtil.setStringPref(mAdContainer.getContext(), mTag + "_ad_url", adData.mImageUrl);
                    PreferenceUtil.setStringPref(mAdContainer.getContext(), mTag + "_ad_time", getTime(System.currentTimeMillis()));
                }
                // Cleared before getViewPagerHeight runs so the new pager height no longer
                // subtracts the ad.
                mAdData = null;
                mAdContainer.setVisibility(View.GONE);
                scrollView.updateViewPagerHeight(getViewPagerHeight());
                // Scrolls by the old banner height before it is zeroed below; reversing these
                // steps would scroll by 0.
                scrollView.scrollOutRecyclerViewBy(mAdHeight);
                mAdHeight = 0;
            }
        });
        // A tap on the banner dispatches the first item's action.
        mAdContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mAdData != null && mAdData.mBody != null && mAdData.mBody.mItems != null && mAdData.mBody.mItems.size() > 0) {
                    final HomeSectionItem adData = mAdData.mBody.mItems.get(0);
                    HomeThemeItemClickEvent.getInstance().onActionClick(v.getContext(), adData.mAction, "");
                }
            }
        });
        mHomeScrollView.addOnRecyclerScrollListener(new OnRecyclerScrollListener() {
            @Override
            public void onRecyclerScroll(int dx, boolean isSlide, boolean isScrollUp) {
                // Accumulates only while the outer tab is shown, so the collapse rate starts from
                // 0 each time it reappears.
                if (mOutTabView != null && mIsOutTabVisible) {
                    mOffset += dx;
                    setTabAnim();
                } else {
                    mOffset = 0;
                }
            }
        });

        if (mInnerTab != null) {
            mInnerTab.setOnTabSelectedListener(new OnTabSelectedListener() {
                @Override
                public void onTabSelected(int position, HomeSectionItem homeSectionItem) {
                    if (mOnTabSelectedListener != null) {
                        mOnTabSelectedListener.onTabSelected(position,homeSectionItem);
                    }
                }
            });
        }
    }

    /**
     * Stores the pixel height of the first item's image only if the image URL is non-empty and
     * differs from the dismissed URL, or matches it but was dismissed on another day. With the
     * same URL and today's date the banner is hidden. mAdHeight is reset first so each hidden
     * branch leaves it at 0.
     */
    public void updateAdData(HomeSection data) {
        mAdHeight = 0;
        if (data != null && data.mBody != null && data.mBody.mItems != null && data.mBody.mItems.size() > 0) {
            mAdData = data;
            final HomeSectionItem adData = data.mBody.mItems.get(0);
            String url = PreferenceUtil.getStringPref(mAdContainer.getContext(), mTag + "_ad_url", "");
            String time = PreferenceUtil.getStringPref(mAdContainer.getContext(), mTag + "_ad_time", "");
            if (!TextUtils.isEmpty(adData.mImageUrl)) {
                if (!TextUtils.equals(url, adData.mImageUrl)) {// 不是同一张
                    mAdHeight = loadAdImg(adData);
                } else if (TextUtils.equals(time, getTime(System.currentTimeMillis()))) {// 同一天内，不再显示
                    mAdContainer.setVisibility(View.GONE);
                } else { // 不是同一天， 再次显示
                    mAdHeight = loadAdImg(adData);
                }
            } else {
                mAdContainer.setVisibility(View.GONE);
            }
        } else {
            mAdContainer.setVisibility(View.GONE);
        }
        // A height of 0 collapses the image view when the banner is hidden.
        mAdImgView.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, mAdHeight));
        // The pager is resized on every update because the ad height may have changed.
        mHomeScrollView.updateViewPagerHeight(getViewPagerHeight());
    }

    /**
     * Displays mImageUrl2 when present, else mImageUrl, and returns element 1 of
     * HomeUtils.getImgUrlRealWH for mImageUrl, given the screen width and the scaled 37 dp height.
     */
    private int loadAdImg(HomeSectionItem adData) {
        String adImaUrl = TextUtils.isEmpty(adData.mImageUrl2) ? adData.mImageUrl : adData.mImageUrl2;
        loadImage(mAdImgView, adImaUrl);
        mAdContainer.setVisibility(View.VISIBLE);
        return HomeUtils.getImgUrlRealWH(adData.mImageUrl, ScreenInfo.getInstance().getScreenWidth(), getActualPxFromDp(37))[1];
    }

    private void loadImage(ImageView imageView, String imageUrl) {
        // A null URL is passed on as an empty string.
        if (imageUrl == null) {
            imageUrl = "";
        }
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // The placeholder is a plain color drawable shown until the image loads.
        Drawable drawable = new ColorDrawable(HomeThemeConstant.HOME_THEME_IMAGE_PLACE_HOLDER_COLOR);
        GlideConfig.Builder builder = new GlideConfig.Builder();
        GlideConfig config = builder.setPlaceHolder(drawable)
                .build();
        PicUtil.getInstance().displayGifImage(imageUrl, imageView, config);
    }

    /**
     * Formats at day precision in the default time zone, so equal strings mean the same calendar
     * day.
     */
    private String getTime(long time) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        return sdf.format(time);
    }

    @Override
    public View getOutTabView(ViewPager mViewPager) {
        // The header view is returned even without an outer strip, since it still holds the ad
        // banner.
        if (mOutTab != null) {
            mOutTab.setViewPager(mViewPager);
        }
        return mOutTabView;
    }

    @Override
    public View getInnerTabView(ViewPager mViewPager) {
        // Returns null in showTypeV5 mode, where no inner strip exists.
        if (mInnerTab != null) {
            mInnerTab.setViewPager(mViewPager);
            return (View) mInnerTab;
        }
        return null;
    }

    @Override
    public int getViewPagerHeight() {
        // Always subtracts the 37 dp bar height, whatever the strip type. For example, total 1500
        // on a 1080-pixel screen with a 120-pixel ad gives 1500 - 111 - 120 = 1269.
        return mScrollViewTotalHeight - getActualPxFromDp(37) - (mAdData == null ? 0 : mAdHeight);
    }

    @Override
    public int getFlowViewMountingDistance(){
        return mMountingDistance == -1 ? mAdHeight : mMountingDistance;
    }

    public void setMountingDistance(int mountingDistance){
        mMountingDistance = mountingDistance;
    }

    @Override
    public void updateData(ArrayList<HomeSectionItem> items) {
        bindTabStrip(items);
    }

    @Override
    public void notifyTabVisibleChanged(boolean isVisible) {
        mIsOutTabVisible = isVisible;
        if (isVisible) {
            setRate(0);
        }
    }

    @Override
    public void onFirstShowFlowTab() {
        // V5 mode has no inner strip, so there are no items to select.
        if(mShowTypeV5){
            return;
        }
        // Reports the first tab as selected, if any tabs are bound.
        if(mOnTabSelectedListener != null  && mInnerTab.getItems() != null && mInnerTab.getItems().size() > 0){
            mOnTabSelectedListener.onTabSelected(0,mInnerTab.getItems().get(0));
        }
    }

    private void bindTabStrip(ArrayList<HomeSectionItem> list) {
        // Binding is skipped unless both strips exist, as in showTypeV5 mode.
        if (mInnerTab == null || mOutTab == null) {
            return;
        }
        // Both strips get the same list and reference each other's scroll view so their positions
        // stay aligned; the casts require HorizontalScrollView implementations.
        mInnerTab.setTabs(list);
        mOutTab.setRelateScrollView((HorizontalScrollView) mInnerTab);
        mInnerTab.setRelateScrollView((HorizontalScrollView) mOutTab);
        mOutTab.setTabs(list);
    }

    private void setTabAnim() {
        // The offset over 12 scaled dp gives the collapse rate; on a 1080-pixel screen 12 dp is 36
        // pixels, so an offset of 18 gives 0.5.
        setRate(mOffset / (float) getActualPxFromDp(12));
    }

    private void setRate(float rate){
        // Only an animated outer strip reacts; it receives the raw rate, while the height uses its
        // absolute value capped at 1.
        if (mOutTab instanceof HomeAnimSlideTabStrip) {
            ((HomeAnimSlideTabStrip) mOutTab).setRate(rate);
            rate = Math.abs(rate) > 1 ? 1 : Math.abs(rate);
            // The height runs from 49 dp down to 37 dp; at rate 0.5 on a 1080-pixel screen that is
            // 147 - 18 = 129 pixels.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, getActualPxFromDp(49) - (int) (getActualPxFromDp(12) * rate));
            ((View) mOutTab).setLayoutParams(params);
        }
    }

    // Scales a dp value designed for a 360-wide screen to the actual screen width, never rounding a non-zero value to 0
    private int getActualPxFromDp(int value) {
        int screenDensity = ScreenInfo.getInstance().getScreenDensitydpi();
        int res = (int) ((value / 360f) * ScreenInfo.getInstance().getScreenWidth());
        // On a 200-pixel-wide screen, 1 gives (1/360)*200 ≈ 0.56, truncated to 0, so 1 is
        // returned.
        return res == 0 && value != 0 ? 1 : res;
    }

    @Override
    public int getOutTabPaddingTop() {
        return mOutTabPaddingTop;
    }

}
