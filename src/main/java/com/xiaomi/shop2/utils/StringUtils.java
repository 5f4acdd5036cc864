/*
 * Thin static helpers over TextUtils and Coder, plus lenient parsing that returns a default
 * instead of throwing.
 */
package com.xiaomi.shop2.utils;

import android.text.TextUtils;

import com.xiaomi.shop2.util.Coder;

/**
 * 字符串工具。
 */
public class StringUtils {

    public static boolean isEmpty(CharSequence s) {
        return TextUtils.isEmpty(s);
    }

    public static String md5(String s) {
        return Coder.encodeMD5(s);
    }

    public static int toInt(String s) {
        return toInt(s, 0);
    }

    public static int toInt(String s, int defValue) {
        if (s == null) {
            return defValue;
        }
        try {
            // The text is trimmed first, so " 42 " gives 42. Input like "4.2", "" or a number
            // outside int range throws NumberFormatException and falls back to defValue.
            return Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return defValue;
        }
    }

    /**
     * "true" or "1" (any case) is true; anything else false.
     */
    public static boolean toBool(String s) {
        return s != null && ("true".equalsIgnoreCase(s.trim()) || "1".equals(s.trim()));
    }
}
