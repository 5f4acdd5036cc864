package com.xiaomi.jr.permission;

import android.app.Activity;
import android.content.Context;

import androidx.annotation.NonNull;

/**
 * PermissionManager is used as singleton for client to request permissions.
 * Some more functions are provided to support easier usage, like permission frequency control, controllable dialogs.
 *
 * SETUP:
 *   add these lines in your Application class:
 *        override fun onCreate() {
 *          super.onCreate()
 *          PermissionManager.setContext(this)
 *          PermissionManager.setTopActivityProvider(object : PermissionManager.ITopActivityProvider {
 *              override fun getTopActivity(): Activity? {
 *                  return topActivity
 *              }
 *          })
 *        }
 *
 * USAGE:
 * To be general, just pass known array or permissions(Permission.XXX) to request, for example:
 *        PermissionManager.requestPermission(this, new String[]{Permission.CALL_PHONE}, this)
 *
 * Request.Callback provides 2 callbacks to handle permission results:
 * 1. onDenied().
 * This callback receives a list of denied permissions.
 *
 * 2. onGranted().
 * This callback will be called if all permissions have been granted.
 */

public class PermissionManager {
    /**
     * Only the application context is stored, so this static field never holds an Activity.
     */
    private static Context sContext;
    private static ITopActivityProvider sTopActivityProvider;
    private static PermissionUIDelegate sPermissionUIDelegate;

    public interface ITopActivityProvider {
        Activity getTopActivity();
    }

    public static void setContext(Context context) {
        // Must run before getContext is relied on. A null context throws here.
        sContext = context.getApplicationContext();
    }

    // Prefers the top activity, falls back to the application context
    public static Context getContext() {
        if (sTopActivityProvider != null) {
            Activity top = sTopActivityProvider.getTopActivity();
            if (top != null) {
                return top;
            }
        }
        // Null if setContext was never called and the provider gives no activity.
        return sContext;
    }

    public static void setTopActivityProvider(ITopActivityProvider provider) {
        PermissionManager.sTopActivityProvider = provider;
    }

    /**
     * Read when each request is built, so a change affects only later requests.
     */
    public static void setPermissionDialogDelegate(PermissionUIDelegate delegate) {
        sPermissionUIDelegate = delegate;
    }

    /**
     * No feature is passed, so frequency control is skipped and all given permissions are treated
     * as required.
     */
    public static void requestPermission(@NonNull Context context, @NonNull String permission, Request.Callback callback) {
        requestPermission(context, new String[]{ permission }, null, null, callback);
    }

    public static void requestPermission(@NonNull Context context, @NonNull String[] permissions, Request.Callback callback) {
        requestPermission(context, permissions, null, null, callback);
    }

    /**
     * Request permission with feature and scene.
     *
     * @param permissions required permissions, before requesting, check if they've been granted, if not, start request
     * @param feature feature name, used for permission frequency control
     * @param scene scene name, passed on to the permission page
     */
    public static void requestPermission(@NonNull Context context, @NonNull String[] permissions, String feature, String scene, Request.Callback callback) {
        // Permissions already granted are filtered inside start. If all are granted, only
        // onGranted is posted.
        Request.with(context)
                .permissions(permissions)
                .feature(feature)
                .scene(scene)
                .callback(callback)
                .permissionDialogDelegate(sPermissionUIDelegate)
                .start();
    }
}
