/* Stand-in for the maker's passport SDK (com.xiaomi.passport, can't be had): its copy of the system
 * bar tint helper, as far as its callers use it: the system bars' sizes from the platform's
 * resources. */
package com.xiaomi.passport.utils;

import android.app.Activity;
import android.content.res.Resources;

public class SystemBarTintManager {
    private final SystemBarConfig mConfig;

    public SystemBarTintManager(Activity activity) {
        mConfig = new SystemBarConfig(activity.getResources());
    }

    public SystemBarConfig getConfig() {
        return mConfig;
    }

    /** The system bars' sizes. */
    public static class SystemBarConfig {
        private final int mStatusBarHeight;
        private final int mNavigationBarHeight;

        SystemBarConfig(Resources res) {
            int id = res.getIdentifier("status_bar_height", "dimen", "android");
            mStatusBarHeight = id > 0 ? res.getDimensionPixelSize(id) : 0;
            int nav = res.getIdentifier("navigation_bar_height", "dimen", "android");
            int shows = res.getIdentifier("config_showNavigationBar", "bool", "android");
            mNavigationBarHeight = nav > 0 && shows > 0 && res.getBoolean(shows) ? res.getDimensionPixelSize(nav) : 0;
        }

        public boolean hasNavigtionBar() {
            return mNavigationBarHeight > 0;
        }

        public int getNavigationBarHeight() {
            return mNavigationBarHeight;
        }

        public int getStatusBarHeight() {
            return mStatusBarHeight;
        }
    }
}
