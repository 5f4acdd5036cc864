/*
 * Runs runtime permission requests and reports one of three outcomes to a listener.
 * requestPermissions asks only for permissions not yet granted and stores the listener and request
 * code in static fields. The activity must forward its onRequestPermissionsResult here, where the
 * code is matched and the results are sorted into granted, denied, or denied with no more asking.
 * Because this state is static, a new request replaces the listener of any request still pending.
 */
package com.xiaomi.shop2.util;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.xiaomi.shop2.ShopApp;

import java.util.ArrayList;
import java.util.List;

public class DynamicPermissionUtils {

    //未同意
    private static final int MSPERMISSION_UNGRANTED = 2;
    //同意
    private static final int MSPERMISSION_GRANTED = 3;
    //拒绝，不再提示
    private static final int MSPERMISSION_NOMOREASK = 5;

    public static final String[] PERMISSIONS = {Manifest.permission.READ_PHONE_STATE, Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE};

    /**
     * -1 means no request has been sent yet; onRequestPermissionsResult ignores results until
     * requestPermissions has asked for something.
     */
    private static int mRequestCode = -1;

    private static OnPermissionListener mOnPermissionListener;

    public static void requestPermissions(Activity activity, String[] permissions, int requestCode, OnPermissionListener onPermissionListener) {
        //小于23，默认不检测权限
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            // Runtime grants do not exist before API 23, so the listener is told granted at once
            // and is not stored in mOnPermissionListener.
            onPermissionListener.onPermissionGranted();
            return;
        }
        mOnPermissionListener = onPermissionListener;

        List<String> needPermissions = new ArrayList<String>();

        for (int i = 0; i < permissions.length; i++) {
            if (ContextCompat.checkSelfPermission(activity, permissions[i]) != PackageManager.PERMISSION_GRANTED) {
                needPermissions.add(permissions[i]);
            }
        }

        // Example: asking for all three PERMISSIONS while only RECORD_AUDIO is held requests the
        // other two; with all three held, no dialog is shown and granted is reported directly.
        if (needPermissions.size() > 0) {
            mRequestCode = requestCode;
            ActivityCompat.requestPermissions(activity, needPermissions.toArray(new String[needPermissions.size()]), requestCode);
        } else {
            mOnPermissionListener.onPermissionGranted();
        }
    }

    /**
     * Checks against the application instance rather than an activity; a null or empty array
     * returns false, and any single missing permission returns false.
     */
    public static boolean permissionGranted(@NonNull String[] permissions) {
        if (permissions == null || permissions.length == 0) return false;
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(ShopApp.instance, permission) != PackageManager.PERMISSION_GRANTED)
                return false;
        }
        return true;
    }

    public static boolean startPermissionSettingActivity(Activity activity) {
        //直接引导用户去设置界面去设置权限

        boolean success = false;
        // miui
        if (Device.IS_MIUI) {
            final String MIUI_PERMISSION_ACTION = "miui.intent.action.APP_PERM_EDITOR";
            Intent miui_intent = new Intent(MIUI_PERMISSION_ACTION);
            miui_intent.putExtra("extra_pkgname", ShopApp.instance.getPackageName());
            // The editor intent is started only if some activity resolves it; otherwise the
            // standard app details settings screen opens for this package.
            if (ShopApp.instance.getPackageManager().queryIntentActivities(miui_intent, PackageManager.MATCH_DEFAULT_ONLY).size() > 0) {
                activity.startActivity(miui_intent);
                success = true;
            }
        }
        // apk default
        if (!success) {
            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            intent.setData(Uri.fromParts("package", ShopApp.instance.getPackageName(), null));
            activity.startActivity(intent);
        }
        return true;
    }

    /**
     * grantResults[i] belongs to permissions[i]. Any "no more ask" denial takes precedence over a
     * plain denial. An empty grantResults (request interrupted) yields UNGRANTED.
     */
    private static int verifyPermissionsState(Activity activity, String[] permissions, int[] grantResults) {
        boolean isHasNoMoreAsk = false;
        boolean isAllGranted = grantResults.length > 0;

        for (int i = 0; i < grantResults.length; i++) {
            if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                // After a denial, shouldShowRequestPermissionRationale returning false means the
                // system will not show the dialog again for that permission. Example: results
                // [granted, denied with rationale] give UNGRANTED; [denied without rationale,
                // denied with rationale] give NOMOREASK.
                if (!ActivityCompat.shouldShowRequestPermissionRationale(activity, permissions[i])) {
                    isHasNoMoreAsk = true;
                    isAllGranted = false;
                } else {
                    isAllGranted = false;
                }
            }
        }

        if (isHasNoMoreAsk) {
            return MSPERMISSION_NOMOREASK;
        }

        if (isAllGranted) {
            return MSPERMISSION_GRANTED;
        }

        return MSPERMISSION_UNGRANTED;
    }

    public static void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        // Results with another request code, or results arriving before any request, are dropped.
        if (mRequestCode == -1 || requestCode != mRequestCode || mOnPermissionListener == null) {
            return;
        }

        // Each outcome calls exactly one listener method.
        switch (verifyPermissionsState(activity, permissions, grantResults)) {
            case MSPERMISSION_GRANTED:
                mOnPermissionListener.onPermissionGranted();
                break;
            case MSPERMISSION_UNGRANTED:
                mOnPermissionListener.onPermissionDenied();
                break;
            case MSPERMISSION_NOMOREASK:
                mOnPermissionListener.onPermissionNoMoreAsk();
                break;
        }

    }

    public interface OnPermissionListener {

        void onPermissionGranted();

        void onPermissionDenied();

        void onPermissionNoMoreAsk();
    }
}
