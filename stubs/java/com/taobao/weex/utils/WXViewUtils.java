// Stand-in for the Weex SDK (not served; no Weex engine runs in this app): converts Weex's 750-wide units to pixels.
package com.taobao.weex.utils;

import android.content.res.Resources;

public class WXViewUtils {
    public static float getRealSubPxByWidth(float pxValue, int viewPortWidth) {
        int screenWidth = Resources.getSystem().getDisplayMetrics().widthPixels;
        return pxValue * screenWidth / (viewPortWidth <= 0 ? 750 : viewPortWidth);
    }
}
