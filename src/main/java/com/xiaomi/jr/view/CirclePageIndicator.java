package com.xiaomi.jr.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The banners' page dots: the view-pager indicator widget of the tree, under the name the
 * module's layouts use.
 */
public class CirclePageIndicator extends com.xiaomi.shop.widget.vpi.CirclePageIndicator {

    public CirclePageIndicator(Context context) {
        super(context);
    }

    public CirclePageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
