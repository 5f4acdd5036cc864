/*
 * Formats a position as three digits, capping it at 999: 7 gives "007", and 1500 gives "999".
 */
package com.xiaomi.shop2.util;

public final class StatUtil {

    private StatUtil() {
    }

    public static String formatStatPosition(int srcPosition) {
        int position = srcPosition > 999 ? 999 : srcPosition;
        return String.format("%03d", position);
    }
}
