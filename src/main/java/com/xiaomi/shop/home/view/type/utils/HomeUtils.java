/*
 * Converts design sizes to device pixels and reads layout hints. It takes image width and height
 * from a URL's query and scales values against fixed design widths of 360 and 1080 through the
 * screen width. It also does density-based dp conversion, caches the status-bar height and checks
 * display rotation. The proportional conversions truncate but never turn a non-zero input into 0.
 */
package com.xiaomi.shop.home.view.type.utils;

import android.content.Context;
import android.view.Surface;
import android.view.WindowManager;

import com.xiaomi.shop2.util.ScreenInfo;

import java.net.URL;

public class HomeUtils {
    private static int sStatusBarHeight = -1;

    public HomeUtils() {
    }

    /**
     * Reads the "w=" and "h=" query parameters, so query "w=720&h=360" gives {720, 360}. A missing
     * query, a malformed URL or a bad number stops parsing and keeps whatever was set so far, with
     * defaults for the rest.
     */
    public static int[] getImgUrlWH(String imgUrl, int defW, int defH) {
        int[] bounds = new int[]{defW, defH};

        try {
            URL url = new URL(imgUrl);
            String q = url.getQuery();
            String[] params = q.split("&");
            int count = params.length;

            for (int index = 0; index < count; ++index) {
                String p = params[index];
                if (p.startsWith("w=")) {
                    bounds[0] = Integer.parseInt(p.split("=")[1]);
                } else if (p.startsWith("h=")) {
                    bounds[1] = Integer.parseInt(p.split("=")[1]);
                }
            }
        } catch (Exception ignored) {
        }

        return bounds;
    }

    /**
     * Parses the same way but scales each value from a 1080-wide design to the screen, so w=720 on
     * a 1440-pixel screen gives 960.
     */
    public static int[] getImgUrlRealWH(String imgUrl, int defW, int defH) {
        int[] bounds = new int[]{defW, defH};

        try {
            URL url = new URL(imgUrl);
            String q = url.getQuery();
            String[] params = q.split("&");
            int count = params.length;

            for (int index = 0; index < count; ++index) {
                String p = params[index];
                if (p.startsWith("w=")) {
                    bounds[0] = getActualPxFromPx(Integer.parseInt(p.split("=")[1]));
                } else if (p.startsWith("h=")) {
                    bounds[1] = getActualPxFromPx(Integer.parseInt(p.split("=")[1]));
                }
            }
        } catch (Exception ignored) {
        }

        return bounds;
    }

    /**
     * Scales against a 360-wide design: 10 on a 1080-pixel screen gives 30. 1 on a 300-pixel
     * screen truncates to 0 and is raised to 1.
     */
    public static int getActualPxFromDp(int dp) {
        int px = (int) ((float) dp / 360.0F * (float) ScreenInfo.getInstance().getScreenWidth());
        if (px == 0 && dp != 0) {
            px = 1;
        }

        return px;
    }

    public static int getActualPxFromPx(int px) {
        int apx = (int) ((float) px / 1080.0F * (float) ScreenInfo.getInstance().getScreenWidth());
        if (apx == 0 && px != 0) {
            apx = 1;
        }

        return apx;
    }

    /**
     * Computes the same result as getActualPxFromDp and does not use display density.
     */
    public static int dip2px(int dipValue) {
        int px = (int) ((float) dipValue / 360.0F * (float) ScreenInfo.getInstance().getScreenWidth());
        if (px == 0 && dipValue != 0) {
            px = 1;
        }

        return px;
    }

    /**
     * Uses display density with +0.5 rounding: 8 at density 3.0 gives 24.5, which truncates to 24.
     */
    public static int dip2px(Context context, float dipValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dipValue * scale + 0.5F);
    }

    /**
     * The first lookup with a context is cached in a static for the process, including 0 when the
     * resource is missing. A null context before that returns 0 without caching.
     */
    public static int getStatusBarHeight(Context context) {
        if (sStatusBarHeight >= 0) {
            return sStatusBarHeight;
        } else if (context == null) {
            return 0;
        } else {
            int result = 0;
            int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
            if (resourceId > 0) {
                result = context.getResources().getDimensionPixelSize(resourceId);
            }

            sStatusBarHeight = result;
            return result;
        }
    }

    /**
     * Only display rotation is checked, so any device turned to 90 or 270 degrees returns true.
     * Failures are printed and return false.
     */
    public static boolean isPadLandscape(Context context) {
        if (context != null) {
            try {
                int rotation = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getRotation();
                return rotation == Surface.ROTATION_90 || rotation == Surface.ROTATION_270;
            } catch (Exception e) {
                e.printStackTrace();
            }
            return false;
        }
        return false;
    }
}
