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

        SystemBarConfig(Resources res) {
            int id = res.getIdentifier("status_bar_height", "dimen", "android");
            mStatusBarHeight = id > 0 ? res.getDimensionPixelSize(id) : 0;
        }

        public int getStatusBarHeight() {
            return mStatusBarHeight;
        }
    }
}
