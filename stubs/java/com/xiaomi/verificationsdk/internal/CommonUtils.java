/* Stand-in for the maker's verification SDK (com.xiaomi.verificationsdk, can't be had): refuses a
 * network call on the main thread. */
package com.xiaomi.verificationsdk.internal;

import android.os.Looper;

public class CommonUtils {
    public static void checkWorkThreadAndThrow() {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            throw new IllegalStateException("cannot be called on the main thread");
        }
    }
}
