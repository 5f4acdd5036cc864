/*
 * Returns the current process name through Application.getProcessName on Android P and above, and
 * through the common library's ProcessUtils of the same name on older versions.
 */
package com.xiaomi.youpin.hawkeye.utils;

import android.app.Application;
import android.os.Build;

/**
 * 当前进程名
 */
public class ProcessUtils {

    public static String getCurrentProcessName() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            return Application.getProcessName();
        }
        return com.xiaomi.youpin.common.util.ProcessUtils.getCurrentProcessName();
    }
}
