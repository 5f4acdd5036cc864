package com.xiaomi.jr.account.common;

import androidx.annotation.NonNull;

/**
 * The holder for {@link AccountNotifier}.
 */
public class AccountNotifierHolder {

    /**
     * Starts with a default instance so get() is non-null before any set() call.
     */
    private static AccountNotifier sAccountNotifier = new AccountNotifier();

    /**
     * Sets an {@link AccountNotifier} instance for the account sdk be used.
     */
    public static void set(@NonNull AccountNotifier accountNotifier) {
        // Callbacks registered on the previous instance stay there and are not notified through
        // the new one.
        sAccountNotifier = accountNotifier;
    }

    /**
     * Returns the {@link AccountNotifier} instance.
     */
    @NonNull
    public static AccountNotifier get() {
        return sAccountNotifier;
    }
}
