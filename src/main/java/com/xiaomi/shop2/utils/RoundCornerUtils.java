/*
 * Clips a view to a rounded rectangle on API 21 and later by installing an outline provider sized
 * to the view's current bounds; on older versions it leaves the view unchanged.
 */
package com.xiaomi.shop2.utils;

import android.annotation.TargetApi;
import android.graphics.Outline;
import android.os.Build;
import android.view.View;
import android.view.ViewOutlineProvider;

public class RoundCornerUtils {

    /**
     * 设置View的圆角
     */
    public static void setViewRoundCorner(View view, int radius) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            if (radius > 0) {
                view.setOutlineProvider(new RadiusVideoViewOutlineProvider(radius));
                view.setClipToOutline(true);
            } else {
                // A zero or negative radius removes both the provider and the clipping, so the
                // view draws unclipped again.
                view.setOutlineProvider(null);
                view.setClipToOutline(false);
            }
        }
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public static class RadiusVideoViewOutlineProvider extends ViewOutlineProvider {
        private float mRadius;

        public RadiusVideoViewOutlineProvider(float radius) {
            // Store the radius.
            mRadius = radius;
        }

        @Override
        public void getOutline(View view, Outline outline) {
            // Width and height come from the view's layout bounds, so the outline starts at the
            // view's own origin and follows later size changes.
            outline.setRoundRect(0, 0, view.getRight() - view.getLeft(),
                    view.getBottom() - view.getTop(), mRadius);
        }
    }
}
