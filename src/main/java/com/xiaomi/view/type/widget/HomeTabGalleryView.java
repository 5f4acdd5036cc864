/*
 * Shows a section's items as an auto-scrolling image pager with a dot indicator. draw does
 * nothing, and all the work happens in bind. bind hands the items to the pager adapter; with two
 * or more items it sets up the indicator and jumps the pager to a start page, and with a single
 * item it hides the indicator.
 */
package com.xiaomi.view.type.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.xiaomi.shop.view.type.R;
import com.xiaomi.shop2.util.ScreenInfo;
import com.xiaomi.shop2.widget.CirclePageIndicator;
import com.xiaomi.shop2.widget.special.AutoScrollViewPager;
import com.xiaomi.view.type.model.HomeSection;
import com.xiaomi.view.type.utils.UIAdapter;

public class HomeTabGalleryView extends LinearLayout implements IHomeItemView {
    /**
     * This height is computed once, when the class loads, and is shared by every instance as its
     * minimum height.
     */
    private static final int GALLERY_PHOTO_BOX_HEIGHT = UIAdapter.getInstance().getWidgetPxValue(UIAdapter.HOME_SINGLE_TAB_GALLERY_HEIGHT);
	
	private HomeGalleryPagerAdapter mPagerAdapter;
    private AutoScrollViewPager mViewPager;
	private CirclePageIndicator mIndicator;
	
	public HomeTabGalleryView(Context context) {
        super(context);
        init(context, null, 0);
	}

	public HomeTabGalleryView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs, 0);
	}

    private void init(Context context, AttributeSet attrs, int defStyle) {
        inflate(context, R.layout.listitem_home_gallery, this);
        mViewPager = (AutoScrollViewPager) findViewById(R.id.listitem_home_gallery_viewpager);
        mIndicator = (CirclePageIndicator) findViewById(R.id.listitem_home_gallery_indicator);
        // Auto-scrolling stops when the user touches the pager.
        mViewPager.setStopScrollWhenTouch(true);
        mViewPager.setStopScrollWhenTouched(true);
        mPagerAdapter = new HomeGalleryPagerAdapter(context);
        mViewPager.setAdapter(mPagerAdapter);

        setMinimumHeight(GALLERY_PHOTO_BOX_HEIGHT);
    }

    @Override
    public void draw(HomeSection data) {
    }
    
    @Override
	public void bind(HomeSection data, int sessionId, int position) {
        if (data == null || data.mBody == null || data.mBody.mItems == null || data.mBody.mItems.size() <= 0) {
            return;
        }
        
        mPagerAdapter.updateData(data.mBody.mItems);
        if (data.mBody.mItems.size() > 1) {
            updateIndicator();
        } else {
            mIndicator.setVisibility(View.GONE);
        }
	}

	private void updateIndicator() {
        // This is the adapter's count of real items, which the indicator uses for its number of
        // dots.
        int realCount = mPagerAdapter.getReallyCount();
        mIndicator.setVisibility(View.VISIBLE);
        mIndicator.setViewPager(mViewPager);
        mIndicator.setRealCount(realCount);
        mIndicator.setSnap(true);
        mIndicator.setCentered(false);
        mIndicator.setRighted(true);
        // The dot radius is 4 density-independent pixels, e.g. 12 px at density 3.
        mIndicator.setRadius(ScreenInfo.getInstance().getScreenDensity() * 4);
        // The colors are ARGB in the same gray, with alpha 0x50 for unselected dots and 0x80 for
        // the selected fill and outline.
        mIndicator.setPageColor(0x50CCCCCC);
        mIndicator.setFillColor(0x80CCCCCC);
        mIndicator.setStrokeColor(0x80CCCCCC);
        mIndicator.setStrokeWidth(0);

        // The pager starts at the largest multiple of the real count not above 250, e.g. 249 for 3
        // items, so it opens away from page 0 at an index divisible by the count; false skips the
        // scroll animation.
        mViewPager.setCurrentItem(250 - (250 % realCount), false);
    }
}
