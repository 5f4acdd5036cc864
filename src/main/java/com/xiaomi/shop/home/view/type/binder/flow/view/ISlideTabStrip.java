/*
 * Contract for a tab strip. It takes tab items, a ViewPager, a selection listener, and a linked
 * HorizontalScrollView with a HomeTabScrollView scroll listener, and it returns its current items.
 */
package com.xiaomi.shop.home.view.type.binder.flow.view;

import android.widget.HorizontalScrollView;

import androidx.viewpager.widget.ViewPager;

import com.xiaomi.view.type.model.HomeSectionItem;

import java.util.ArrayList;

public interface ISlideTabStrip {


    void setOnTabSelectedListener(OnTabSelectedListener onTabSelectedListener);

    void setTabs(ArrayList<HomeSectionItem> mTabs);

    void setOnScrollListener(HomeTabScrollView.OnScrollListener mInnerOnScrollListener);

    void setRelateScrollView(HorizontalScrollView mInnerScrollView);

    ArrayList<HomeSectionItem> getItems();

    void setViewPager(ViewPager pager);
}
