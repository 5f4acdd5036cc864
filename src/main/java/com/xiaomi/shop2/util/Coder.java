/*
 * Static helpers that turn bytes or UTF-8 text into single-line Base64, a 32-character lower-case
 * hex MD5 digest, or a random alphanumeric string drawn from one shared SecureRandom; a null input
 * gives null from Base64 and an empty string from MD5.
 */
package com.xiaomi.shop2.util;

import android.util.Base64;

import java.security.MessageDigest;
import java.security.SecureRandom;

/**
 * Base64、MD5 与随机串。
 */
public class Coder {
    private static final String RANDOM_CHARS = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789";
    private static final SecureRandom sRandom = new SecureRandom();

    public static String encodeBase64(byte[] data) {
        if (data == null) {
            return null;
        }
        return Base64.encodeToString(data, Base64.NO_WRAP);
    }

    public static String encodeBase64(String data) {
        return data == null ? null : encodeBase64(data.getBytes(java.nio.charset.StandardCharsets.UTF_8));
    }

    /**
     * Lower-case hex MD5 of the UTF-8 bytes, or an empty string for null.
     */
    public static String encodeMD5(String data) {
        if (data == null) {
            return "";
        }
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            byte[] d = md.digest(data.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : d) {
                // Masking with 0xff makes the byte non-negative so %02x prints exactly two digits:
                // byte -1 becomes 255 and prints ff, byte 10 prints 0a.
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            return "";
        }
    }

    public static String getRandomString(int length) {
        StringBuilder sb = new StringBuilder(length);
        for (int i = 0; i < length; i++) {
            // Each character is picked uniformly from the 62 letters and digits; a length of 0
            // returns an empty string.
            sb.append(RANDOM_CHARS.charAt(sRandom.nextInt(RANDOM_CHARS.length())));
        }
        return sb.toString();
    }
}
