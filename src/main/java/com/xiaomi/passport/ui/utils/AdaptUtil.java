/*
 * Adjusts an activity's content so it sits correctly around the screen cutout and system bars,
 * choosing a strategy from the device code in Build.DEVICE. Two listed device codes get a fixed
 * system UI visibility value plus an insets listener that pads only the top. Other devices on
 * Android 15 or newer pad the top and bottom from insets, and older ones fall back to
 * fitsSystemWindows.
 */
package com.xiaomi.passport.ui.utils;

import android.app.Activity;
import android.os.Build;
import android.text.TextUtils;
import android.view.WindowManager;

import androidx.core.view.ViewCompat;

public class AdaptUtil {

    public static void fitDeviceNotch(Activity activity) {
        String device = Build.DEVICE;
        // An empty device code leaves the window untouched, so no branch below runs.
        if (TextUtils.isEmpty(device)) {
            return;
        }
        switch (device) {
            case "jinghu":
            case "goku":
                activity.getWindow().getDecorView().setSystemUiVisibility(9232); //表示层叠到刘海区域
                // Because the content is laid over the cutout area, the content view's top padding
                // is set to the system window top inset while its bottom padding is kept. The
                // insets are returned unchanged so child views still receive them.
                ViewCompat.setOnApplyWindowInsetsListener(activity.getWindow().getDecorView().findViewById(android.R.id.content), (v, insets) -> {
                    int topGap = insets.getSystemWindowInsetTop();
                    v.setPadding(v.getPaddingLeft(), topGap, v.getPaddingRight(), v.getPaddingBottom());
                    activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
                    return insets;
                });
                break;
            default:
                // edge to edge
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM) {
                    // Both the top and bottom padding come from the current insets, so content
                    // clears the status bar and the navigation bar when the window draws edge to
                    // edge.
                    ViewCompat.setOnApplyWindowInsetsListener(activity.getWindow().getDecorView().findViewById(android.R.id.content), (v, windowInsets) -> {
                        int topGap = windowInsets.getSystemWindowInsetTop();
                        int bottomGap = windowInsets.getSystemWindowInsetBottom();
                        v.setPadding(v.getPaddingLeft(), topGap, v.getPaddingRight(), bottomGap);
                        return windowInsets;
                    });
                } else {
                    // On older releases the framework applies the system window insets as padding
                    // itself, so no listener is needed.
                    activity.getWindow().getDecorView().setFitsSystemWindows(true);
                }
                break;
        }
    }
}
