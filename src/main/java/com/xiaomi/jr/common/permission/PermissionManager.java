/*
 * Reports whether an activity currently holds a permission and, when it does not, shows a dialog
 * that leads to a settings screen. Devices and targets on API 23 or later use the runtime
 * permission check. Other cases go through app ops: a hidden array of permission names inside
 * AppOpsManager is read by reflection to get the op code, and checkOpNoThrow is then called by
 * reflection as well. Nothing here requests the permission; the result only reflects the current
 * state.
 */
package com.xiaomi.jr.common.permission;

import android.Manifest;
import android.app.Activity;
import android.app.AppOpsManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;

import com.miui.supportlite.app.AlertDialog;
import com.miui.supportlite.app.DialogInterface;
import com.xiaomi.jr.common.R;
import com.xiaomi.jr.common.utils.ReflectUtil;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class PermissionManager {
    private static final String LOG_TAG = "PermissionManager";

    /**
     * @return Android6.0后若授予了权限，返回true
     */
    public static boolean checkPermission(final Activity activity, final String permission, int alertTitleResId) {
        boolean allow = true;

        int targetSdkVersion = activity.getApplicationInfo().targetSdkVersion;
        // Runtime permissions apply only when both the device and the app's target SDK are at API
        // 23 or later; in every other case the legacy app-ops route is used.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && targetSdkVersion >= Build.VERSION_CODES.M) {
            if (activity.checkSelfPermission(permission)
                    == PackageManager.PERMISSION_GRANTED) {
                allow = true;
            } else {
                allow = false;
            }
        } else {
            allow = isOperationAllow(activity,permission);
        }

        if (!allow) {

            // A new dialog is shown on every failed check, always under the fragment tag
            // "permission_alert".
            new AlertDialog.Builder(activity)
                    .setTitle(alertTitleResId)
                    .setNegativeButton(R.string.permission_action_cancel, null)
                    .setPositiveButton(R.string.permission_action_set, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            try {
                                Intent intent = new Intent();
                                // WRITE_SETTINGS is granted on its own system screen, which is
                                // opened for this package.
                                if (permission.equals(Manifest.permission.WRITE_SETTINGS)) {
                                    intent.setAction(Settings.ACTION_MANAGE_WRITE_SETTINGS);
                                    intent.setData(Uri.parse("package:" + activity.getPackageName()));
                                } else {
                                    // This action is specific to some devices; where nothing
                                    // handles it, startActivity throws ActivityNotFoundException
                                    // and the catch below opens the app details screen instead.
                                    intent.setAction("miui.intent.action.APP_PERM_EDITOR");
                                    intent.putExtra("extra_pkgname", activity.getPackageName());
                                }

                                activity.startActivity(intent);
                            } catch (ActivityNotFoundException e) {
                                Intent intent = new Intent();
                                intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
                                intent.setData(Uri.parse("package:" + activity.getPackageName()));
                                activity.startActivity(intent);
                            }
                        }
                    })
                    .create()
                    .show(activity.getFragmentManager(), "permission_alert");

            allow = false;
        }

        return allow;
    }

    public static boolean checkCameraPermission(Activity activity) {
        return checkPermission(activity, Manifest.permission.CAMERA,
                R.string.camera_permission_alert);
    }

    public static boolean checkLocationPermission(Activity activity) {
        // The && short-circuits, so if coarse location is denied the fine check never runs and
        // only one dialog appears.
        return checkPermission(activity, Manifest.permission.ACCESS_COARSE_LOCATION,
                        R.string.access_location_permission_alert)
                && checkPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION,
                        R.string.access_location_permission_alert);
    }

    /**
     * Leans toward allowing: the result is true below KitKat, when no op code is found, and when
     * the reflective call throws, because allow keeps its initial true.
     */
    private static boolean isOperationAllow(Context context, String permission) {
        boolean allow = true;

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            // below 4.4 there are no app ops to check, so allow
            return true;
        }

        AppOpsManager appOpsManager = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);

        // Stays 0 if the package lookup fails, and the app-ops check then runs with that uid.
        int uid = 0;
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(
                    context.getPackageName(), 0);
            uid = packageInfo.applicationInfo.uid;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        int opCode = permissionToOpCode(appOpsManager, permission);
        if (opCode < 0) {
            // failed to get op code
            return true;
        }

        try {
            Class<?> cl = Class.forName("android.app.AppOpsManager");
            Method method = ReflectUtil.findMethod(cl, "checkOpNoThrow", int.class, int.class, String.class);

            int result = (Integer) ReflectUtil.invokeMethod(method, appOpsManager, opCode, uid, context.getPackageName());
            Log.d(LOG_TAG, "checkOpNoThrow result: " + result);
            // 0 is MODE_ALLOWED, 3 is MODE_DEFAULT
            allow = (result == 0) || (result == 3);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return allow;
    }

    /**
     * The position of the permission in the hidden sOpPerms array is its op code; for example, a
     * match at the third entry returns 2. The method returns -1 when there is no match or the
     * reflection fails.
     */
    private static int permissionToOpCode(AppOpsManager mAppOpsManager, String permission) {
        try {
            Class<?> cl = Class.forName("android.app.AppOpsManager");
            Field field = ReflectUtil.findField(cl, "sOpPerms");
            String[] sOpPerms = (String[]) ReflectUtil.evaluateField(field, mAppOpsManager);
            for (int i = 0; i < sOpPerms.length; i++) {
                if (TextUtils.equals(sOpPerms[i], permission)) {
                    return i;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return -1;
    }
}
