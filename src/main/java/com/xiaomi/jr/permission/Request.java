/*
 * Builds one permission request through chained setters that start at with, then runs it with
 * start. start checks the location permission order, asks PermissionFrequencyController which of
 * the feature's configured permissions are due, and splits the ungranted ones into required and
 * optional lists. If any are ungranted it binds itself to the context and launches
 * PermissionActivity with both lists. Otherwise it posts onGranted on the main thread. In MIUI
 * hide mode, either path can hand off to CustomizedSnippets instead.
 */
package com.xiaomi.jr.permission;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.Nullable;

import com.xiaomi.jr.common.CustomizedSnippets;
import com.xiaomi.jr.common.lifecycle.LifecycledObjects;
import com.xiaomi.jr.common.utils.MifiLog;
import com.xiaomi.jr.common.utils.MiuiHideModeUtils;

public class Request {
    /**
     * A handler on the main looper, so onGranted always runs on the UI thread and only after start
     * has returned.
     */
    private static Handler sMainHandler = new Handler(Looper.getMainLooper());

    private Context mContext;
    private String[] mPermissions;
    private Callback mCallback;
    private PermissionUIDelegate mPermissionUIDelegate;
    private String mFeature;
    private String mScene;

    private Request() {
    }

    /**
     * Every other setter is optional; null permissions pass checkValid and go straight to
     * getUngrantedPermissions.
     */
    public static Request with(Context context) {
        Request request = new Request();
        request.mContext  = context;
        return request;
    }

    public Request permissions(String[] permissions) {
        mPermissions = permissions;
        return this;
    }

    public Request feature(@Nullable String feature) {
        mFeature = feature;
        return this;
    }

    public Request scene(@Nullable String scene) {
        mScene = scene;
        return this;
    }

    public Request callback(@Nullable Callback callback) {
        mCallback = callback;
        return this;
    }

    public Request permissionDialogDelegate(PermissionUIDelegate delegate) {
        mPermissionUIDelegate = delegate;
        return this;
    }

    public Callback getCallback() {
        return mCallback;
    }

    public PermissionUIDelegate getPermissionDialogDelegate() {
        return mPermissionUIDelegate;
    }

    public void start() {
        if (!checkValid(mPermissions)) {
            return;
        }

        // This stays null when no feature is set, so only the required permissions are checked.
        String[] permissionsShouldPresent = null;
        if (mFeature != null) {
            permissionsShouldPresent = PermissionFrequencyController.getShouldPresentPermissions(mContext, mFeature);
            // If the due permissions break the location order, the whole request stops here and no
            // callback is called.
            if (!checkValid(permissionsShouldPresent)) {
                return;
            }
        }

        // Required permissions are always checked, while frequency-controlled ones join only when
        // due. For example, with CALL_PHONE granted and READ_CALENDAR due but ungranted, the
        // activity gets only unnecessary_permissions.
        String[] requiredUngrantedPermissions = PermissionUtil.getUngrantedPermissions(mContext, mPermissions);
        String[] unnecessaryUngrantedPermissions = null;
        if (permissionsShouldPresent != null) {
            unnecessaryUngrantedPermissions = PermissionUtil.getUngrantedPermissions(mContext, permissionsShouldPresent);
        }

        if (!isArrayEmpty(requiredUngrantedPermissions) || !isArrayEmpty(unnecessaryUngrantedPermissions)) {
            // Hide mode is checked before any activity is launched; a non-null result replaces the
            // normal flow.
            if (MiuiHideModeUtils.isHideMode()) {
                String[] needCheckPermission = MiuiHideModeUtils.needCheckPermission(mPermissions);
                if (needCheckPermission != null) {
                    CustomizedSnippets.invoke(2, mContext, mCallback, needCheckPermission);
                    return;
                }
            }

            // The request is bound to the context before the activity starts, and its hashCode
            // travels as request_object_id to identify it.
            LifecycledObjects.bind(this, mContext);
            Intent intent = new Intent();
            intent.setClass(mContext, PermissionActivity.class);
            if (!isArrayEmpty(requiredUngrantedPermissions)) {
                intent.putExtra("necessary_permissions", requiredUngrantedPermissions);
            }
            if (!isArrayEmpty(unnecessaryUngrantedPermissions)) {
                intent.putExtra("unnecessary_permissions", unnecessaryUngrantedPermissions);
            }
            intent.putExtra("feature", mFeature);
            intent.putExtra("scene", mScene);
            intent.putExtra("request_object_id", hashCode());

            // Starting an activity from a non-Activity context, such as the application context,
            // needs FLAG_ACTIVITY_NEW_TASK.
            if (!(mContext instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            mContext.startActivity(intent);
        } else {
            if (MiuiHideModeUtils.isHideMode()) {
                String[] needCheckPermission = MiuiHideModeUtils.needCheckPermission(mPermissions);
                if (needCheckPermission != null) {
                    CustomizedSnippets.invoke(2, mContext, mCallback, needCheckPermission);
                    return;
                }
            }

            // A null callback makes the fully granted case silent. onDenied is never called in
            // this class.
            if (mCallback != null) {
                sMainHandler.post(() -> mCallback.onGranted());
            }
        }
    }

    // In the location group, ACCESS_BACKGROUND_LOCATION must follow the fine/coarse location permissions
    private static boolean checkValid(String[] permissions) {
        // A null array counts as valid, so start goes on.
        if (permissions == null) {
            return true;
        }
        // locationGroupNotFirst records that fine or coarse was seen. For example, [FINE,
        // BACKGROUND] passes, [BACKGROUND, FINE] fails at BACKGROUND, and [FINE, BACKGROUND,
        // COARSE] fails at COARSE.
        boolean locationGroupNotFirst = false;
        boolean locationBackgroundNotLast = false;
        for (String permission : permissions) {
            switch (permission) {
                case "android.permission.ACCESS_BACKGROUND_LOCATION":
                    if (locationGroupNotFirst) {
                        locationBackgroundNotLast = true;
                    } else {
                        MifiLog.e("Invalid permission sequence: ACCESS_BACKGROUND_LOCATION can't be the first one in Location group");
                        return false;
                    }
                    break;

                case "android.permission.ACCESS_COARSE_LOCATION":
                case "android.permission.ACCESS_FINE_LOCATION":
                    locationGroupNotFirst = true;
                    if (locationBackgroundNotLast) {
                        MifiLog.e("Invalid permission sequence: ACCESS_BACKGROUND_LOCATION is not the last one in Location group");
                        return false;
                    }
                    break;

                default:
                    break;
            }
        }
        return true;
    }

    private static boolean isArrayEmpty(String[] array) {
        return array == null || array.length == 0;
    }

    /**
     * Results come back through these two methods: onGranted when nothing is left ungranted,
     * onDenied with the denied permission names.
     */
    public interface Callback {
        void onGranted();
        void onDenied(String[] deniedPermissions);
    }
}
