/*
 * Creates HomeListOneType1View views with a fixed width and height ratio and binds home section
 * data to them. The attach and detach hooks are empty.
 */
package com.xiaomi.view.type2;

import android.content.Context;
import android.view.ViewGroup;

import com.xiaomi.shop.view.multitype.IViewDelegate;
import com.xiaomi.view.type2.model.HomeSection;
import com.xiaomi.view.type2.widget.HomeListOneType1View;

public class ListOneTypeViewDelegate implements IViewDelegate<HomeSection, HomeListOneType1View> {
    /**
     * Both ratios are fixed per delegate and passed unchanged into each new view; the delegate
     * does no arithmetic with them.
     */
    private int mWidthRatio;
    private int mHeightRatio;

    public ListOneTypeViewDelegate(int widthRatio, int heightRatio) {
        mWidthRatio = widthRatio;
        mHeightRatio = heightRatio;
    }

    @Override
    public HomeListOneType1View onCreateView(Context context, ViewGroup parent) {
        return new HomeListOneType1View(context, mWidthRatio, mHeightRatio);
    }

    @Override
    public void onBindView(HomeListOneType1View view, HomeSection data, int position) {
        view.bind(data, position);
    }

    @Override
    public void onAttachToWindow(HomeListOneType1View view) {

    }

    @Override
    public void onDetachFromWindow(HomeListOneType1View view) {

    }

}
