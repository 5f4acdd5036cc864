package com.xiaomi.view.type2.widget;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.AbsListView;

import com.xiaomi.shop2.util.DensityUtil;

/**
 * Shadow strip above a group of cards ("shadow_top"): a short gradient from clear to grey.
 */
public class HomeShadowTopVIew extends View {

    public HomeShadowTopVIew(Context context) {
        this(context, GradientDrawable.Orientation.TOP_BOTTOM);
    }

    HomeShadowTopVIew(Context context, GradientDrawable.Orientation orientation) {
        super(context);
        setBackground(new GradientDrawable(orientation, new int[]{0x00000000, 0x14000000}));
        setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, DensityUtil.dip2px(4F)));
    }
}
