/*
 * Hosts the home gallery: an auto-scrolling ViewPager fed by HomeGalleryPagerAdapter and a circle
 * page indicator tied to it. bind passes the section's items to the adapter and shows the
 * indicator only when there is more than one item. Setting up the indicator also moves the pager
 * to a start position derived from the adapter's real item count.
 */
package com.xiaomi.view.type.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.xiaomi.shop.view.type.R;
import com.xiaomi.shop2.util.ScreenInfo;
import com.xiaomi.shop2.widget.CirclePageIndicator;
import com.xiaomi.shop2.widget.special.AutoScrollViewPager;
import com.xiaomi.view.type.model.HomeSection;
import com.xiaomi.view.type.utils.UIAdapter;

public class HomeGalleryView extends LinearLayout implements IHomeItemView {
    /**
     * Computed once when the class loads, from UIAdapter, in pixels.
     */
    private static final int GALLERY_PHOTO_BOX_HEIGHT = UIAdapter.getInstance().getWidgetPxValue(UIAdapter.HOME_GALLERY_HEIGHT);

    private AutoScrollViewPager mViewPager;
    private CirclePageIndicator mIndicator;

    private HomeGalleryPagerAdapter mPagerAdapter;

    public HomeGalleryView(Context context) {
        super(context);
        init(context, null, 0);
    }

    public HomeGalleryView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs, 0);
    }

    private void init(Context context, AttributeSet attrs, int defStyleAttr) {
        inflate(context, R.layout.listitem_home_gallery, this);

        mViewPager = (AutoScrollViewPager) findViewById(R.id.listitem_home_gallery_viewpager);
        mIndicator = (CirclePageIndicator) findViewById(R.id.listitem_home_gallery_indicator);

        // Auto-scroll stops when the user touches the pager.
        mViewPager.setStopScrollWhenTouch(true);
        mViewPager.setStopScrollWhenTouched(true);

        mPagerAdapter = new HomeGalleryPagerAdapter(context);

        mViewPager.setAdapter(mPagerAdapter);

        setMinimumHeight(GALLERY_PHOTO_BOX_HEIGHT);
    }

    @Override
    public void bind(HomeSection section, int pos, int headerCount) {
        // A null or empty section leaves the adapter's previous items in place.
        if (section != null && section.mBody != null && section.mBody.mItems != null
                && section.mBody.mItems.size() > 0) {
            mPagerAdapter.updateData(section.mBody.mItems);
            if (section.mBody.mItems.size() > 1) {
                updateIndicator();
            } else {
                mIndicator.setVisibility(GONE);
            }
        }
    }

    private void updateIndicator() {
        int realCount = mPagerAdapter.getReallyCount();
        mIndicator.setVisibility(VISIBLE);
        mIndicator.setViewPager(mViewPager);
        mIndicator.setRealCount(realCount);
        mIndicator.setSnap(true);
        mIndicator.setCentered(false);
        mIndicator.setRighted(true);
        // A 4 dp radius, converted to pixels with the screen density.
        mIndicator.setRadius(4f * ScreenInfo.getInstance().getScreenDensity());
        // Translucent grey: alpha 0x50 for the page dots, and 0x80 for the fill and stroke.
        mIndicator.setPageColor(0x50CCCCCC);
        mIndicator.setFillColor(0x80CCCCCC);
        mIndicator.setStrokeColor(0x80CCCCCC);
        mIndicator.setStrokeWidth(0);

        // Set ViewPager position
        int position = 250 - 250 % realCount;
        // With realCount 3, 250 % 3 is 1, so the pager starts at 249, a multiple of 3; the
        // position modulo the real count is then 0. With realCount 5 it is 250 itself.
        mViewPager.setCurrentItem(position, false);
    }

    @Override
    public void draw(HomeSection section) {

    }
}
