/*
 * Native Android counterpart of the React Native module: it takes an Activity or Context directly
 * and reports through OnPermissionCallback instead of a bridge Callback. check reads the current
 * grant state, and requestPermissions hands the request to the system. The two open methods launch
 * settings screens through YPDPermissionSettingsUtils. Failures are reported with code -1, and
 * replies that do go out on success use code 0.
 */
package com.dorleno.ypdpermission.duplo.nativeAndroid;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.dorleno.ypdpermission.duplo.YPDPermissionAttr;
import com.dorleno.ypdpermission.duplo.YPDPermissionSettingsUtils;

public class YPDPermissionProvider {

    public interface OnPermissionCallback {

        /**
         * @param code   错误码
         * @param msg    提示信息
         * @param status 权限状态，有4种状态：unavailable granted denied blocked
         */
        void onCallback(int code, String msg, String status);
    }


    /**
     * Unlike the React Native check, a missing grant is always reported as denied, never blocked,
     * because the rationale flag is not consulted. A null context, an empty permission or a null
     * callback each stop before the check, and only the first two get a reply.
     */
    public static void check(Context context, String permission, OnPermissionCallback callback) {
        if (context == null || TextUtils.isEmpty(permission) || callback == null) {
            if (callback != null) {
                callback.onCallback(-1, YPDPermissionAttr.NULL_CONTEXT, YPDPermissionAttr.STATUS_UNAVAILABLE);
            }
            return;
        }
        int result = ContextCompat.checkSelfPermission(context, permission);
        if (result == PackageManager.PERMISSION_GRANTED) {
            callback.onCallback(0, "", YPDPermissionAttr.STATUS_GRANTED);
        } else {
            callback.onCallback(0, "", YPDPermissionAttr.STATUS_DENIED);
        }
    }

    /**
     * The callback is used only for invalid input; on success the system delivers the outcome to
     * the activity's onRequestPermissionsResult with this requestCode, so the caller must handle
     * it there.
     */
    public static void requestPermissions(Activity activity, String[] permissions, int requestCode, OnPermissionCallback callback) {
        if (activity == null || permissions == null || permissions.length <= 0) {
            if (callback != null) {
                callback.onCallback(-1, YPDPermissionAttr.NO_SUPPORT, YPDPermissionAttr.STATUS_UNAVAILABLE);
            }
            return;
        }
        ActivityCompat.requestPermissions(activity, permissions, requestCode);
    }

    /**
     * Code 0 with an empty status only means the settings screen was started, not that any
     * permission changed.
     */
    public static void openSettings(Activity activity, OnPermissionCallback callback) {
        if (activity != null) {
            //调用系统通用方法
            activity.startActivity(YPDPermissionSettingsUtils.settingsDefaultApi(activity));
            if (callback != null) {
                callback.onCallback(0, "", "");
            }
        } else {
            if (callback != null) {
                callback.onCallback(-1, YPDPermissionAttr.OPEN_ERROR, "");
            }
        }
    }

    /**
     * Replies with the same codes as openSettings, but the screen is launched through
     * YPDPermissionSettingsUtils.startActivityForResult instead of a plain startActivity.
     */
    public static void openPermissionSettings(Activity activity, OnPermissionCallback callback) {
        if (activity != null) {
            YPDPermissionSettingsUtils.startActivityForResult(activity, -1);
            if (callback != null) {
                callback.onCallback(0, "", "");
            }
        } else {
            if (callback != null) {
                callback.onCallback(-1, YPDPermissionAttr.OPEN_ERROR, "");
            }
        }
    }
}
