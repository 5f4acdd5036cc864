/*
 * Reports whether the calling thread's Looper is the main Looper.
 */
package com.xiaomi.spmstatsdk.oneId.util;

import android.os.Looper;

public class ProcessUtil {
    public static boolean inMainThread() {
        return Looper.myLooper() == Looper.getMainLooper();
    }

}
