/*
 * Holds one process-wide IFidSigner in a nested holder class. setFidSigner rejects null and stores
 * the signer in a volatile field; getFidSigner returns whichever signer was set last, or null
 * before any call.
 */
package com.xiaomi.phonenum.utils;

public class FidSignUtil {

    public interface IFidSigner {
        byte[] sign(byte[] data) throws FidSignException;

        boolean canSign() throws FidSignException;
    }

    /**
     * Carries only a cause, so a signer wraps its own failure in it.
     */
    public static class FidSignException extends Exception {

        public FidSignException(Throwable cause) {
            super(cause);
        }
    }

    private static class FidSignerHolder {
        private static volatile IFidSigner sInstance;
    }

    public static IFidSigner getFidSigner() {
        return FidSignerHolder.sInstance;
    }

    public static void setFidSigner(IFidSigner fidSigner) {
        if (fidSigner == null) {
            throw new IllegalArgumentException("signer == null");
        }
        FidSignerHolder.sInstance = fidSigner;
    }
}
