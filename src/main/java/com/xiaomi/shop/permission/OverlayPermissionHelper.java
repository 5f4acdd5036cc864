/*
 * Static helpers for the overlay permission: request answers at once when it is already granted,
 * or else stores the callback and opens the system screen. The host activity must forward its
 * onActivityResult here, which answers the stored callback once and forgets it.
 */
package com.xiaomi.shop.permission;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

/**
 * "Draw over other apps": checks it and asks for it through the system settings screen. The
 * answer comes back through onActivityResult, which the host forwards here.
 */
public class OverlayPermissionHelper {

    public static final int REQUEST_CODE_OVERLAY = 211222;

    /**
     * One pending callback for the whole process; a second request before the result replaces the
     * first, which is then never answered.
     */
    private static OverlayPermissionCallback sPendingCallback;

    public interface OverlayPermissionCallback {
        void onPermissionAccepted();

        void onPermissionDenied();
    }

    public static boolean hasOverlaysPermission(Context context) {
        // False for a null context.
        return context != null && Settings.canDrawOverlays(context);
    }

    public static void request(Activity activity, OverlayPermissionCallback callback) {
        if (activity == null) {
            return;
        }
        if (hasOverlaysPermission(activity)) {
            if (callback != null) {
                callback.onPermissionAccepted();
            }
            return;
        }
        sPendingCallback = callback;
        Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                Uri.parse("package:" + activity.getPackageName()));
        activity.startActivityForResult(intent, REQUEST_CODE_OVERLAY);
    }

    public static void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        // Ignores other request codes and results with no pending request.
        if (requestCode != REQUEST_CODE_OVERLAY || sPendingCallback == null) {
            return;
        }
        OverlayPermissionCallback callback = sPendingCallback;
        sPendingCallback = null;
        // The answer comes from checking the permission again; resultCode is not consulted.
        if (hasOverlaysPermission(activity)) {
            callback.onPermissionAccepted();
        } else {
            callback.onPermissionDenied();
        }
    }
}
