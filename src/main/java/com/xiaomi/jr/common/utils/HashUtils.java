/*
 * Turns text into its MD5 digest written as hex.
 */
package com.xiaomi.jr.common.utils;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class HashUtils {
    /**
     * The lower-case hex MD5 of the text's UTF-8 bytes; null for null.
     */
    public static String makeMd5(String text) {
        if (text == null) {
            return null;
        }
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder(digest.length * 2);
            for (byte b : digest) {
                // Each byte gives its high nibble, then its low one: for byte -93 (0xa3), (b >> 4)
                // & 0xf is 10, which forDigit writes as 'a', then '3'; 16 bytes make 32 lower-case
                // characters.
                sb.append(Character.forDigit((b >> 4) & 0xf, 16)).append(Character.forDigit(b & 0xf, 16));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            return null;
        }
    }
}
