package com.xiaomi.youpin.common.util.crypto.rc4coder;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

/**
 * Digests of the store's common library.
 */
public class Coder {

    /** SHA-256 of the text as lower-case hex; null for null. */
    public static String getSHA256(String text) {
        if (text == null) {
            return null;
        }
        try {
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            return null;
        }
    }
}
