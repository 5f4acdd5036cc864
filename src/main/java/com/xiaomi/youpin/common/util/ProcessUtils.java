package com.xiaomi.youpin.common.util;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.os.Process;
import android.text.TextUtils;

import com.xiaomi.youpin.common.BaseCommonHelper;

/**
 * 进程信息
 */
public class ProcessUtils {

    public static String getCurrentProcessName() {
        // From API 28 the platform returns the process name directly. Earlier versions scan the
        // running processes for this pid, and the method returns "" when none matches.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.P) {
            return Application.getProcessName();
        }
        Context context = BaseCommonHelper.getAppContext();
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (am != null && am.getRunningAppProcesses() != null) {
            for (ActivityManager.RunningAppProcessInfo info : am.getRunningAppProcesses()) {
                if (info.pid == Process.myPid()) {
                    return info.processName;
                }
            }
        }
        return "";
    }

    public static boolean isMainProcess() {
        Context context = BaseCommonHelper.getAppContext();
        String name = getCurrentProcessName();
        // The main process is the one whose name equals the package name; an empty name or a null
        // context also counts as main.
        return context == null || TextUtils.isEmpty(name) || TextUtils.equals(name, context.getPackageName());
    }
}
