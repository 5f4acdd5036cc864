// Stand-in for the maker's account SDK digest helpers (com.xiaomi.accountsdk.utils, can't be had):
// MD5 and hex through java.security. Called members only.
package com.xiaomi.accountsdk.utils;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Coder {

    /** The MD5 of the text's UTF-8 bytes, upper-case hex; null for null text. */
    public static String getMd5DigestUpperCase(String text) {
        return text == null ? null : getDataMd5Digest(text.getBytes(StandardCharsets.UTF_8)).toUpperCase();
    }

    /** The MD5 of the data, lower-case hex; null for null data. */
    public static String getDataMd5Digest(byte[] data) {
        if (data == null) {
            return null;
        }
        try {
            return getHexString(MessageDigest.getInstance("MD5").digest(data));
        } catch (NoSuchAlgorithmException e) {
            return null;
        }
    }

    public static String getHexString(byte[] d) {
        if (d == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder(d.length * 2);
        for (byte b : d) {
            sb.append(String.format("%02x", b & 0xff));
        }
        return sb.toString();
    }
}
