/*
 * Shows a home section as a horizontally paged gallery. init inflates the layout, attaches a
 * HomeMinifyGalleryPagerAdapter, sets an 8dp gap between pages and sets a minimum height. bind
 * swaps in a fresh adapter on each call and then loads the section's items into it.
 */
package com.xiaomi.view.type2.widget;

import android.content.Context;
import android.widget.LinearLayout;

import androidx.viewpager.widget.ViewPager;

import com.xiaomi.shop.view.type2.R;
import com.xiaomi.shop2.util.DensityUtil;
import com.xiaomi.view.type2.model.HomeSection;
import com.xiaomi.view.type2.utils.UIAdapter;

public class HomeMinifyGalleryView extends LinearLayout implements IHomeItemView {

    private ViewPager mViewPager;

    private HomeMinifyGalleryPagerAdapter mAdapter;

    public HomeMinifyGalleryView(Context context) {
        super(context);
        init(context);
    }

    private void init(Context context) {
        inflate(context, R.layout.recycler_item_home_minify_galleryview, this);
        mViewPager = (ViewPager) findViewById(R.id.listitem_home_minify_gallery_viewpager);
        mAdapter = new HomeMinifyGalleryPagerAdapter(context);
        mViewPager.setAdapter(mAdapter);
        mViewPager.setPageMargin(DensityUtil.dip2px(8));
        setMinimumHeight(UIAdapter.getInstance().getWidgetPxValue(UIAdapter.HOME_MINIFY_GALLERY_HEIGHT));
    }

    @Override
    public void bind(HomeSection section, int heightPos) {
        // A missing or empty item list returns early and keeps whatever pages the previous bind
        // showed.
        if (section == null || section.mBody == null || section.mBody.mItems == null || section.mBody.mItems.size() <=0) {
            return;
        }
        // Setting a new adapter makes the pager drop the previous section's pages before the new
        // items arrive, so nothing from the old data is reused.
        mAdapter =  new HomeMinifyGalleryPagerAdapter(getContext());
        mViewPager.setAdapter(mAdapter);
        mAdapter.updateData(section.mBody.mItems);
    }

}
