/*
 * Builds a tab header that pairs an optional, dismissable ad banner with two linked tab strips: an
 * outer one inflated into the header and an inner one created in code, for a scroll view that
 * hosts a ViewPager. The constructor wires the banner's close and click handlers, a scroll
 * listener and the inner strip's selection callback. updateAdData then decides whether the banner
 * shows and how tall it is, and updateData binds the same items to both strips. Banner height
 * feeds getViewPagerHeight and the default mounting distance, so the host is given a new pager
 * height whenever the banner changes. Scroll deltas add up into an offset that shrinks and fades
 * the animated outer strip, and dismissals are kept per tag in preferences together with their
 * day.
 */
package com.xiaomi.shop.home.view.type.helper;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.viewpager.widget.ViewPager;

import com.xiaomi.shop.glide.GlideConfig;
import com.xiaomi.shop.home.view.type.OnRecyclerScrollListener;
import com.xiaomi.shop.home.view.type.R;
import com.xiaomi.shop.home.view.type.api.HomeScrollView;
import com.xiaomi.shop.home.view.type.api.MineTabFlowView;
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

public abstract class MineTabAdBarImpl implements MineTabFlowView.HomeTabStripInterface<ArrayList<HomeSectionItem>> {
    private View mOutTabView;
    private ImageView mAdImgView;
    /**
     * Pixel height of the shown banner, or 0 when it is hidden or closed, so the height math needs
     * no separate visibility check.
     */
    private int mAdHeight;
    private View mAdContainer;
    private HomeScrollView mHomeScrollView;
    private HomeSection mAdData;
    private ISlideTabStrip mOutTab;
    private ISlideTabStrip mInnerTab;
    private boolean mIsOutTabVisible;
    /**
     * Scroll distance summed while the outer strip is visible; any scroll event that arrives while
     * it is hidden resets it to 0.
     */
    private int mOffset;
    private int mScrollViewTotalHeight;//总高度
    private boolean mIsAnimTab;//是否需要动画效果
    private boolean mShowTypeV5; // 是否展示typeV5的效果
    private String mTag;
    private int mOutTabPaddingTop;
    /**
     * -1 means unset, and getFlowViewMountingDistance then falls back to mAdHeight.
     */
    private int mMountingDistance = -1;

    public MineTabAdBarImpl setOnTabSelectedListener(OnTabSelectedListener onTabSelectedListener) {
        mOnTabSelectedListener = onTabSelectedListener;
        return this;
    }

    private OnTabSelectedListener mOnTabSelectedListener;


    /**
     * The shorter constructors fill in outTabPaddingTop as 0 and showTypeV5 as false when they are
     * not given.
     */
    public MineTabAdBarImpl(Context context, HomeScrollView scrollView, int scrollViewTotalHeight, boolean animTab, String tag) {
        this(context, scrollView, scrollViewTotalHeight, 0, animTab, tag);
    }

    public MineTabAdBarImpl(Context context, HomeScrollView scrollView, int scrollViewTotalHeight, boolean animTab, String tag,
                            boolean showTypeV5) {
        this(context, scrollView, scrollViewTotalHeight, 0, animTab, tag, showTypeV5);
    }

    /**
     * Only strips that exist are changed; with showTypeV5 both are null and the call does nothing.
     */
    public void setTabBackgroundColor(int color) {
        if (mOutTab!=null){
            ((View)mOutTab).setBackgroundColor(color);
        }
        if (mInnerTab!=null){
            ((View)mInnerTab).setBackgroundColor(color);
        }
    }

    /**
     * This and the next two setters apply only to non-animated strips and leave animated ones
     * unchanged.
     */
    public void setTabTextSize(int textSize){
        if (mOutTab!=null && (mOutTab instanceof HomeNoAnimSlideTabStrip)){
            ((HomeNoAnimSlideTabStrip)mOutTab).setTabTextSize(textSize);
        }
        if (mInnerTab!=null && (mInnerTab instanceof HomeNoAnimSlideTabStrip)){
            ((HomeNoAnimSlideTabStrip)mInnerTab).setTabTextSize(textSize);
        }
    }
    /**
     * Both strips get LinearLayout params with match-parent width (-1), including the inner strip,
     * which the constructor gave FrameLayout params.
     */
    public void setTabHeight(int height){
        if (mOutTab!=null && (mOutTab instanceof HomeNoAnimSlideTabStrip)){
            ((View)mOutTab).setLayoutParams((new LinearLayout.LayoutParams(-1, height)));
        }
        if (mInnerTab!=null && (mInnerTab instanceof HomeNoAnimSlideTabStrip)){
            ((View)mInnerTab).setLayoutParams((new LinearLayout.LayoutParams(-1, height)));
        }
    }
    public void setTitleCenter(boolean titleCenter){
        if (mOutTab!=null && (mOutTab instanceof HomeNoAnimSlideTabStrip)){
            ((HomeNoAnimSlideTabStrip)mOutTab).setTitleContainerCenter(titleCenter);
        }
        if (mInnerTab!=null && (mInnerTab instanceof HomeNoAnimSlideTabStrip)){
            ((HomeNoAnimSlideTabStrip)mInnerTab).setTitleContainerCenter(titleCenter);
        }
    }

    public MineTabAdBarImpl(Context context, HomeScrollView scrollView, int scrollViewTotalHeight,
                            int outTabPaddingTop, boolean animTab, String tag) {
        this(context, scrollView, scrollViewTotalHeight, outTabPaddingTop, animTab, tag, false);
    }

    /**
     * Strips are created only when showTypeV5 is false, so later uses of mOutTab or mInnerTab are
     * either null-guarded or, as in onFirstShowFlowTab, come after a showTypeV5 return.
     */
    public MineTabAdBarImpl(Context context, HomeScrollView scrollView, int scrollViewTotalHeight,
                            int outTabPaddingTop, boolean animTab, String tag, boolean showTypeV5) {
        mOutTabPaddingTop = outTabPaddingTop;
        mTag = tag;
        mIsAnimTab = animTab;
        mHomeScrollView = scrollView;
        mScrollViewTotalHeight = scrollViewTotalHeight;
        mShowTypeV5 = showTypeV5;
        // The animTab flag picks the header layout, the inner strip class and the strip height: 49
        // scaled units when animated, 37 otherwise.
        mOutTabView = LayoutInflater.from(context).
                inflate(animTab ? R.layout.homev2_lib_binder_tab_header : R.layout.homev2_lib_binder_tab_header2, null);
        //外置的tab容器
        if (!showTypeV5) {
            mOutTab = (ISlideTabStrip) mOutTabView.findViewById(R.id.slideView);
            ((View) mOutTab).setBackgroundColor(Color.WHITE);
            ((View) mOutTab).setLayoutParams((new LinearLayout.LayoutParams(-1, getActualPxFromDp(mIsAnimTab ? 49 : 37))));
            //内置的tab容器
            mInnerTab = animTab ? new HomeAnimSlideTabStrip(context) : new HomeNoAnimSlideTabStrip(context);
            ((View) mInnerTab).setLayoutParams((new FrameLayout.LayoutParams(-1, getActualPxFromDp(!mIsAnimTab ? 37 : 49))));
        }
        //ad数据部分
        mAdContainer = mOutTabView.findViewById(R.id.adContainer);
        mAdImgView = mOutTabView.findViewById(R.id.adImg);
        // Starts at the 37-unit height; updateAdData later replaces it with the computed banner
        // height or 0.
        mAdImgView.setLayoutParams(new FrameLayout.LayoutParams(-1, getActualPxFromDp(37)));
        mOutTabView.findViewById(R.id.adCloseBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //存储每个页签广告位当前已经被关闭了的广告URL，方便下一次更新的时候重新出现的时候做比对
                if (mAdData != null && mAdData.mBody != null && mAdData.mBody.mItems != null
                        && mAdData.mBody.mItems.size() > 0) {
                    HomeSectionItem item = mAdData.mBody.mItems.get(0);
                    // Keys carry the tag, so each tab page remembers its own dismissal; the stored
                    // date lets updateAdData hide the same image only for the rest of that
                    // calendar day.
                    PreferenceUtil.setStringPref(mAdContainer.getContext(), mTag + "_ad_url", item.mImageUrl);
                    PreferenceUtil.setStringPref(mAdContainer.getContext(), mTag + "_ad_time", getTime(System.currentTimeMillis()));
                }
                //关闭，设置广告数据部分的隐藏、状态恢复初始静止状态
                mAdData = null;
                mAdContainer.setVisibility(View.GONE);
                // mAdData is already null, so getViewPagerHeight no longer subtracts the banner;
                // mAdHeight still holds the old value, so the scroll-out distance matches the
                // removed banner, and only after that is it zeroed.
                scrollView.updateViewPagerHeight(getViewPagerHeight());
                scrollView.scrollOutRecyclerViewBy(mAdHeight);
                mAdHeight = 0;
            }
        });
        mAdContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mAdData != null && mAdData.mBody != null && mAdData.mBody.mItems != null
                        && mAdData.mBody.mItems.size() > 0) {
                    HomeSectionItem item = mAdData.mBody.mItems.get(0);
                    HomeThemeItemClickEvent.getInstance().onActionClick(v.getContext(), item.mAction, "");
                }
            }
        });
        //监听滚动距离，改变内置container位置，达到类似吸顶效果
        mHomeScrollView.addOnRecyclerScrollListener(new OnRecyclerScrollListener() {
            @Override
            public void onRecyclerScroll(int dy, boolean isFromFocusChange, boolean sameItemFocused) {
                if (mOutTabView != null && mIsOutTabVisible) {
                    mOffset += dy;
                    setTabAnim();
                } else {
                    mOffset = 0;
                }
            }
        });
        if (mInnerTab != null) {
            // Only the inner strip's selections are forwarded, and the outer listener is read when
            // a tab is selected, so setOnTabSelectedListener may be called after construction.
            mInnerTab.setOnTabSelectedListener(new OnTabSelectedListener() {
                @Override
                public void onTabSelected(int position, HomeSectionItem item) {
                    if (mOnTabSelectedListener != null) {
                        mOnTabSelectedListener.onTabSelected(position, item);
                    }
                }
            });
        }
    }

    //更新AD数据
    public void updateAdData(HomeSection section) {
        // Starting at 0 means every hiding branch leaves the height at 0; mAdData keeps the
        // section even when it is hidden, but getViewPagerHeight then subtracts 0.
        mAdHeight = 0;
        if (section != null && section.mBody != null && section.mBody.mItems != null && section.mBody.mItems.size() > 0) {
            mAdData = section;
            final HomeSectionItem item = section.mBody.mItems.get(0);
            //每日用户第一次关闭广告后，接下来的一天当前页签都不展示广告，直到接口更新新的广告数据
            String adUrl = PreferenceUtil.getStringPref(mAdContainer.getContext(), mTag + "_ad_url", "");
            String adTime = PreferenceUtil.getStringPref(mAdContainer.getContext(), mTag + "_ad_time", "");
            if (!TextUtils.isEmpty(item.mImageUrl)) { //需要展示广告
                // For the image that was dismissed, the banner stays hidden only if it was
                // dismissed today; a new image or a later day shows it again.
                if (TextUtils.equals(adUrl, item.mImageUrl)) { //接口更新的广告链接跟用户关闭后的链接一致
                    if (TextUtils.equals(adTime, getTime(System.currentTimeMillis()))) {
                        mAdContainer.setVisibility(View.GONE);
                    } else {
                        mAdHeight = loadAdImg(item);
                    }
                } else {
                    mAdHeight = loadAdImg(item);
                }
            } else {
                mAdContainer.setVisibility(View.GONE);
            }
        } else {
            mAdContainer.setVisibility(View.GONE);
        }
        // The image height and the pager height are refreshed on every call, including the hidden
        // cases.
        mAdImgView.setLayoutParams(new FrameLayout.LayoutParams(-1, mAdHeight));
        mHomeScrollView.updateViewPagerHeight(getViewPagerHeight());
    }

    private int loadAdImg(HomeSectionItem item) {
        // The alternate URL is shown when present, but the height comes from the primary mImageUrl
        // at full screen width with the 37-unit height passed in; the second returned element
        // becomes the banner height.
        String imageUrl = TextUtils.isEmpty(item.mImageUrl2) ? item.mImageUrl : item.mImageUrl2;
        loadImage(mAdImgView, imageUrl);
        mAdContainer.setVisibility(View.VISIBLE);
        int[] ww = HomeUtils.getImgUrlRealWH(item.mImageUrl, ScreenInfo.getInstance().getScreenWidth(), getActualPxFromDp(37));
        return ww[1];
    }

    private void loadImage(ImageView exposureImg, String imgUrl) {
        // A null URL becomes an empty string; the view center-crops the image and shows a solid
        // theme-color placeholder until it loads.
        String url = imgUrl == null ? "" : imgUrl;
        exposureImg.setScaleType(ImageView.ScaleType.CENTER_CROP);
        ColorDrawable holder = new ColorDrawable(HomeThemeConstant.HOME_THEME_IMAGE_PLACE_HOLDER_COLOR);
        GlideConfig.Builder builder = new GlideConfig.Builder();
        builder.setPlaceHolder(holder);
        GlideConfig config = builder.build();
        PicUtil.getInstance().displayGifImage(url, exposureImg, config);
    }

    private String getTime(long time) {
        // Gives a day-level string in the default time zone, so two equal strings mean the same
        // local calendar day; a new formatter is made on each call.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        return sdf.format(time);
    }


    @Override
    public View getOutTabView(ViewPager vp) {
        // The strip is bound only when it exists, but the header view is returned either way, so
        // the banner still shows in V5 mode.
        if (mOutTab != null) {
            mOutTab.setViewPager(vp);
        }
        return mOutTabView;
    }

    @Override
    public View getInnerTabView(ViewPager vp) {
        // Returns null in V5 mode, where no inner strip is created.
        if (mInnerTab != null) {
            mInnerTab.setViewPager(vp);
            return (View) mInnerTab;
        }
        return null;
    }

    @Override
    public int getViewPagerHeight() {
        // Total height minus the 37-unit tab band and the banner; for example, a total of 2000 on
        // a 1080-px-wide screen with a 90 px banner gives 2000 - 111 - 90 = 1799.
        return mScrollViewTotalHeight - getActualPxFromDp(37) - (mAdData == null ? 0 : mAdHeight);
    }

    @Override
    public int getFlowViewMountingDistance() {
        // The -1 sentinel follows the current banner height; any other value that was set
        // overrides it.
        if (mMountingDistance == -1) {
            return mAdHeight;
        }
        return mMountingDistance;
    }

    public void setMountingDistance(int mountingDistance) {
        mMountingDistance = mountingDistance;
    }

    @Override
    public void updateData(ArrayList<HomeSectionItem> subItems) {
        bindTabStrip(subItems);
    }


    @Override
    public void notifyTabVisibleChanged(boolean visible) {
        // Becoming visible resets the outer strip to its full, unshrunk state through rate 0.
        mIsOutTabVisible = visible;
        if (visible) {
            setRate(0);
        }
    }

    @Override
    public void onFirstShowFlowTab() {
        if (mShowTypeV5) return; // 如果是首页搜索V5视其为非首次展示tab
        // Otherwise tab 0 and its item are reported to the listener as if the user had selected
        // it; an empty or unset item list reports nothing.
        if (mOnTabSelectedListener != null && mInnerTab.getItems() != null && mInnerTab.getItems().size() > 0) {
            mOnTabSelectedListener.onTabSelected(0, mInnerTab.getItems().get(0));
        }
    }

    /**
     * Binds both strips, which exist only when showTypeV5 is false, and does nothing otherwise.
     */
    private void bindTabStrip(ArrayList<HomeSectionItem> items) {
        if (mInnerTab == null || mOutTab == null) {
            return;
        }
        // Each strip is registered as the other's related HorizontalScrollView, so both concrete
        // strip classes must be HorizontalScrollView subclasses for these casts to succeed.
        mInnerTab.setTabs(items);
        mOutTab.setRelateScrollView((HorizontalScrollView) mInnerTab);
        mInnerTab.setRelateScrollView((HorizontalScrollView) mOutTab);
        mOutTab.setTabs(items);
    }

    /**
     * 物料滑动并吸顶效果
     */
    private void setTabAnim() {
        // The rate is the scroll offset over the 12-unit shrink distance; for example, an offset
        // of 18 on a 1080-px-wide screen gives 18 / 36 = 0.5.
        setRate((float) mOffset / getActualPxFromDp(12));
    }

    private void setRate(float rate) {
        // Only the animated strip reacts. The fade gets the raw rate, while the height uses its
        // absolute value capped at 1, so the height goes from 49 down to 37 units; at rate 0.5 on
        // a 1080-px screen that is 147 - 18 = 129 px.
        if (mOutTab instanceof HomeAnimSlideTabStrip) {
            ((HomeAnimSlideTabStrip) mOutTab).setRate(rate);//透明度改变的效果-
            //高度的效果--滑动的过程中tab高度改变
            float rateFloat = Math.abs(rate) > 1 ? 1 : Math.abs(rate);
            ((View) mOutTab).setLayoutParams((new LinearLayout.LayoutParams(-1, getActualPxFromDp(49) - (int) (getActualPxFromDp(12) * rateFloat))));
        }
    }

    private int getActualPxFromDp(int dp) {
        ScreenInfo.getInstance().getScreenDensitydpi();
        // Scales against a 360-unit design width rather than screen density; for example, 37 on a
        // 1080-px-wide screen gives 37 / 360 * 1080 = 111 px, and a nonzero input that truncates
        // to 0 returns 1 so the view keeps at least one pixel.
        int dpi = (int) ((dp / 360f) * ScreenInfo.getInstance().getScreenWidth());
        return dpi == 0 && dp != 0 ? 1 : dpi;
    }

    @Override
    public int getOutTabPaddingTop() {
        return mOutTabPaddingTop;
    }
}
