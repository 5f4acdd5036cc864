/*
 * Decides whether an activity can still be used, through a replaceable static strategy that by
 * default checks the finishing and destroyed state.
 */
package com.xiaomi.jr.common.app;

import android.app.Activity;
import android.os.Build;

public class ActivityChecker {
    private static Checker sChecker = new DefaultChecker();

    /**
     * The class needs an accessible no-argument constructor; if instantiation fails, the error is
     * printed and the previous checker stays in place.
     */
    public static void setChecker(Class<? extends Checker> clazz) {
        try {
            sChecker = clazz.newInstance();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static boolean isAvailable(Activity activity) {
        if (sChecker == null) {
            throw new IllegalStateException("hasn't set checker yet");
        }
        return sChecker.isActivityAvailable(activity);
    }

    private static class DefaultChecker implements Checker {
        @Override
        public boolean isActivityAvailable(Activity activity) {
            // A null activity counts as unavailable instead of throwing.
            if (activity == null || activity.isFinishing()) {
                return false;
            }

            // isDestroyed exists only from API 17, so older devices rely on the finishing check
            // alone.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                return !activity.isDestroyed();
            }

            return true;
        }
    }

    public interface Checker {
        boolean isActivityAvailable(Activity activity);
    }
}
