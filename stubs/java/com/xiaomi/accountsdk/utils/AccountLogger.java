/* Stand-in for the maker's account SDK (com.xiaomi.accountsdk, can't be had): the SDK's log: to
 * android.util.Log. */
package com.xiaomi.accountsdk.utils;

public class AccountLogger {
    public static void log(String tag, String msg) { android.util.Log.i(tag, String.valueOf(msg)); }
    public static void log(String tag, String msg, Throwable tr) { android.util.Log.w(tag, String.valueOf(msg), tr); }
}
