/*
 * Wall-clock time in milliseconds since the Unix epoch, from System.currentTimeMillis.
 */
package com.xiaomi.spmstatsdk.utils;

public class TimeUtil {

    public static long getTimeMillis() {
        return System.currentTimeMillis();
    }
}
