/*
 * Builds and launches the intent for this app's details page in system settings, optionally
 * waiting for a result.
 */
package com.dorleno.ypdpermission.duplo;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

/**
 * 打开系统设置：应用详情页（应用权限在其中）
 */
public class YPDPermissionSettingsUtils {

    public static Intent settingsDefaultApi(Activity activity) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        // The package: scheme URI selects which app's page opens; here it is always the calling
        // activity's own package.
        intent.setData(Uri.fromParts("package", activity.getPackageName(), null));
        return intent;
    }

    /**
     * 打开本应用的权限设置；requestCode < 0 时不等待结果
     */
    public static void startActivityForResult(Activity activity, int requestCode) {
        Intent intent = settingsDefaultApi(activity);
        if (requestCode >= 0) {
            activity.startActivityForResult(intent, requestCode);
        } else {
            activity.startActivity(intent);
        }
    }
}
