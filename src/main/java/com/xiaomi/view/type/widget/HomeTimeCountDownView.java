package com.xiaomi.view.type.widget;

import android.content.Context;

/**
 * Countdown row ("list_countdown"): the same countdown over a background image as the big
 * countdown card, counted from the local time the response arrived.
 */
public class HomeTimeCountDownView extends HomeTimeCountDownBigView {

    public HomeTimeCountDownView(Context context, long time) {
        super(context, time);
    }
}
