package com.xiaomi.shop.frequencylimitlib;

/**
 * Argument checks for the limit store: a null that must not be fails at once.
 */
public class CheckManager {

    public static <T> T checkNotNull(T reference) {
        if (reference == null) {
            throw new NullPointerException();
        }
        return reference;
    }
}
