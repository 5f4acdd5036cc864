/*
 * Hosts the home carousel, an auto-scrolling pager fed by HomeGalleryPagerAdapter together with a
 * circle indicator. bind pushes the section's items into the adapter. With more than one item it
 * sets up the indicator and jumps the pager to a start page; with exactly one item it hides the
 * indicator. draw does nothing, so all the work happens in bind.
 */
package com.xiaomi.shop2.widget.home;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.xiaomi.shop.R;
import com.xiaomi.shop2.entity.HomeSection;
import com.xiaomi.shop2.util.ScreenInfo;
import com.xiaomi.shop2.utils.UIAdapter;
import com.xiaomi.shop2.widget.CirclePageIndicator;
import com.xiaomi.shop2.widget.special.AutoScrollViewPager;

public class HomeGalleryView extends LinearLayout implements IHomeItemView {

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

    private void init(Context context, AttributeSet attrs, int defStyle) {
        inflate(context, R.layout.listitem_home_gallery, this);
        mViewPager = (AutoScrollViewPager) findViewById(R.id.listitem_home_gallery_viewpager);
        mIndicator = (CirclePageIndicator) findViewById(R.id.listitem_home_gallery_indicator);

        mViewPager.setStopScrollWhenTouch(true);
        mViewPager.setStopScrollWhenTouched(true);

        mPagerAdapter = new HomeGalleryPagerAdapter(context);
        mViewPager.setAdapter(mPagerAdapter);
        // The minimum height reserves the gallery's space before any items arrive.
        setMinimumHeight(GALLERY_PHOTO_BOX_HEIGHT);
    }

    @Override
    public void draw(HomeSection data) {

    }

    @Override
    public void bind(HomeSection data, int position, int adapterCount) {
        // A missing or empty item list leaves the adapter and indicator untouched, so a reused
        // view keeps its previous items.
        if(data!=null && data.mBody!=null && data.mBody.mItems!=null && data.mBody.mItems.size()>0){
            mPagerAdapter.updateData(data.mBody.mItems);

            if(data.mBody.mItems.size()>1){
                updateIndicator();
            }else{
                mIndicator.setVisibility(View.GONE);
            }
        }
    }

    private void updateIndicator(){
        // bind only reaches this method with two or more items; count is also the divisor for the
        // start page below.
        final int count = mPagerAdapter.getReallyCount();

        mIndicator.setVisibility(View.VISIBLE);
        mIndicator.setViewPager(mViewPager);
        mIndicator.setRealCount(count);
        mIndicator.setSnap(true);
        mIndicator.setCentered(false);
        mIndicator.setRighted(true);
        // The radius is 4 scaled by screen density, so the dots keep the same physical size on
        // different screens.
        mIndicator.setRadius(4 * ScreenInfo.getInstance().getScreenDensity());
        mIndicator.setPageColor(0x50CCCCCC);
        mIndicator.setFillColor(0x80CCCCCC);
        mIndicator.setStrokeColor(0x80CCCCCC);
        mIndicator.setStrokeWidth(0);
        // start on a multiple of count so the first item is shown
        int start = 250;
        // Rounds 250 down to a multiple of count; with 3 items, 250 % 3 is 1, so the pager starts
        // at page 249.
        start -= start % count;
        // Passing false jumps to the page without the scroll animation.
        mViewPager.setCurrentItem(start, false);
    }
}
