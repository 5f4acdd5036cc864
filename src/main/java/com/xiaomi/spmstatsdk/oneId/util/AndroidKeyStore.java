/*
 * RSA-encrypts and decrypts strings with one key pair held in the Android Keystore under a fixed
 * alias. encode and decode each load the keystore, create the pair on first use through
 * createKeyIfNotExists, then run PKCS#1 RSA with the certificate's public key or the private key,
 * carrying ciphertext as Base64 text. Key creation branches on API level: KeyPairGeneratorSpec on
 * 18 to 22, and on 23 and above a KeyGenParameterSpec built by reflection with calls routed
 * through PrivacyUtil.invoke. Both public methods are synchronized on the class, so checking for
 * the key and creating it never interleave between threads.
 */
package com.xiaomi.spmstatsdk.oneId.util;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.security.KeyPairGeneratorSpec;
import android.util.Base64;
import android.util.Log;

import com.xiaomi.shop2.privacy.PrivacyUtil;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.math.BigInteger;
import java.security.InvalidAlgorithmParameterException;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.PrivateKey;
import java.security.cert.Certificate;
import java.security.spec.AlgorithmParameterSpec;
import java.util.Calendar;
import java.util.GregorianCalendar;

import javax.crypto.Cipher;
import javax.security.auth.x500.X500Principal;

public class AndroidKeyStore {
    private static final String TAG = "AndroidKeyStore";
    private static final String KEY_ALIAS = "RSA_KEY";
    private static final String RSA_MODE = "RSA/ECB/PKCS1Padding";
    private static final String AndroidKeyStore = "AndroidKeyStore";

    /**
     * Computed once when the class loads; it is an empty string if the byte conversion in
     * transmitSalt fails.
     */
    public static final String I_TRANSMIT_SALT = transmitSalt();

    /**
     * Returns null when no certificate exists under the alias, for example below API 18 or after
     * key creation failed. PKCS#1 padding caps the plaintext at the key size in bytes minus 11, so
     * with a 2048-bit key at most 245 UTF-8 bytes fit and longer content makes doFinal throw.
     */
    public synchronized static String encode(Context context, String content) throws Exception {
        Cipher input = Cipher.getInstance(RSA_MODE);
        KeyStore keyStore = KeyStore.getInstance(AndroidKeyStore);
        // The Android keystore takes no stream, but it must be loaded before containsAlias or
        // getCertificate, which otherwise throw KeyStoreException.
        keyStore.load(null);
        createKeyIfNotExists(context, keyStore);
        Certificate certificate = keyStore.getCertificate(KEY_ALIAS);
        if (null != certificate) {
            input.init(Cipher.ENCRYPT_MODE, certificate.getPublicKey());
            byte[] bytes = content.getBytes("UTF-8");
            byte[] result = input.doFinal(bytes);
            // DEFAULT inserts line breaks in the output, and decode accepts them with the same
            // flag.
            return Base64.encodeToString(result, Base64.DEFAULT);
        }
        return null;
    }

    /**
     * The input must be the exact Base64 text from encode. If the key was missing and is created
     * here, the fresh pair cannot decrypt older ciphertext, so doFinal throws rather than
     * returning null.
     */
    public synchronized static String decode(Context context, String encryptedContent) throws Exception {
        Cipher output = Cipher.getInstance(RSA_MODE);
        KeyStore keyStore = KeyStore.getInstance(AndroidKeyStore);
        keyStore.load(null);
        createKeyIfNotExists(context, keyStore);
        PrivateKey privateKey = (PrivateKey) keyStore.getKey(KEY_ALIAS, null);
        output.init(Cipher.DECRYPT_MODE, privateKey);
        byte[] bytes = output.doFinal(Base64.decode(encryptedContent, Base64.DEFAULT));
        return new String(bytes, "UTF-8");
    }

    /**
     * Every Throwable is logged and swallowed, so callers learn of a failure only through a null
     * certificate or key afterwards. Below API 18 nothing is generated.
     */
    private static void createKeyIfNotExists(Context mContext, KeyStore keyStore) {
        try {
            if (!keyStore.containsAlias(KEY_ALIAS)) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                        generateRSAKeyBelowApi23(mContext);
                    } else {
                        generateRSAKeyAboveApi23();
                    }
                }
            }
        } catch (Throwable e) {
            Log.e(TAG, "createKey e", e);
        }
    }

    /**
     * Builds a self-signed certificate whose subject is CN plus the alias, valid from now until
     * one year later. generateKeyPair stores the pair in the keystore under the alias; the
     * returned pair itself is discarded.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
    private static void generateRSAKeyBelowApi23(Context mContext) throws KeyStoreException,
        NoSuchProviderException, NoSuchAlgorithmException, InvalidAlgorithmParameterException {
        Calendar start = new GregorianCalendar();
        Calendar end = new GregorianCalendar();
        end.add(Calendar.YEAR, 1);
        AlgorithmParameterSpec spec = null;
        X500Principal subjectName = new X500Principal("CN=" + KEY_ALIAS);
        spec = new KeyPairGeneratorSpec.Builder(mContext)
                .setAlias(KEY_ALIAS)
                .setSubject(subjectName)
                .setSerialNumber(BigInteger.valueOf(1337))
                .setStartDate(start.getTime())
                .setEndDate(end.getTime())
                .build();
        KeyPairGenerator generator;
        generator = KeyPairGenerator.getInstance("RSA", AndroidKeyStore);
        generator.initialize(spec);
        generator.generateKeyPair();
    }

    /**
     * The spec authorizes the key for encryption and decryption, SHA-256 and SHA-512 digests, and
     * PKCS#1 encryption padding only. The keystore rejects paddings the key is not authorized for,
     * so that padding must stay in line with RSA_MODE.
     */
    private static void generateRSAKeyAboveApi23() throws ClassNotFoundException, NoSuchFieldException, IllegalAccessException,
            InvocationTargetException, InstantiationException, NoSuchMethodException, InvalidAlgorithmParameterException,
            NoSuchProviderException, NoSuchAlgorithmException, LinkageError {
        Object mSpec = null;
        Class clz = Class.forName("android.security.keystore.KeyGenParameterSpec$Builder");
        if (null != clz) {
            Constructor<?> constructor = clz.getConstructor(String.class, int.class);
            Class<?> keyProperties = Class.forName("android.security.keystore.KeyProperties");
            int purpose_encrypt = keyProperties.getDeclaredField("PURPOSE_ENCRYPT").getInt(null);
            int purpose_decrypt = keyProperties.getDeclaredField("PURPOSE_DECRYPT").getInt(null);
            // The purpose constants are bit flags, so OR-ing them grants both purposes to one key.
            int keys_all = purpose_encrypt | purpose_decrypt;
            Object obj = constructor.newInstance(KEY_ALIAS, keys_all);
            Method setDigests = clz.getMethod("setDigests", String[].class);
            String DIGEST_SHA256 = (String) keyProperties.getDeclaredField("DIGEST_SHA256").get(null);
            String DIGEST_SHA512 = (String) keyProperties.getDeclaredField("DIGEST_SHA512").get(null);
            PrivacyUtil.invoke(setDigests, obj, new Object[]{new String[]{DIGEST_SHA256, DIGEST_SHA512}});

            Method setEncryptionPaddings = clz.getMethod("setEncryptionPaddings", String[].class);
            String ENCRYPTION_PADDING_RSA_PKCS1 = (String) keyProperties.getDeclaredField("ENCRYPTION_PADDING_RSA_PKCS1").get(null);
            PrivacyUtil.invoke(setEncryptionPaddings, obj, new Object[]{new String[]{ENCRYPTION_PADDING_RSA_PKCS1}});

            Method build = clz.getMethod("build");
            // build is called only after both setters, because the spec captures the builder's
            // state at that point.
            mSpec = PrivacyUtil.invoke(build, obj);

            clz = Class.forName("java.security.KeyPairGenerator");
            if (null != clz) {
                Method getInstance = clz.getMethod("getInstance", String.class, String.class);
                // getInstance is static, so the receiver passed is null.
                KeyPairGenerator generator = (KeyPairGenerator) PrivacyUtil.invoke(getInstance, null, "RSA", "AndroidKeyStore");

                Method initialize = clz.getMethod("initialize", AlgorithmParameterSpec.class);
                PrivacyUtil.invoke(initialize, generator, mSpec);

                // The pair is stored under the alias as a side effect; nothing reads the returned
                // value.
                generator.generateKeyPair();
            }
        }
    }

    /**
     * Turns the fixed byte array into a UTF-8 String; on failure it logs the message and returns
     * the empty initial value.
     */
    private static String transmitSalt() {
        byte[] secretKey = new byte[]{'S', 'A', 'L', 'T', '_', 'P', 'L', 'A', 'C', 'E', 'H', 'O', 'L', 'D', 'E', 'R'};
        String secret_key = "";
        try {
            secret_key = new String(secretKey, "UTF-8");
        } catch (Exception e) {
            Log.e(TAG, e.getMessage());
        }
        return secret_key;
    }
}
