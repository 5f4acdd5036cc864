package com.xiaomi.view.type2.widget;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;

/**
 * Shadow strip below a group of cards ("shadow_bottom"): the top strip turned upside down.
 */
public class HomeShadowBottomView extends HomeShadowTopVIew {

    public HomeShadowBottomView(Context context) {
        super(context, GradientDrawable.Orientation.BOTTOM_TOP);
    }
}
