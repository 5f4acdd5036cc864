/*
 * Creates HomeHorizontalTabViewPager views for home sections and binds section data to them. The
 * attach and detach hooks do nothing.
 */
package com.xiaomi.view.type2;

import android.content.Context;
import android.view.ViewGroup;

import com.xiaomi.shop.view.multitype.IViewDelegate;
import com.xiaomi.view.type2.model.HomeSection;
import com.xiaomi.view.type2.widget.HomeHorizontalTabViewPager;

public class HorizontalTabViewPagerDelegate implements IViewDelegate<HomeSection, HomeHorizontalTabViewPager> {

    /**
     * Set once at construction and passed to every view this delegate creates, so all of its views
     * share the same value.
     */
    private boolean mHideTCPContent;

    public HorizontalTabViewPagerDelegate(boolean hideTCPContent) {
        mHideTCPContent = hideTCPContent;
    }

    @Override
    public HomeHorizontalTabViewPager onCreateView(Context context, ViewGroup parent) {
        return new HomeHorizontalTabViewPager(context, mHideTCPContent);
    }

    @Override
    public void onBindView(HomeHorizontalTabViewPager view, HomeSection data, int position) {
        view.bind(data, position);
    }

    @Override
    public void onAttachToWindow(HomeHorizontalTabViewPager view) {

    }

    @Override
    public void onDetachFromWindow(HomeHorizontalTabViewPager view) {

    }
}
