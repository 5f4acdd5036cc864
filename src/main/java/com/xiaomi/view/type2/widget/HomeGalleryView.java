/*
 * Hosts the home gallery: init inflates a layout holding an auto-scrolling pager and a circle
 * indicator, and attaches a HomeGalleryPagerAdapter built without a refresh callback. bind pushes
 * a section's items into that adapter. The indicator is shown and the pager repositioned only when
 * there is more than one item. The pager starts at a page index near 250 that is a whole multiple
 * of the real item count.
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

public class HomeGalleryView extends LinearLayout implements IHomeItemView {

    private AutoScrollViewPager mViewPager;
    private CirclePageIndicator mIndicator;
    private HomeGalleryPagerAdapter mPagerAdapter;

    /**
     * Computed once, when the class is loaded; it sets the minimum height of every instance.
     */
    private static final int GALLERY_PHOTO_BOX_HEIGHT = UIAdapter.getInstance().getWidgetPxValue(UIAdapter.HOME_GALLERY_HEIGHT);

    public HomeGalleryView(Context context) {
        super(context);
        init(context, null, 0);
    }

    public HomeGalleryView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs, 0);
    }

    private void init(Context context, AttributeSet attrs, int defStyle) {
        inflate(context, R.layout.recycler_item_home_gallery, this);
        mViewPager = (AutoScrollViewPager) findViewById(R.id.listitem_home_gallery_viewpager);
        mIndicator = (CirclePageIndicator) findViewById(R.id.listitem_home_gallery_indicator);
        // Auto-scrolling pauses when the user touches the pager.
        mViewPager.setStopScrollWhenTouch(true);
        mViewPager.setStopScrollWhenTouched(true);
        mPagerAdapter = new HomeGalleryPagerAdapter(context);
        mViewPager.setAdapter(mPagerAdapter);
        setMinimumHeight(GALLERY_PHOTO_BOX_HEIGHT);
    }

    @Override
    public void bind(HomeSection section, int sectionIndex) {
        // A null or empty section returns without changes, so the previous items and indicator
        // state stay on screen.
        if (section != null && section.mBody != null && section.mBody.mItems != null && section.mBody.mItems.size() > 0) {
            mPagerAdapter.updateData(section.mBody.mItems);
            if (section.mBody.mItems.size() > 1) {
                updateIndicator();
            } else {
                // With one item there is nothing to page through, so the dots are hidden.
                mIndicator.setVisibility(GONE);
            }
        }
    }

    private void updateIndicator() {
        final int realCount = mPagerAdapter.getReallyCount();
        mIndicator.setVisibility(VISIBLE);
        mIndicator.setViewPager(mViewPager);
        mIndicator.setRealCount(realCount);
        mIndicator.setSnap(true);
        mIndicator.setCentered(false);
        mIndicator.setRighted(true);
        // The radius is 4 dp, converted to pixels with the screen density.
        mIndicator.setRadius(4 * ScreenInfo.getInstance().getScreenDensity());
        mIndicator.setPageColor(0x50cccccc);
        mIndicator.setFillColor(0x80cccccc);
        mIndicator.setStrokeColor(0x80cccccc);
        mIndicator.setStrokeWidth(0);
        // Rounds 250 down to a multiple of realCount, e.g. realCount 3: 250 % 3 = 1, giving 249;
        // the page switch is made without animation.
        int currentItem = 250 - 250 % realCount;
        mViewPager.setCurrentItem(currentItem, false);
    }

}
