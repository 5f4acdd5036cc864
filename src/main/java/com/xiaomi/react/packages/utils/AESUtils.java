package com.xiaomi.react.packages.utils;

import android.util.Base64;

import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES for the ids in stat reports: the text is sealed with a key and sent as Base64.
 */
public class AESUtils {
    /** The stat reports' key; the original build's key is not known here. */
    public static final String ENCODE_KEY = "react_stat_device";

    /** AES (ECB, PKCS5) with the key's MD5 as the 128-bit key, in Base64; null on failure. */
    public static String encrpt(byte[] data, String key) {
        if (data == null || key == null) {
            return null;
        }
        try {
            byte[] raw = MessageDigest.getInstance("MD5").digest(key.getBytes("UTF-8"));
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(raw, "AES"));
            return Base64.encodeToString(cipher.doFinal(data), Base64.NO_WRAP);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
