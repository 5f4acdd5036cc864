/*
 * Clips a view to rounded corners on API 21 and above by installing an outline provider built from
 * the radius. A radius of zero or less removes the provider and turns clipping off, and older
 * versions leave the view unchanged.
 */
package com.xiaomi.view.type.utils;

import android.os.Build;
import android.view.View;

import com.xiaomi.shop2.utils.RoundCornerUtils.RadiusVideoViewOutlineProvider;

public class RoundCornerUtils {
    public static void setViewRoundCorner(View view, int corner) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            if (corner > 0) {
                RadiusVideoViewOutlineProvider radiusVideoViewOutlineProvider = new RadiusVideoViewOutlineProvider(corner);
                view.setOutlineProvider(radiusVideoViewOutlineProvider);
                view.setClipToOutline(true);
            } else {
                view.setOutlineProvider(null);
                view.setClipToOutline(false);
            }
        }
    }
}
