package com.xiaomi.jr.ciphersuite;

import android.util.Base64;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.RSAPublicKeySpec;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

/**
 * RSA helpers: a public key from the server's Base64 key (X.509) or from a hex modulus (public
 * exponent 65537), and PKCS#1 encryption of a short text (the AES key) to Base64.
 */
public class RSAUtils {
    private static final BigInteger PUBLIC_EXPONENT = BigInteger.valueOf(65537);

    public static PublicKey getPublicKey(String key) {
        try {
            KeyFactory factory = KeyFactory.getInstance("RSA");
            if (key.matches("[0-9a-fA-F]+")) {
                return factory.generatePublic(new RSAPublicKeySpec(new BigInteger(key, 16), PUBLIC_EXPONENT));
            }
            return factory.generatePublic(new X509EncodedKeySpec(Base64.decode(key, Base64.DEFAULT)));
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Null when the key is missing or the encryption fails.
     */
    public static String encrypt(PublicKey publicKey, String text) {
        if (publicKey == null || text == null) {
            return null;
        }
        try {
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.ENCRYPT_MODE, publicKey);
            return Base64.encodeToString(cipher.doFinal(text.getBytes(StandardCharsets.UTF_8)), Base64.NO_WRAP);
        } catch (Exception e) {
            return null;
        }
    }
}
