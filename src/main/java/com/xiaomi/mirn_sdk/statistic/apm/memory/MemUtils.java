package com.xiaomi.mirn_sdk.statistic.apm.memory;

import android.app.ActivityManager;
import android.content.Context;

public class MemUtils {

    /** Available and total memory of the device and the heap use of the app, as one line. */
    public static String getCurrentMemoryInfo(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        if (am != null) {
            am.getMemoryInfo(info);
        }
        Runtime rt = Runtime.getRuntime();
        return "availMem=" + (info.availMem >> 20) + "MB, totalMem=" + (info.totalMem >> 20) + "MB, lowMemory=" + info.lowMemory
                + ", heapUsed=" + ((rt.totalMemory() - rt.freeMemory()) >> 20) + "MB, heapMax=" + (rt.maxMemory() >> 20) + "MB";
    }
}
