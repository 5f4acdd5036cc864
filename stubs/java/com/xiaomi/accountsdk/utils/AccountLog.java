/* Stand-in for the maker's account SDK log (can't be had): writes to android.util.Log. */
package com.xiaomi.accountsdk.utils;

/**
 * Passes each call to the android.util.Log method of the same level, logging a null message as the
 * text null.
 */
public class AccountLog {
    public static void d(String tag, String msg) { android.util.Log.d(tag, String.valueOf(msg)); }
    public static void d(String tag, String msg, Throwable tr) { android.util.Log.d(tag, String.valueOf(msg), tr); }
    public static void i(String tag, String msg) { android.util.Log.i(tag, String.valueOf(msg)); }
    public static void i(String tag, String msg, Throwable tr) { android.util.Log.i(tag, String.valueOf(msg), tr); }
    public static void w(String tag, String msg) { android.util.Log.w(tag, String.valueOf(msg)); }
    public static void w(String tag, String msg, Throwable tr) { android.util.Log.w(tag, String.valueOf(msg), tr); }
    public static void w(String tag, Throwable tr) { android.util.Log.w(tag, tr); }
    public static void e(String tag, String msg) { android.util.Log.e(tag, String.valueOf(msg)); }
    public static void e(String tag, String msg, Throwable tr) { android.util.Log.e(tag, String.valueOf(msg), tr); }
}
