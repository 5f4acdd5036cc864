package com.xiaomi.jr.ciphersuite;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES helpers for the data the module sends encrypted (privacy fields, card and face images):
 * keys are Base64 text, results Base64 text.
 */
public class AESUtils {
    private static final String DEFAULT_ALGORITHM = "AES/ECB/PKCS5Padding";

    /**
     * A new random 256-bit key, Base64-encoded (no wrap).
     */
    public static String generate256AESKey() {
        byte[] key = new byte[32];
        new SecureRandom().nextBytes(key);
        return Base64.encodeToString(key, Base64.NO_WRAP);
    }

    public static String encryptWithBase64(String base64Key, String text) {
        return encryptWithBase64(DEFAULT_ALGORITHM, text.getBytes(StandardCharsets.UTF_8), base64Key);
    }

    /**
     * Encrypts data with the Base64 key under the given transformation; null when it fails.
     */
    public static String encryptWithBase64(String algorithm, byte[] data, String base64Key) {
        try {
            Cipher cipher = Cipher.getInstance(algorithm);
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(Base64.decode(base64Key, Base64.NO_WRAP), "AES"));
            return Base64.encodeToString(cipher.doFinal(data), Base64.NO_WRAP);
        } catch (Exception e) {
            return null;
        }
    }
}
