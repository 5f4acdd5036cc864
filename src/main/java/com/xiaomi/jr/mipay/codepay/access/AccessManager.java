/*
 * Turns a permission check into a yes/no answer: check passes the activity to checkPermissions,
 * which asks PermissionHelper and reports true to the caller's Callback on grant and false on
 * denial.
 */
package com.xiaomi.jr.mipay.codepay.access;

import android.app.Activity;
import android.content.Context;

import com.xiaomi.jr.mipay.common.util.PermissionHelper;
import com.xiaomi.jr.permission.Request;

public class AccessManager {

    public static void check(Activity activity, Callback callback) {
        checkPermissions(activity, callback);
    }

    private static void checkPermissions(Context context, final Callback callback) {
        PermissionHelper.checkPermissions(context, new Request.Callback() {
            @Override
            public void onGranted() {
                callback.result(true);
            }

            @Override
            public void onDenied(String[] permissions) {
                // The names of the denied permissions are not passed on, so the caller only
                // receives false.
                callback.result(false);
            }
        });
    }

    public interface Callback {
        /**
         * @param accessResult true for granted whole permissions
         */
        void result(boolean accessResult);
    }
}
