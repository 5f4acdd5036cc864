/*
 * A single static wrapper around System.currentTimeMillis; the value follows the device clock.
 */
package com.xiaomi.shop2.util;

/**
 * 当前时间（毫秒）。
 */
public class TimeUtil {
    public static long getTimeMillis() {
        return System.currentTimeMillis();
    }
}
