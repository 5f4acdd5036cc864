package com.xiaomi.view.type2.widget;

import android.content.Context;

/**
 * Countdown row ("list_countdown"): the same countdown over a background image as the big
 * countdown card.
 */
public class HomeTimeCountDownView extends HomeTimeCountDownBigView {

    public HomeTimeCountDownView(Context context) {
        super(context);
    }
}
