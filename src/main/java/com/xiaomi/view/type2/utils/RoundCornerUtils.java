/*
 * On API 21 and above, clips a view to a rounded outline of the given radius using the shared
 * outline provider; a radius of zero or less removes the outline and the clipping, and older
 * versions are left unchanged.
 */
package com.xiaomi.view.type2.utils;

import android.os.Build;
import android.view.View;

import com.xiaomi.shop2.utils.RoundCornerUtils.RadiusVideoViewOutlineProvider;

public class RoundCornerUtils {
    public static void setViewRoundCorner(View view, int radius) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            if (radius > 0) {
                view.setOutlineProvider(new RadiusVideoViewOutlineProvider(radius));
                view.setClipToOutline(true);
            } else {
                view.setOutlineProvider(null);
                view.setClipToOutline(false);
            }
        }
    }
}
