/*
 * MD5 digest of a string's UTF-8 bytes as lower-case hex; null is hashed as the empty string.
 */
package com.xiaomi.youpin.common.util.crypto;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

/**
 * MD5 摘要（小写十六进制）
 */
public class MD5Utils {

    public static String getMd5Digest(String data) {
        if (data == null) {
            data = "";
        }
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(data.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                // Masking with 0xff stops negative bytes from sign-extending, and "%02x" pads each
                // byte to two characters, 32 in all.
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            // An unavailable algorithm returns "" instead of throwing.
            return "";
        }
    }
}
