/*
 * Helpers that treat null as empty, plus MD5 hashing to lower-case hex.
 */
package com.xiaomi.spmstatsdk.utils;

import java.security.MessageDigest;

public class StrUtil {

    public static boolean isEmpty(String str) {
        return str == null || str.length() == 0;
    }

    public static String md5(String str) {
        // getBytes uses the platform default charset, so for non-ASCII text the hash depends on
        // that charset.
        return str == null ? "" : md5(str.getBytes());
    }

    /**
     * Lower-case hex MD5 of the bytes; "" for null input.
     */
    public static String md5(byte[] bytes) {
        if (bytes == null) {
            return "";
        }
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(bytes);
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                // b & 0xFF makes the byte unsigned so %02x gives two digits; e.g. -1 becomes "ff".
                sb.append(String.format("%02x", b & 0xFF));
            }
            return sb.toString();
        } catch (Exception e) {
            return "";
        }
    }
}
