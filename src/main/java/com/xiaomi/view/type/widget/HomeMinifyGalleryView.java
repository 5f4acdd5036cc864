/*
 * Hosts the product gallery as a ViewPager inside a LinearLayout and feeds it the items of a home
 * section. init builds the pager with an 8dp page gap and a minimum height taken from UIAdapter.
 * bind then swaps in a fresh adapter that holds the section's items.
 */
package com.xiaomi.view.type.widget;

import android.content.Context;
import android.widget.LinearLayout;

import androidx.viewpager.widget.ViewPager;

import com.xiaomi.shop.view.type.R;
import com.xiaomi.shop2.util.DensityUtil;
import com.xiaomi.view.type.model.HomeSection;
import com.xiaomi.view.type.utils.UIAdapter;

/**
 * 首页product滚动布局
 */
public class HomeMinifyGalleryView extends LinearLayout implements IHomeItemView {

    private ViewPager mViewPager;
    private HomeMinifyGalleryPagerAdapter mAdapter;

    public HomeMinifyGalleryView(Context context) {
        super(context);
        init(context);
    }


    private void init(Context context) {
        inflate(context, R.layout.listitem_home_minify_galleryview, this);
        mViewPager = (ViewPager) findViewById(R.id.listitem_home_minify_gallery_viewpager);
        mAdapter = new HomeMinifyGalleryPagerAdapter(context);
        mViewPager.setAdapter(mAdapter);
        mViewPager.setPageMargin(DensityUtil.dip2px(8));
        setMinimumHeight(UIAdapter.getInstance()
                .getWidgetPxValue(UIAdapter.HOME_MINIFY_GALLERY_HEIGHT));
    }

    @Override
    public void draw(HomeSection data) {

    }

    @Override
    public void bind(HomeSection data, int width, int height) {
        if (data != null
                && data.mBody != null
                && data.mBody.mItems != null
                && data.mBody.mItems.size() > 0) {
            // A new adapter on each bind drops every page built for an earlier section. Null or
            // empty item lists skip this block, so the pager keeps showing what it had.
            mAdapter = new HomeMinifyGalleryPagerAdapter(getContext());
            mViewPager.setAdapter(mAdapter);
            mAdapter.updateData(data.mBody.mItems);
        }
    }
}
