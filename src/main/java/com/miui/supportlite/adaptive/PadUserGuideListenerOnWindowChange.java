/*
 * Overlays a tip image on registered activities of a tablet whenever their window is not a normal
 * window, re-evaluated on initial sizing and on every resize. Each update clears the previous tip
 * first, so resizing back into a normal window leaves no tip behind.
 */
package com.miui.supportlite.adaptive;

import android.app.Activity;

import com.miui.supportlite.R;
import com.miui.supportlite.window.WindowChangeListener;
import com.xiaomi.jr.common.utils.DeviceHelper;
import com.xiaomi.jr.common.utils.MiuiUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Show user guide ui on actvity which can't adaptive pad screen.
 */
public class PadUserGuideListenerOnWindowChange implements WindowChangeListener {
    private static List<Class<? extends Activity>> sOnlyNormalWindowActivity = new ArrayList<>();

    public static void addOnlyNormalWindowActivity(Class<? extends Activity> clazz) {
        sOnlyNormalWindowActivity.add(clazz);
    }

    public static boolean shouldShowUserGuide(Activity activity) {
        return DeviceHelper.IS_TABLET && !MiuiUtil.isInNormalWindow(activity);
    }

    @Override
    public void onInitialSize(Activity activity) {
        updateUserGuide(activity);
    }

    @Override
    public void onSizeChanged(Activity activity) {
        updateUserGuide(activity);
    }

    private void updateUserGuide(Activity activity) {
        UserGuideUtils.clearOldTip(activity);
        showTip(activity);
    }

    private void showTip(Activity activity) {
        // Only activities whose exact class was passed to addOnlyNormalWindowActivity qualify; all
        // others never get a tip from this listener.
        boolean showInnerScreenTip = sOnlyNormalWindowActivity.contains(activity.getClass())
                && !MiuiUtil.isInNormalWindow(activity);
        if (showInnerScreenTip) {
            UserGuideUtils.installTipView(activity, R.drawable.user_guide_outer_tip);
        }
    }
}
