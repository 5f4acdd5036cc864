/*
 * Returns the MD5Utils digest string converted to upper case.
 */
package com.xiaomi.youpin.common.util;

import com.xiaomi.youpin.common.util.crypto.MD5Utils;

/**
 * 摘要工具
 */
public class EncryptUtils {

    public static String encryptMD5ToString(String data) {
        return MD5Utils.getMd5Digest(data).toUpperCase();
    }
}
