package com.xiaomi.view.type2.widget;

import android.content.Context;

/**
 * Featured product ("list_normal1"): the section's product shown large with its image, name,
 * price and brief; a tap opens the section.
 */
public class HomeProductStarView extends HomeProductBigView {

    public HomeProductStarView(Context context) {
        super(context);
    }
}
