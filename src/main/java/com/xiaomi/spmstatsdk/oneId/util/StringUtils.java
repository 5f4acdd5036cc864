/*
 * Null-safe check: true only for a string of one or more characters.
 */
package com.xiaomi.spmstatsdk.oneId.util;

public class StringUtils {

    public static boolean isNotEmpty(String str) {
        return str != null && str.length() > 0;
    }
}
