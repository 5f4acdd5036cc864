/*
 * A plain View whose background is a vertical gradient from 10% black to transparent, at least 6dp
 * high.
 */
package com.xiaomi.shop2.widget.home;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.View;

import com.xiaomi.shop2.util.DensityUtil;

/**
 * 列表分组下方的阴影条：贴着分组处最深，向外渐隐。
 */
public class HomeShadowBottomView extends View {

    public HomeShadowBottomView(Context context) {
        this(context, null);
    }

    public HomeShadowBottomView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // TOP_BOTTOM puts the first, darkest color on the top edge, against the group above.
        setBackground(new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM,
                new int[]{0x1A000000, 0x00000000}));
        // Only a minimum: a taller layout height stretches the gradient.
        setMinimumHeight(DensityUtil.dip2px(6.0F));
    }
}
