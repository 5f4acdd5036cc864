/*
 * Checks whether the user is still locked and gives a context whose storage is device-protected,
 * so it can be read before unlock.
 */
package com.xiaomi.spmstatsdk.oneId.util;

import android.content.Context;
import android.os.UserManager;

/**
 * File-based encryption: before the user unlocks, only device-protected storage can be read.
 */
public class FbeUtil {

    public static boolean isUserLockedUnderFBE(Context context) {
        // A null context counts as unlocked.
        if (context == null) {
            return false;
        }
        UserManager userManager = (UserManager) context.getSystemService(Context.USER_SERVICE);
        return userManager != null && !userManager.isUserUnlocked();
    }

    public static Context getSafeContext(Context context) {
        return context.createDeviceProtectedStorageContext();
    }
}
