/*
 * Collects device facts: a map of build properties, and the battery level read from the last
 * battery broadcast.
 */
package com.xiaomi.mirn_sdk.statistic.apm.system;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;
import android.os.Build;

import java.util.HashMap;

public class SystemInfoUtils {

    /**
     * The context is not used; values come from Build, and cpuAbi is the first listed ABI, or ""
     * when none is listed.
     */
    public static HashMap<String, Object> getNormalInfo(Context context) {
        HashMap<String, Object> info = new HashMap<>();
        info.put("brand", Build.BRAND);
        info.put("model", Build.MODEL);
        info.put("sdkInt", Build.VERSION.SDK_INT);
        info.put("release", Build.VERSION.RELEASE);
        info.put("cpuAbi", Build.SUPPORTED_ABIS.length > 0 ? Build.SUPPORTED_ABIS[0] : "");
        return info;
    }

    /** The battery level in percent, as text; "" when unknown. */
    public static String getElectricity(Context context) {
        // Registering a null receiver returns the last sticky battery broadcast without
        // subscribing to later ones.
        Intent battery = context.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        if (battery == null) {
            return "";
        }
        int level = battery.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
        int scale = battery.getIntExtra(BatteryManager.EXTRA_SCALE, -1);
        // The percentage uses integer division, so level 2 of scale 3 gives "66"; a missing level
        // or a non-positive scale gives "".
        return level < 0 || scale <= 0 ? "" : String.valueOf(level * 100 / scale);
    }
}
