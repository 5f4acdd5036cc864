/*
 * Throws a message-less NullPointerException or IllegalArgumentException on a null reference or
 * false condition; checkNotNull returns its argument for inline use.
 */
package com.xiaomi.shop.lib.video2.proxy;

/**
 * Argument checks for the cache classes.
 */
final class Preconditions {

    static <T> T checkNotNull(T reference) {
        if (reference == null) {
            throw new NullPointerException();
        }
        return reference;
    }

    static void checkArgument(boolean expression) {
        if (!expression) {
            throw new IllegalArgumentException();
        }
    }
}
