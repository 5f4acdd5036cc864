package com.xiaomi.mobilestats.common;

import com.xiaomi.spmstatsdk.utils.StrUtil;

public class StringUtils {

    public static boolean isEmpty(String str) {
        return StrUtil.isEmpty(str);
    }

    /** Lower-case hex MD5 of the string's bytes; "" for null. */
    public static String md5(String str) {
        return StrUtil.md5(str);
    }

    /** Lower-case hex MD5; "" for null. */
    public static String md5(byte[] bytes) {
        return StrUtil.md5(bytes);
    }
}
