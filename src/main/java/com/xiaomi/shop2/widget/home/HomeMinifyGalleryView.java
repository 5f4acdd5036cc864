/*
 * Wraps a ViewPager that shows a section's items through HomeMinifyGalleryPagerAdapter, with an 8
 * dp gap between pages and a fixed minimum height. bind does all the work; draw is empty.
 */
package com.xiaomi.shop2.widget.home;

import android.content.Context;
import androidx.viewpager.widget.ViewPager;
import android.widget.LinearLayout;

import com.xiaomi.shop.R;
import com.xiaomi.shop2.entity.HomeSection;
import com.xiaomi.shop2.util.DensityUtil;
import com.xiaomi.shop2.utils.UIAdapter;

public class HomeMinifyGalleryView extends LinearLayout implements IHomeItemView {

    private ViewPager mViewPager;
    private HomeMinifyGalleryPagerAdapter mAdapter;

    public HomeMinifyGalleryView(Context context) {
        super(context);
        init(context);
    }

    private void init(Context context) {
        inflate(context, R.layout.listitem_home_minify_galleryview, this);
        mViewPager = (ViewPager)findViewById(R.id.listitem_home_minify_gallery_viewpager);
        mAdapter = new HomeMinifyGalleryPagerAdapter(context);
        mViewPager.setAdapter(mAdapter);
        mViewPager.setPageMargin(DensityUtil.dip2px(8));
        int height = UIAdapter.getInstance().getWidgetPxValue(UIAdapter.HOME_MINIFY_GALLERY_HEIGHT);
        setMinimumHeight(height);
    }


    @Override
    public void draw(HomeSection data) {
    }

    @Override
    public void bind(HomeSection data, int position, int adapterCount) {
        // Sections without items leave the previous adapter and pages in place.
        if (data != null && data.mBody != null
                && data.mBody.mItems != null && data.mBody.mItems.size() > 0) {
            // A fresh adapter is set on each bind that has items, which drops the old pages and
            // returns the pager to its first page for the new section.
            mAdapter = new HomeMinifyGalleryPagerAdapter(getContext());
            mViewPager.setAdapter(mAdapter);
            mAdapter.updateData(data.mBody.mItems);
        }
    }
}
