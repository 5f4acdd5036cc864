package com.xiaomi.shop.util;

import android.util.Base64;

import com.xiaomi.shop.ShopApp;

/** Unit and text coding helpers of the legacy screens. */
public class Coder {

    /** Density-independent pixels to pixels on this screen, rounded. */
    public static int dip2px(float dip) {
        float density = ShopApp.getContext().getResources().getDisplayMetrics().density;
        return (int) (dip * density + 0.5f);
    }

    public static String encodeBase64(byte[] data) {
        return data == null ? null : Base64.encodeToString(data, Base64.NO_WRAP);
    }

    public static String encodeBase64(String text) {
        return text == null ? null : encodeBase64(text.getBytes());
    }
}
