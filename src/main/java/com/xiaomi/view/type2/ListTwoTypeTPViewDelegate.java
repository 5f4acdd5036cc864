/*
 * Creates HomeListTwoTypeTPView views from a left, right and height ratio given at construction,
 * and binds home section data to them. The attach and detach hooks do nothing.
 */
package com.xiaomi.view.type2;

import android.content.Context;
import android.view.ViewGroup;

import com.xiaomi.shop.view.multitype.IViewDelegate;
import com.xiaomi.view.type2.model.HomeSection;
import com.xiaomi.view.type2.widget.HomeListTwoTypeTPView;

public class ListTwoTypeTPViewDelegate implements IViewDelegate<HomeSection, HomeListTwoTypeTPView> {
    /**
     * All three ratios are fixed per delegate and forwarded unchanged to every view it creates;
     * the delegate itself computes nothing from them.
     */
    private int mLeftRatio;
    private int mRightRatio;
    private int mHeightRatio;

    public ListTwoTypeTPViewDelegate(int leftRatio, int rightRatio, int heightRatio) {
        mLeftRatio = leftRatio;
        mRightRatio = rightRatio;
        mHeightRatio = heightRatio;

    }

    @Override
    public HomeListTwoTypeTPView onCreateView(Context context, ViewGroup parent) {
        return new HomeListTwoTypeTPView(context, mLeftRatio, mRightRatio, mHeightRatio);
    }

    @Override
    public void onBindView(HomeListTwoTypeTPView view, HomeSection data, int position) {
        view.bind(data, position);
    }

    @Override
    public void onAttachToWindow(HomeListTwoTypeTPView view) {

    }

    @Override
    public void onDetachFromWindow(HomeListTwoTypeTPView view) {

    }
}
