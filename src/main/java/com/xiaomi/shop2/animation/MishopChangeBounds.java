package com.xiaomi.shop2.animation;

import android.annotation.TargetApi;
import android.os.Build;
import android.transition.ChangeBounds;

/**
 * The bounds transition used on API 21 (API 22 and later use the platform's ChangeBounds):
 * the platform's bounds change, usable when the platform class can be extended on this device.
 */
@TargetApi(Build.VERSION_CODES.LOLLIPOP)
public class MishopChangeBounds extends ChangeBounds {

    static boolean valid() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    }
}
