/*
 * Static helpers the React Native module uses to test whether device location is switched on and
 * to open a system screen by intent action.
 */
package com.dorleno.ypdpermission.duplo;

import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.text.TextUtils;

public class YPDPermissionUtils {
    /**
     * 判断定位服务是否开启
     *
     * @param context
     * @return true 表示开启
     */
    public static boolean isLocationServiceEnable(Context context) {

        // A null context or a missing location service both yield false rather than throwing.
        if (context != null) {
            LocationManager locationManager = (LocationManager)
                    context.getSystemService(Context.LOCATION_SERVICE);
            if (locationManager != null) {
                // gps定位
                boolean gps = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
                // 网络定位
                boolean network = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
                // Either provider alone counts as enabled: GPS off with network on still returns
                // true.
                return gps || network;
            }
        }

        return false;
    }

    public static boolean startActivityWithAction(Context context, String action) {
        // true only means startActivity was called; a null context or empty action returns false
        // without launching anything.
        if (context != null && !TextUtils.isEmpty(action)) {
            context.startActivity(new Intent(action));
            return true;
        }
        return false;
    }
}
