/*
 * Holds one static account provider; put overwrites any earlier one, and get returns null until
 * put is called.
 */
package com.norlatix.sdk.app;

import com.norlatix.sdk.INorlatixAccountProvider;

public class AccountProviderHolder {
    private static INorlatixAccountProvider sInstance;

    public static void put(INorlatixAccountProvider accountProvider) {
        sInstance = accountProvider;
    }

    public static INorlatixAccountProvider get() {
        return sInstance;
    }

}
