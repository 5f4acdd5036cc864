/*
 * Static helpers for runtime permission checks, keeping no state, so the calls can come in any
 * order. Every check goes through isPermissionGranted, which asks the Context about the current
 * process's pid and uid. The list helpers loop over that single check. The permanently-denied
 * helpers add the Activity's rationale flag, but only on API 23 and up.
 */
package com.norlatix.sdk.util;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Process;

import java.util.ArrayList;
import java.util.List;

/**
 * 权限申请通用工具
 */
public class PermissionUtil {
    /**
     * The private constructor keeps the class static-only.
     */
    private PermissionUtil() {
    }

    public static boolean isPermissionGranted(Context context, String permission) {
        // Checking against this process's own pid and uid means the answer is about the calling
        // app itself.
        int res = context.checkPermission(permission, Process.myPid(), Process.myUid());
        return res == PackageManager.PERMISSION_GRANTED;
    }

    public static boolean isPermissionsGranted(Context context, String... permission) {
        // The loop stops at the first permission that is not granted, and an empty argument list
        // returns true.
        for (String p : permission) {
            if (!isPermissionGranted(context, p)) {
                return false;
            }
        }
        return true;
    }

    /**
     * 从给定的权限列表中获取没被授权的列表
     */
    public static String[] getUngrantedPermissions(Context context, String... permissions) {
        // A null argument returns null rather than an empty array.
        if (permissions == null) {
            return null;
        }

        ArrayList<String> lits = new ArrayList<String>();
        for (String p : permissions) {
            if (!isPermissionGranted(context, p)) {
                lits.add(p);
            }
        }
        // When every permission is granted the result is null, not a zero-length array, so callers
        // must null-check it. For example, ["A","B"] with only B granted gives ["A"].
        if (lits.size() > 0) {
            String[] ungrantedPermissions = new String[lits.size()];
            return lits.toArray(ungrantedPermissions);
        }
        return null;
    }

    /**
     * 检查进行权限申请后返回的结果列表是否全都授权了
     * @param results onRequesetPermissionsResult的参数数据
     * @return 是否都已授权
     */
    public static boolean isAllGranted(int[] results) {
        // An empty results array counts as all granted.
        for (int i = 0; i < results.length; i++) {
            if (results[i] != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /**
     * 获取权限列表中被永久拒绝的列表
     * @param act 标记是否还弹窗允许申请的Activity
     * @param permissions 要查询的权限列表，可以空
     * @return 被永久拒绝的权限列表。如果参数的权限都被授权了，就是空列表
     */
    public static List<String> getPermanentlyDeniedPermissions(Activity act, String... permissions) {
        List<String> deniedPermissions = new ArrayList<String>();
        // Below API 23 the list stays empty, and a null argument also gives an empty list rather
        // than null.
        if (permissions != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            for (String p : permissions) {
                if (isPermanentlyDenied(act, p)) {
                    deniedPermissions.add(p);
                }
            }
        }
        return deniedPermissions;
    }

    /**
     * 查询指定的权限是否被永久拒绝了
     * @param act 标记是否还弹窗允许申请的Activity
     * @param permission 查询的权限
     * @return 是否被永久拒绝了
     */
    public static boolean isPermanentlyDenied(Activity act, String permission) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // A permission counts as permanently denied when it is not granted and the Activity
            // has no rationale to show for it.
            return !isPermissionGranted(act, permission) && !act.shouldShowRequestPermissionRationale(permission);
        }
        return false;
    }
}
