package com.xiaomi.shop2.util;

import android.content.Context;

public class ProcessUtil {
    /** 当前进程是否就是在 key 下记录 pid 的那个进程（如登录时记下的 "login_pid"）。 */
    public static boolean isSamePid(Context context, String key) {
        return PreferenceUtil.getIntPref(context, key, -1) == android.os.Process.myPid();
    }
}
