/*
 * Scales image sizes carried in the w and h URL query parameters from a 1080-wide design to the
 * device display width. It also sets view alpha on both old and newer Android versions.
 */
package com.xiaomi.shop2.util;

import android.annotation.SuppressLint;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.AlphaAnimation;

public class PlainUtils {
    private static final int SIZE_W = 1080;

    public static class WH {
        public int w, h;

        WH(int wi, int he) {
            w = wi;
            h = he;
        }
    }

    // 获得所有待缩放图，拿到该图的实际的w、h(dp值)
    // result.w 就是实际显示的宽度值
    public static WH getPathWidth(String path) {
        return getPathWidth(path, false);
    }

    // 获得所有待缩放图，拿到该图的实际的w、h(dp值)
    // result.w 就是实际显示的宽度值
    public static WH getPathWidth(String path, boolean packageImage) {
        WH result = null;
        int width;
        int height;
        // A null or empty path, or one lacking either parameter, gives null; a non-numeric value
        // makes parseInt throw NumberFormatException.
        if (TextUtils.isEmpty(path)) {
            return result;
        }
        Uri imgUri = Uri.parse(path);
        if (!TextUtils.isEmpty(imgUri.getQueryParameter("w"))
                && !TextUtils.isEmpty(imgUri.getQueryParameter("h"))) {
            width = Integer.parseInt(imgUri.getQueryParameter("w"));
            height = Integer.parseInt(imgUri.getQueryParameter("h"));
            result = getDipSize(width, height);
        }
        return result;
    }

    // 获得缩放到屏幕宽(DISPLAY_WIDTH)后，对应的height长度
    public static WH getDipSize(int pathWidth, int pathHeight) {
        WH result = null;
        // A zero or negative side gives null.
        if (pathWidth > 0 && pathHeight > 0) {
            // Both sides use the same factor, which keeps the aspect ratio; with
            // Device.DISPLAY_WIDTH at 720, a 540 by 300 image becomes 360 by 200.
            int w1 = (int) ((float) pathWidth * Device.DISPLAY_WIDTH / SIZE_W);
            int h1 = (int) ((float) pathHeight * Device.DISPLAY_WIDTH / SIZE_W);
            result = new WH(w1, h1);
        }
        return result;
    }


    @SuppressLint("NewApi")
    public static void setAlpha(View v, float alpha) {
        if(v != null) {
            // Before Honeycomb View.setAlpha is not available, so a zero-length AlphaAnimation
            // that is kept after it ends holds the view at the given alpha.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
                AlphaAnimation alphaAnim = new AlphaAnimation(alpha, alpha);
                alphaAnim.setDuration(0);
                alphaAnim.setFillAfter(true);
                v.startAnimation(alphaAnim);
            } else {
                v.setAlpha(alpha);
            }
        }
    }
}
