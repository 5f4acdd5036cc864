package com.xiaomi.jr;

import android.app.Activity;
import android.content.Context;

import com.xiaomi.jr.common.utils.PreferenceUtils;
import com.xiaomi.jr.scaffold.cta.CTADialog;
import com.xiaomi.jr.scaffold.cta.CTAManager;

/**
 * When the tab screen shows its splash, guide and intro, and whether it may start. The splash
 * shows once a process, once the privacy terms were agreed to: {@link #showing} while it is up,
 * {@link #adShowing} once it has been dismissed. The guide (and the intro picture before it) show
 * until the guide has been gone through. The screen starts once the user agreed to the privacy
 * terms (CTA).
 */
public class SplashGate {
    public static boolean showing;
    public static boolean adShowing;

    public static boolean shouldShowSplash() {
        showing = !adShowing && CTAManager.isCTAPassed();
        return showing;
    }

    public static boolean shouldShowGuide(Context context) {
        return !PreferenceUtils.getPreferenceAsBoolean(context, "guide", "shown_guide", false);
    }

    public static boolean shouldShowIntro(Activity activity) {
        return activity != null && shouldShowGuide(activity);
    }

    /**
     * True once the privacy terms were agreed to (as kept in the preferences); otherwise asks for
     * them: agreeing (the dialog records it) restarts the screen, refusing closes it.
     */
    public static boolean checkLaunchCondition(final Activity activity) {
        CTAManager.clear(activity);
        if (CTAManager.isCTAPassed()) {
            return true;
        }
        CTADialog.show(activity, (dialog, which) -> activity.recreate(), (dialog, which) -> activity.finish());
        return false;
    }
}
