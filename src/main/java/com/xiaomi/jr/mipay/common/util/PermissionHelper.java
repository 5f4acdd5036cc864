package com.xiaomi.jr.mipay.common.util;

import android.Manifest;
import android.content.Context;

import com.xiaomi.jr.permission.PermissionManager;
import com.xiaomi.jr.permission.Request;

/**
 * Asks for the permissions the pay pages need (the phone state their risk checks read).
 */
public class PermissionHelper {
    private static final String[] PERMISSIONS = {Manifest.permission.READ_PHONE_STATE};

    public static void checkPermissions(Context context, Request.Callback callback) {
        PermissionManager.requestPermission(context, PERMISSIONS, callback != null ? callback : new Request.Callback() {
            @Override
            public void onGranted() {
            }

            @Override
            public void onDenied(String[] deniedPermissions) {
            }
        });
    }
}
