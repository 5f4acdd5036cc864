/*
 * A home-feed gallery that pages through a section's items in an auto-scrolling pager with a dot
 * indicator. bind applies the background color, sizes and centers the pager from the section's
 * width and height, and installs a fresh adapter for the items. With more than one item, paging
 * starts from a position near 250 and auto scroll begins. Detaching stops scrolling and removes
 * the adapter; attaching puts the same adapter back and restarts the indicator.
 */
package com.xiaomi.view.type2.widget;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.xiaomi.shop.view.type2.R;
import com.xiaomi.shop2.util.ArrayUtils;
import com.xiaomi.shop2.util.ScreenInfo;
import com.xiaomi.shop2.widget.CirclePageIndicator;
import com.xiaomi.shop2.widget.special.AutoScrollViewPager;
import com.xiaomi.view.type2.model.HomeSection;
import com.xiaomi.view.type2.model.HomeSectionBody;
import com.xiaomi.view.type.utils.ImageAdapUtil;

public class HomeGalleryCustomView extends LinearLayout implements IHomeItemView {

    /**
     * Design width in pixels that the section's width is compared against; a narrower width is
     * centered with equal side padding.
     */
    private static final int MAX_WIDTH = 1080;

    /**
     * Minimum height in pixels until a bind supplies both a width and a height.
     */
    private static final int DEFALUT_HEIGHT = 654;
    
    private static final int DEFALUT_WIDTH = 1044;

    private HomeGalleryPagerAdapter mPagerAdapter;
    
    private RelativeLayout mGalleryContainer;

    private AutoScrollViewPager mViewPager;

    private CirclePageIndicator mIndicator;



    public HomeGalleryCustomView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs, 0);
    }

    public HomeGalleryCustomView(Context context) {
        super(context);
        init(context, null, 0);
    }

    private void init(Context context, AttributeSet attrs, int defStyle) {
        inflate(context, R.layout.recycler_item_home_gallery, this);
        mGalleryContainer = (RelativeLayout) findViewById(R.id.gallery_container);
        mViewPager = (AutoScrollViewPager) findViewById(R.id.listitem_home_gallery_viewpager);
        mIndicator = (CirclePageIndicator) findViewById(R.id.listitem_home_gallery_indicator);
        mViewPager.setStopScrollWhenTouch(true);
        mViewPager.setStopScrollWhenTouched(true);
        setMinimumHeight(DEFALUT_HEIGHT);
    }

    @Override
    public void bind(HomeSection data, int position) {
        if (data == null || data.mBody == null) {
            return;
        }
        // setBackgroundColor
        HomeSectionBody body = data.mBody;
        // Color.parseColor throws on a malformed string, so a non-empty mBgColor has to be a valid
        // color; an empty one keeps the earlier background.
        if (!TextUtils.isEmpty(body.mBgColor)) {
            setBackgroundColor(Color.parseColor(body.mBgColor));
        }

        int w = 0;
        int h = 0;

        w = body.mWidth;
        h = body.mHeight;

        // 宽高都设置了才按照设置的来
        if (w > 0 && h > 0) {
            // Only a section with both sizes positive changes the padding and minimum height;
            // otherwise the values set by the previous bind stay.
            ImageAdapUtil.ImageInfo calculate = ImageAdapUtil.calculate(ScreenInfo.getInstance().getScreenWidth(), w, h, MAX_WIDTH);
            // 限制宽度,并且是居中的状态，需要设置margin值完美居中
            if (w > 0 && w < MAX_WIDTH) {
                // For example, on a 1440px screen with a calculated width of 1392, the padding is
                // (1440 - 1392) / 2 = 24px on each side.
                int margin = (ScreenInfo.getInstance().getScreenWidth() - calculate.width) / 2;
                mGalleryContainer.setPadding(margin, 0, margin, 0);
            } else {
                mGalleryContainer.setPadding(0, 0, 0, 0);
            }

            if (calculate.height > 0)
                setMinimumHeight(calculate.height);
        }

        // An empty item list leaves the previous adapter and pages in place.
        if (!ArrayUtils.checkArrayEmpty(data.mBody.mItems)) {
            // The adapter is kept in mPagerAdapter so onAttachedToWindow can reinstall it after a
            // detach.
            mPagerAdapter = new HomeGalleryPagerAdapter(getContext());
            mViewPager.setAdapter(mPagerAdapter);
            mPagerAdapter.updateData(data.mBody.mItems);
            if (data.mBody.mItems.size() > 1) {
                updateIndicator();
            } else {
                // A single item hides the indicator and stops auto scroll.
                mIndicator.setVisibility(View.GONE);
                mViewPager.stopAutoScroll();
            }
        }
    }


    private void updateIndicator() {
        int count = mPagerAdapter.getReallyCount();
        mIndicator.setVisibility(View.VISIBLE);
        mIndicator.setViewPager(mViewPager);
        mIndicator.setRealCount(count);
        mIndicator.setSnap(true);
        mIndicator.setCentered(true);
        mIndicator.setRighted(false);
        // Dot radius is 4dp converted to pixels with the screen density; unselected dots are
        // semi-transparent white and the selected dot is opaque white.
        mIndicator.setRadius(ScreenInfo.getInstance().getScreenDensity() * 4f);
        mIndicator.setPageColor(0x90ffffff);
        mIndicator.setFillColor(0xffffffff);
        mIndicator.setStrokeColor(0xffffffff);
        mIndicator.setStrokeWidth(5f);
        // The start position is the largest multiple of the item count not above 250; for example,
        // 3 items give 250 - 250 % 3 = 249 and 4 items give 248.
        int item = 250 - 250 % count;
        mViewPager.setCurrentItem(item, false);
        mViewPager.startAutoScroll();
    }


    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Restores only after onDetachedFromWindow removed the adapter; a single-item gallery gets
        // its adapter back without the indicator or auto scroll.
        if (mViewPager != null && mPagerAdapter != null && mViewPager.getAdapter() == null) {
            mViewPager.setAdapter(mPagerAdapter);
            if (mPagerAdapter.getReallyCount() > 1) {
                updateIndicator();
            }
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Detaching stops scrolling and drops the adapter, and reattaching restores it.
        if (mViewPager != null && mViewPager.getAdapter() != null) {
            mViewPager.stopAutoScroll();
            mViewPager.setAdapter(null);
        }
    }
}
