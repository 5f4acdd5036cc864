package com.norlatix.sdk.permission;

import android.app.Activity;
import android.content.pm.PackageManager;

/**
 * The pay SDK's permission check: whether the app holds a permission now. Asking for it is left to
 * the page (RequestPermissionActivity).
 */
public class PermissionManager {
    public static boolean checkPermission(Activity activity, String permission) {
        return activity != null && activity.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }
}
