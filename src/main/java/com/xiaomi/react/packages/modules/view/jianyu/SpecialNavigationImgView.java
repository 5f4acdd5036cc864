/*
 * Section widget whose content is built only in bind: when the section has a body with a non-empty
 * item list, it adds a SpecialBottomNavigationActionView and hands the body to its updateUI. draw
 * and initView do nothing, so a section that is drawn but not bound shows nothing.
 */
package com.xiaomi.react.packages.modules.view.jianyu;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.xiaomi.shop2.util.ArrayUtils;
import com.xiaomi.view.type.model.HomeSection;
import com.xiaomi.view.type.widget.IHomeItemView;
import com.xiaomi.view.type.widget.hd.SpecialBottomNavigationActionView;

public class SpecialNavigationImgView extends RelativeLayout implements IHomeItemView {

    public SpecialNavigationImgView(Context context) {
        this(context, null);
    }

    public SpecialNavigationImgView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SpecialNavigationImgView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {

    }

    @Override
    public void bind(HomeSection item, int rowIndex, int colIndex) {
        // A null section, a null body or an empty item list adds nothing.
        if (item != null && item.mBody != null && !ArrayUtils.checkArrayEmpty(item.mBody.mItems)) {
            SpecialBottomNavigationActionView actionView = new SpecialBottomNavigationActionView(getContext());
            LayoutParams params = new LayoutParams(-1, -2);
            params.addRule(12);
            addView(actionView, params);
            actionView.updateUI(item.mBody);
        }
    }

    @Override
    public void draw(HomeSection item) {

    }
}
