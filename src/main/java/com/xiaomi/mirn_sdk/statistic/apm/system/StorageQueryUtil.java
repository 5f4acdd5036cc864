package com.xiaomi.mirn_sdk.statistic.apm.system;

import android.content.Context;
import android.os.StatFs;

public class StorageQueryUtil {

    /** Free and total space of the data folder of the app, as one line. */
    public static String queryWithStorageManager(Context context) {
        StatFs stat = new StatFs(context.getFilesDir().getPath());
        return "free=" + (stat.getAvailableBytes() >> 20) + "MB, total=" + (stat.getTotalBytes() >> 20) + "MB";
    }
}
