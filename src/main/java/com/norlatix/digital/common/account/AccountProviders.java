package com.norlatix.digital.common.account;

/**
 * The account provider the host registered for the counter; null until one is.
 */
public class AccountProviders {
    private static IAccountProvider sProvider;

    public static synchronized void register(IAccountProvider provider) {
        sProvider = provider;
    }

    public static synchronized IAccountProvider get() {
        return sProvider;
    }

    public static synchronized void release() {
        sProvider = null;
    }
}
