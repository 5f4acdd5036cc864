package com.xiaomi.shop2.share;

import android.view.View;

/** View ids for the share views that build their children in code. */
public class ViewUtil {
    public static int generateViewId() {
        return View.generateViewId();
    }
}
