package com.xiaomi.chat.util;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Digest helper of the chat: names cache files after a SHA-1 of their address.
 */
public class Coder {

    public static String encodeSHA(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("SHA-1").digest(text.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException | java.io.UnsupportedEncodingException e) {
            return null;
        }
    }
}
