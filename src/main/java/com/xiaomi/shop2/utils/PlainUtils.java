/*
 * Reads an image's display size from a URI's w and h query parameters, capped at 720 px wide with
 * the ratio kept, and sets a view's alpha on old and new Android levels.
 */
package com.xiaomi.shop2.utils;

import android.annotation.SuppressLint;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.AlphaAnimation;

public class PlainUtils {
    private static final int MAX_IMG_W = 720;
    public static class WH {
        public int w;
        public int h;
        WH(int w, int h) {
            this.w = w;
            this.h = h;
        }
    }

    /**
     * Returns null unless both parameters are present and positive; non-numeric values make
     * parseInt throw. Example: w=1440, h=900 gives 720 by 450.
     */
    public static WH getPathWidth(String path) {
        Uri imgUri = Uri.parse(path);
        if (!TextUtils.isEmpty(imgUri.getQueryParameter("w")) && !TextUtils.isEmpty(imgUri.getQueryParameter("h"))){
            int w = Integer.parseInt(imgUri.getQueryParameter("w"));
            int h = Integer.parseInt(imgUri.getQueryParameter("h"));
            if (w > 0 && h > 0) {
                if (w > MAX_IMG_W) {
                    // The compound assignment truncates the float product back to int: w=1000,
                    // h=333 gives 239.76, stored as 239.
                    h *= (float) MAX_IMG_W / (float) w;
                    w = MAX_IMG_W;
                }
                return new WH(w, h);
            }
        }

        return null;
    }

    @SuppressLint("NewApi")
    public static void setAlpha(View view, float alpha) {
        if (view != null) {
            // View.setAlpha is missing before Honeycomb, so a zero-length AlphaAnimation with
            // fillAfter holds the alpha instead.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
                AlphaAnimation a = new AlphaAnimation(alpha, alpha);
                a.setDuration(0);
                a.setFillAfter(true);
                view.startAnimation(a);
            } else {
                view.setAlpha(alpha);
            }
        }
    }
}
