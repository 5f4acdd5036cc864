/*
 * Finds the current process name and compares it with the package name to tell whether code is
 * running in the app's main process.
 */
package com.xiaomi.jr.common.utils;

import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.util.Log;

import androidx.annotation.Keep;

@Keep
public class ProcessUtils {
    /**
     * 判断是不是主进程
     */
    public static boolean isMainProcess(Context context) {
        String currentProcessName = ProcessUtils.getCurrentProcessName();
        Log.i("[mifi-login]", "curProcess: " + currentProcessName);
        // A null process name makes equals return false, so a failed lookup reports a non-main
        // process.
        return context.getPackageName().equals(currentProcessName);
    }

    /**
     * 获取当前进程名
     */
    public static String getCurrentProcessName() {
        // API 28 and later use the public Application.getProcessName. Older versions call
        // ActivityThread.currentProcessName by reflection and get null if that throws.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P){
            return Application.getProcessName();
        }
        try {
            Class<?> activityThread = Class.forName("android.app.ActivityThread");
            return (String) ReflectUtil.invokeMethod(activityThread, "currentProcessName", null, null);
        } catch (Exception ignored) {
        }
        return null;
    }
}
