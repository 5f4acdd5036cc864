package com.xiaomi.shop2.util;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;

import androidx.fragment.app.Fragment;

import com.xiaomi.shop2.mishop2ann.PermissionMethod;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/**
 * Runtime permissions for an activity or a fragment: asks for the missing ones, then calls the
 * target's {@link PermissionMethod} for the request code and the outcome.
 */
public class PermissionUtil {
    private static final String TAG = "PermissionUtil";

    public static boolean checkPermission(Object target, String permission, int requestCode) {
        return checkPermissions(target, new String[]{permission}, requestCode);
    }

    /**
     * True when every permission is already granted; otherwise asks for the missing ones and
     * returns false (the answer comes to onRequestPermissionsResult).
     */
    public static boolean checkPermissions(Object target, String[] permissions, int requestCode) {
        Context context = context(target);
        if (context == null) {
            return false;
        }
        List<String> missing = new ArrayList<String>();
        for (String p : permissions) {
            if (context.checkSelfPermission(p) != PackageManager.PERMISSION_GRANTED) {
                missing.add(p);
            }
        }
        if (missing.isEmpty()) {
            return true;
        }
        String[] ask = missing.toArray(new String[0]);
        if (target instanceof Activity) {
            ((Activity) target).requestPermissions(ask, requestCode);
        } else if (target instanceof Fragment) {
            ((Fragment) target).requestPermissions(ask, requestCode);
        }
        return false;
    }

    /**
     * Calls the target's method marked for this request code and outcome (all granted or not);
     * true when there was one.
     */
    public static boolean onRequestPermissionsResult(Object target, int requestCode, int[] grantResults) {
        boolean granted = grantResults != null && grantResults.length > 0;
        if (grantResults != null) {
            for (int r : grantResults) {
                if (r != PackageManager.PERMISSION_GRANTED) {
                    granted = false;
                }
            }
        }
        for (Class<?> c = target.getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
            for (Method m : c.getDeclaredMethods()) {
                PermissionMethod pm = m.getAnnotation(PermissionMethod.class);
                if (pm != null && pm.requestCode() == requestCode && pm.permissionGranted() == granted) {
                    try {
                        m.setAccessible(true);
                        m.invoke(target);
                        return true;
                    } catch (Exception e) {
                        Log.e(TAG, "invoke permission method failed.", e);
                        return false;
                    }
                }
            }
        }
        return false;
    }

    private static Context context(Object target) {
        if (target instanceof Context) {
            return (Context) target;
        }
        if (target instanceof Fragment) {
            return ((Fragment) target).getContext();
        }
        return null;
    }
}
