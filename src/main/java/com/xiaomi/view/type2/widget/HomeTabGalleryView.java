/*
 * Shows the section's items in an auto-scrolling ViewPager with a circle page indicator. init
 * attaches one HomeGalleryPagerAdapter to the pager for the view's lifetime, and bind replaces
 * that adapter's data. With more than one item, updateIndicator attaches and styles the indicator
 * and moves the pager to a start page; otherwise the indicator is hidden.
 */
package com.xiaomi.view.type2.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.xiaomi.shop.view.type2.R;
import com.xiaomi.shop2.util.ScreenInfo;
import com.xiaomi.shop2.widget.CirclePageIndicator;
import com.xiaomi.shop2.widget.special.AutoScrollViewPager;
import com.xiaomi.view.type2.model.HomeSection;
import com.xiaomi.view.type2.utils.UIAdapter;

/**
 * Description: 首页pagerview 视图
 */
public class HomeTabGalleryView extends LinearLayout implements IHomeItemView {

    /**
     * Computed once when the class loads, so UIAdapter must already return correct values at that
     * point. It is used as the view's minimum height.
     */
    private static final int GALLERY_PHOTO_BOX_HEIGHT =
            UIAdapter.getInstance().getWidgetPxValue(UIAdapter.HOME_SINGLE_TAB_GALLERY_HEIGHT);

    private AutoScrollViewPager mViewPager;
    private HomeGalleryPagerAdapter mPagerAdapter;
    private CirclePageIndicator mIndicator;

    public HomeTabGalleryView(Context context) {
        super(context);
        init(context, null, 0);
    }

    public HomeTabGalleryView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs, 0);
    }

    private void init(Context context, AttributeSet attrs, int superiorDefStyle) {
        inflate(context, R.layout.recycler_item_home_gallery, this);

        mViewPager = (AutoScrollViewPager) findViewById(R.id.listitem_home_gallery_viewpager);
        mIndicator = (CirclePageIndicator) findViewById(R.id.listitem_home_gallery_indicator);

        // Both flags are set so that auto-scrolling stops when the user touches the pager.
        mViewPager.setStopScrollWhenTouch(true);
        mViewPager.setStopScrollWhenTouched(true);
        mPagerAdapter = new HomeGalleryPagerAdapter(context);
        mViewPager.setAdapter(mPagerAdapter);
        setMinimumHeight(GALLERY_PHOTO_BOX_HEIGHT);
    }


    @Override
    public void bind(HomeSection section, int pos) {

        // A null or empty section leaves the previous items and the indicator state unchanged.
        if (section != null && section.mBody != null && section.mBody.mItems != null && section.mBody.mItems.size() > 0) {
            mPagerAdapter.updateData(section.mBody.mItems);
            if (section.mBody.mItems.size() > 1) {
                updateIndicator();
            } else {
                mIndicator.setVisibility(GONE);
            }
        }
    }

    private void updateIndicator() {
        // This count becomes the indicator's real count and the divisor of the modulo below. bind
        // only reaches this method when there is more than one item.
        int count = mPagerAdapter.getReallyCount();
        mIndicator.setVisibility(VISIBLE);
        mIndicator.setViewPager(mViewPager);
        mIndicator.setRealCount(count);
        mIndicator.setSnap(true);
        mIndicator.setCentered(false);
        mIndicator.setRighted(true);
        // Uses a radius of 4dp, converted to pixels with the screen density.
        mIndicator.setRadius(4 * ScreenInfo.getInstance().getScreenDensity());
        mIndicator.setPageColor(0x50CCCCCC);
        mIndicator.setFillColor(0x80CCCCCC);
        mIndicator.setStrokeColor(0x80CCCCCC);
        mIndicator.setStrokeWidth(0);
        // start near the middle of the looping range, aligned to the first item
        int begin = 250;
        // Rounds 250 down to a multiple of count: with 3 items this gives 250 - 1 = 249, and with
        // 4 items 250 - 2 = 248.
        int realViewCurrentPos = begin - begin % count;
        // false jumps to the page without a scroll animation.
        mViewPager.setCurrentItem(realViewCurrentPos, false);
    }
}
