package com.xiaomi.shop.lib.video2.proxy;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Helpers for the video cache: the MD5 of a url names its cache file.
 */
public class ProxyCacheUtils {

    public static String computeMD5(String string) {
        try {
            MessageDigest messageDigest = MessageDigest.getInstance("MD5");
            byte[] digest = messageDigest.digest(string.getBytes());
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
