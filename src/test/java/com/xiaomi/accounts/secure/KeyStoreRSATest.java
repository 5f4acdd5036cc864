/*
 * Checks that key-pair generation in the device keystore fails cleanly when that keystore is
 * locked. LockedKeyStore is registered as the JCA provider named "AndroidKeyStore". Its KeyStore
 * service is lent from the SUN provider's PKCS12, and its RSA KeyPairGenerator throws when
 * initialized with a parameter spec. The test sets the default locale to CHINA, expects generate
 * to throw GeneralSecurityException and expects the locale to still be CHINA afterwards. A finally
 * block removes the provider and restores the previous locale, so other tests keep the usual JCA
 * setup and locale.
 */
package com.xiaomi.accounts.secure;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.security.GeneralSecurityException;
import java.security.KeyPair;
import java.security.KeyPairGeneratorSpi;
import java.security.Provider;
import java.security.SecureRandom;
import java.security.Security;
import java.security.spec.AlgorithmParameterSpec;
import java.util.Date;
import java.util.Locale;

/** Key pairs made in the device keystore. */
@RunWith(RobolectricTestRunner.class)
public class KeyStoreRSATest {

    /** A device keystore that opens but is locked, so a key pair that needs encryption can't be set up. */
    private static final class LockedKeyStore extends Provider {
        LockedKeyStore() {
            // Providers are looked up by name, so this one answers requests for "AndroidKeyStore".
            super("AndroidKeyStore", "1", "locked device keystore");
        }

        @Override
        public synchronized Service getService(String type, String algorithm) {
            if (type.equals("KeyStore") && algorithm.equals("AndroidKeyStore")) {
                // Opening the keystore gets a working implementation, so generation reaches the
                // key-pair generator before anything fails.
                return Security.getProvider("SUN").getService(type, "PKCS12");
            }
            if (!type.equals("KeyPairGenerator") || !algorithm.equals("RSA")) {
                // Returning null makes this provider offer nothing else, so other lookups go on to
                // the remaining providers.
                return null;
            }
            // newInstance is overridden, so the class name given here is never loaded.
            return new Service(this, type, algorithm, KeyPairGeneratorSpi.class.getName(), null, null) {
                @Override
                public Object newInstance(Object parameter) {
                    return new KeyPairGeneratorSpi() {
                        @Override
                        public void initialize(AlgorithmParameterSpec params, SecureRandom random) {
                            // This is an unchecked exception, yet the test expects generate to end
                            // in a GeneralSecurityException.
                            throw new IllegalStateException("keystore must be unlocked if encryption is required");
                        }

                        @Override
                        public void initialize(int keySize, SecureRandom random) {
                        }

                        @Override
                        public KeyPair generateKeyPair() {
                            // Generation is never expected to get this far, because initialization
                            // with a spec has already thrown.
                            return null;
                        }
                    };
                }
            };
        }
    }

    @Test
    public void lockedKeystoreFailsGenerationAndKeepsTheLocale() {
        // The previous default is saved so the finally block can put it back whatever happens.
        Locale before = Locale.getDefault();
        Provider locked = new LockedKeyStore();
        Security.addProvider(locked);
        Locale.setDefault(Locale.CHINA);
        try {
            // The validity runs from Date(0) to Date(86400000L), which is 86,400,000 ms, exactly
            // one day.
            new KeyStoreRSA("passport").generate(RuntimeEnvironment.getApplication(), 2048, "CN=passport",
                    new Date(0), new Date(86400000L), 1, true);
            // Reaching this line means generate returned normally despite the locked keystore.
            fail();
        } catch (GeneralSecurityException expected) {
            // generate must leave the default locale as it found it, even on failure.
            assertEquals(Locale.CHINA, Locale.getDefault());
        } finally {
            // Removal is by name, and it runs whether or not the assertions passed.
            Security.removeProvider(locked.getName());
            Locale.setDefault(before);
        }
    }
}
