/*
 * Creates HomeHorizontalRecyclerGoodsView views for home sections, sets each view's item size from
 * the screen width, and binds section data. The attach and detach hooks do nothing.
 */
package com.xiaomi.view.type2;

import android.content.Context;
import android.view.ViewGroup;

import com.xiaomi.shop.view.multitype.IViewDelegate;
import com.xiaomi.shop2.util.ScreenInfo;
import com.xiaomi.view.type2.model.HomeSection;
import com.xiaomi.view.type2.widget.HomeHorizontalRecyclerGoodsView;

@SuppressWarnings("unused")
public class HorizontalRecyclerGoodsViewDelegate implements IViewDelegate<HomeSection, HomeHorizontalRecyclerGoodsView> {

    @Override
    public HomeHorizontalRecyclerGoodsView onCreateView(Context context, ViewGroup parent) {
        HomeHorizontalRecyclerGoodsView view = new HomeHorizontalRecyclerGoodsView(context);
        // Scales 612 from a 1080-wide reference to the real screen, multiplying before dividing.
        // On a 1440-wide screen the width is 816 and the height is 816/3*2 = 544. Because the
        // height divides first, integer division truncates before doubling.
        int width = 612 * ScreenInfo.getInstance().getScreenWidth() / 1080;
        view.setItemSize(width, width / 3 * 2);
        return view;
    }

    @Override
    public void onBindView(HomeHorizontalRecyclerGoodsView view, HomeSection data, int position) {
        view.bind(data, position);
    }

    @Override
    public void onAttachToWindow(HomeHorizontalRecyclerGoodsView view) {

    }

    @Override
    public void onDetachFromWindow(HomeHorizontalRecyclerGoodsView view) {

    }
}
