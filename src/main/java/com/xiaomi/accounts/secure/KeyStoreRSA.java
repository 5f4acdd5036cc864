/*
 * Derives fixed-length key bytes from an RSA key pair held in the Android key store under one
 * alias. generate creates the pair, exists checks for it, and derive signs the salt with the
 * private key and feeds the signature through an HKDF-style extract and expand with HMAC-SHA256.
 * Each method reloads the key store through obtainKeyStore instead of keeping it, so the alias is
 * the only state shared between calls. derive needs generate to have run for the alias first, or
 * it throws because the key is missing.
 */
package com.xiaomi.accounts.secure;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.security.KeyPairGeneratorSpec;

import java.io.IOException;
import java.math.BigInteger;
import java.nio.ByteBuffer;
import java.security.GeneralSecurityException;
import java.security.Key;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.PrivateKey;
import java.security.ProviderException;
import java.security.PublicKey;
import java.security.Signature;
import java.security.cert.Certificate;
import java.util.Date;
import java.util.Locale;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;
import javax.security.auth.x500.X500Principal;

public class KeyStoreRSA {
    /**
     * Entry name used for every key store lookup, delete and generation in this instance.
     */
    private final String alias;

    private static final String ANDROID_KEY_STORE = "AndroidKeyStore";
    private static final String HMAC_SHA_256 = "HmacSHA256";
    private static final String SHA_256_WITH_RSA = "SHA256withRSA";

    KeyStoreRSA(String alias) {
        this.alias = alias;
    }

    /**
     * When no entry exists for the alias, getKey returns null and this throws rather than
     * returning false; false comes only from an entry that is not a private key.
     */
    boolean exists() throws GeneralSecurityException {
        KeyStore keyStore = obtainKeyStore();
        Key privateKey;
        try {
            privateKey = keyStore.getKey(alias, null);
            if (privateKey == null) {
                throw new GeneralSecurityException("Failed to obtain private key from a generated key pair");
            }
        } catch (RuntimeException e) {
            throw new GeneralSecurityException(e);
        }
        if (!(privateKey instanceof PrivateKey)) {
            return false;
        }
        return true;
    }

    void discard() throws GeneralSecurityException {
        KeyStore keyStore = obtainKeyStore();
        keyStore.deleteEntry(alias);
    }

    /**
     * The salt is used twice: as the message signed with the private key, and as the per-block
     * info input of the expand step.
     */
    byte[] derive(String salt, int keyLength) throws GeneralSecurityException {
        KeyStore keyStore = obtainKeyStore();
        Key privateKey;
        try {
            privateKey = keyStore.getKey(alias, null);
            if (privateKey == null) {
                throw new GeneralSecurityException("Failed to obtain private key from a generated key pair");
            }
        } catch (RuntimeException e) {
            throw new GeneralSecurityException(e);
        }


        Signature signature = Signature.getInstance(SHA_256_WITH_RSA);
        signature.initSign((PrivateKey) privateKey);
        signature.update(salt.getBytes());


        // HKDF
        byte[] ikm = signature.sign();

        // Extract
        Mac mac = Mac.getInstance(HMAC_SHA_256);

        // The extract step keys HMAC with a fixed key one MAC output long, so prk depends only on
        // the signature bytes.
        byte[] rawOutputStream = new byte[mac.getMacLength()];
        Key simpleKey = new SecretKeySpec(rawOutputStream, HMAC_SHA_256);
        mac.init(simpleKey);
        byte[] tmpOut = mac.doFinal(ikm);
        Key prk = new SecretKeySpec(tmpOut, HMAC_SHA_256);

        // overwrite the input key material
        for (int i = 0; i < ikm.length; i++) {
            ikm[i] = 0x77;
        }

        // Expand
        byte[] t = new byte[0];

        int requestedBytes = keyLength;

        // Example: keyLength 40 with a 32-byte MAC gives ceil(40 / 32) = 2 blocks. The cap of 255
        // keeps the block counter within one byte, so the most output is 255 * 32 = 8160 bytes.
        // keyLength 0 gives no blocks and an empty array.
        int iterations = (int) Math.ceil(((double) requestedBytes) / mac.getMacLength());
        if (iterations > 255) {
            throw new IllegalArgumentException("out length must be maximal 255 * hash-length;"
                    + " requested: " + requestedBytes + " bytes");
        }
        ByteBuffer result = ByteBuffer.allocate(keyLength);



        int remainingBytes = requestedBytes;
        for (int i = 0; i < iterations; i++) {
            // Each block is HMAC(prk, previous block, salt, counter). t starts empty, so the first
            // block has no chained input.
            mac = Mac.getInstance(HMAC_SHA_256);
            mac.init(prk);

            mac.update(t);
            mac.update(salt.getBytes());
            // The counter runs from 1 to iterations, which the check above keeps at 255 or less.
            mac.update((byte)(i + 1));
            t = mac.doFinal();

            // Full blocks are copied whole; the last block is cut to the bytes still needed, e.g.
            // 8 of 32 in the 40-byte case.
            int stepSize = Math.min(remainingBytes, t.length);
            result.put(t, 0, stepSize);

            remainingBytes -= stepSize;
        }


        // The buffer was allocated at exactly keyLength bytes and filled completely, so its
        // backing array is the result.
        return result.array();
    }

    /**
     * requiredAuth maps to setEncryptionRequired on the key pair spec.
     */
    void generate(Context context, int keySize, String subject, Date start, Date end, int serialNumber, boolean requiredAuth) throws GeneralSecurityException {
        generate_api18_22(context, keySize, subject, start, end, serialNumber, requiredAuth);
    }

    @TargetApi(18)
    private void generate_api18_22(Context context, int keySize, String subject, Date start, Date end, int serialNumber, boolean requiredAuth) throws GeneralSecurityException {
        context = context.getApplicationContext();

        X500Principal principal = new X500Principal(subject);

        KeyStore keyStore = obtainKeyStore();

        KeyPairGeneratorSpec.Builder specBuilder = new KeyPairGeneratorSpec.Builder(context);
        specBuilder.setAlias(alias);
        specBuilder.setStartDate(start);
        specBuilder.setEndDate(end);
        specBuilder.setSerialNumber(BigInteger.valueOf(serialNumber));
        specBuilder.setSubject(principal);
        if (requiredAuth) {
            specBuilder.setEncryptionRequired();
        }

        // Below KitKat the requested key size is not applied and the provider's default size is
        // used.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            specBuilder.setKeySize(keySize);
        }
        // key generation runs with an English default locale
        Locale locale = Locale.getDefault();
        setLocale(context, Locale.ENGLISH);
        try {
            KeyPairGenerator keyGen = KeyPairGenerator.getInstance("RSA", ANDROID_KEY_STORE);
            keyGen.initialize(specBuilder.build());
            keyGen.generateKeyPair();
        } catch (ProviderException e) {
            throw new GeneralSecurityException(e);
        } catch (IllegalStateException ex) {
            throw new GeneralSecurityException(ex);
        } finally {
            // The previous locale is restored in finally, so it comes back even when key
            // generation throws.
            setLocale(context, locale);
        }

        Key privateKey;
        try {
            // If the entry is not a private key, the ClassCastException is a RuntimeException and
            // is wrapped below.
            privateKey = (PrivateKey) keyStore.getKey(alias, null);
            if (privateKey == null) {
                throw new GeneralSecurityException("Failed to obtain private key from a generated key pair");
            }
        } catch (RuntimeException ex) {
            throw new GeneralSecurityException(ex);
        }

        // Reading the certificate's public key confirms the pair was stored under the alias.
        Certificate certificate = keyStore.getCertificate(alias);
        PublicKey publicKey = certificate.getPublicKey();
        if (publicKey == null) {
            throw new GeneralSecurityException("Failed to obtain private key from a generated key pair");
        }
    }

    private KeyStore obtainKeyStore() throws GeneralSecurityException {
        KeyStore keyStore = KeyStore.getInstance(ANDROID_KEY_STORE);

        try {
            // Loading with null initializes the Android key store without a stream or password;
            // the IOException is wrapped as KeyStoreException, a GeneralSecurityException subtype.
            keyStore.load(null);
        } catch (IOException ex) {
            throw new KeyStoreException("Key store error", ex);
        }

        return keyStore;
    }

    private Certificate getCertificate() throws GeneralSecurityException {
        KeyStore keyStore = obtainKeyStore();
        if (keyStore == null) {
            return null;
        }

        return keyStore.getCertificate(alias);
    }

    @SuppressWarnings("unused")
    public PublicKey getPublicKey() throws GeneralSecurityException {
        Certificate certificate = getCertificate();
        if (certificate == null) {
            return null;
        }

        return certificate.getPublicKey();
    }

    /**
     * Changes both the process-wide default locale and the resource configuration of the given
     * context.
     */
    private static void setLocale(Context context, Locale locale) {
        Locale.setDefault(locale);
        Resources res = context.getResources();
        Configuration config = res.getConfiguration();
        config.locale = locale;
        res.updateConfiguration(config, res.getDisplayMetrics());
    }
}
