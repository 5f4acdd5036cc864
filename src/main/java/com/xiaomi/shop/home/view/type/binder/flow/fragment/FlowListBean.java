/*
 * Pairs a list of parsed sections with whether more data remains, as returned by
 * HomeTabPageDataHelper.convertData2FlowListBean.
 */
package com.xiaomi.shop.home.view.type.binder.flow.fragment;

import com.xiaomi.view.type.model.HomeSection;

import java.util.ArrayList;

public class FlowListBean {
    public ArrayList<HomeSection> mData;
    public boolean mHasMore;

    public FlowListBean(ArrayList<HomeSection> data, boolean hasMore) {
        mData = data;
        mHasMore = hasMore;
    }
}
