package com.xiaomi.spmstatsdk.utils;

import android.util.Base64;

import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES for the SPM log cache. The key is made once per install and kept in the SDK preferences.
 */
public class AESUtil {
    private static final String KEY_NAME = "cache_key";
    private static byte[] sKey;

    private static synchronized byte[] key() {
        if (sKey == null) {
            String saved = SPUtil.getString(KEY_NAME, null);
            if (saved != null) {
                sKey = Base64.decode(saved, Base64.NO_WRAP);
            } else {
                sKey = new byte[16];
                new SecureRandom().nextBytes(sKey);
                SPUtil.putString(KEY_NAME, Base64.encodeToString(sKey, Base64.NO_WRAP));
            }
        }
        return sKey;
    }

    private static byte[] run(int mode, byte[] data) {
        if (data == null) {
            return null;
        }
        try {
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(mode, new SecretKeySpec(key(), "AES"));
            return cipher.doFinal(data);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /** Raw AES bytes. */
    public static byte[] encrypt(byte[] data) {
        return run(Cipher.ENCRYPT_MODE, data);
    }

    /** AES, then Base64 without line breaks: one line of a cache file. */
    public static byte[] encrpt(byte[] data) {
        byte[] sealed = encrypt(data);
        return sealed == null ? null : Base64.encode(sealed, Base64.NO_WRAP);
    }

    /** Reverses encrpt; null when the line is not one of ours. */
    public static byte[] unEncrpt(String line) {
        if (StrUtil.isEmpty(line)) {
            return null;
        }
        try {
            return run(Cipher.DECRYPT_MODE, Base64.decode(line.trim(), Base64.NO_WRAP));
        } catch (IllegalArgumentException e) {
            return null;
        }
    }
}
