/*
 * Shows a full-window tip image over an activity on a fold-screen device, picking an inner-screen
 * or an outer-screen tip each time the window is first sized or resized. Both callbacks go through
 * one update that first removes the previous tip through UserGuideUtils, then tries the inner tip
 * and falls back to the outer check only when no inner tip was installed. Activities opt in to the
 * inner tip by registering their class in a shared static list, which has to happen before their
 * window is sized.
 */
package com.miui.supportlite.adaptive;

import android.app.Activity;

import com.miui.supportlite.R;
import com.miui.supportlite.window.WindowChangeAspect;
import com.miui.supportlite.window.WindowChangeListener;
import com.xiaomi.jr.common.utils.MiuiUtil;

import java.util.ArrayList;
import java.util.List;

public class FoldUserGuideListenerOnWindowChange implements WindowChangeListener {
    /**
     * Matched by exact class through contains, so a subclass of a registered activity does not
     * qualify.
     */
    private static List<Class<? extends Activity>> sOnlyOuterNormalWindowActivity = new ArrayList<>();

    public static void addOnlyOuterNormalWindowActivity(Class<? extends Activity> clazz) {
        sOnlyOuterNormalWindowActivity.add(clazz);
    }

    public static boolean shouldShowUserGuide(Activity activity) {
        return MiuiUtil.isFoldScreen() && !MiuiUtil.isFoldScreenFolded(activity);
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
        if (!showTipInInnerScreen(activity)) {
            showTipInOuterScreen(activity);
        }
    }

    private boolean showTipInInnerScreen(Activity activity) {
        boolean showInnerScreenTip = sOnlyOuterNormalWindowActivity.contains(activity.getClass())
                && !MiuiUtil.isFoldScreenFolded(activity);
        WindowChangeAspect.debug("showInnerScreenTip=" + showInnerScreenTip);
        if (showInnerScreenTip) {
            UserGuideUtils.installTipView(activity, R.drawable.user_guide_inner_tip);
            return true;
        }
        return false;
    }

    private void showTipInOuterScreen(Activity activity) {
        // Folded but still in a normal window gives no tip, for registered and unregistered
        // activities alike.
        boolean showOuterScreenTip = MiuiUtil.isFoldScreenFolded(activity)
                && !MiuiUtil.isInNormalWindow(activity);
        WindowChangeAspect.debug("showOuterScreenTip=" + showOuterScreenTip);
        if (showOuterScreenTip) {
            UserGuideUtils.installTipView(activity, R.drawable.user_guide_outer_tip);
        }
    }
}
