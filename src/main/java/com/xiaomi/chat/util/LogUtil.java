package com.xiaomi.chat.util;

/**
 * The chat's log: the shop's tagged log, plus info lines.
 */
public class LogUtil extends com.xiaomi.shop.util.LogUtil {

    public static void i(String tag, String log) {
        android.util.Log.i(tag, String.valueOf(log));
    }
}
