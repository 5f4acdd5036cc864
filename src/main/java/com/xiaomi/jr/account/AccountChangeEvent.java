/*
 * Carries one integer account change type, set at construction and only readable afterwards.
 */
package com.xiaomi.jr.account;

public class AccountChangeEvent {
    private int mAccountChangeType;

    public AccountChangeEvent(int accountChangeType) {
        mAccountChangeType = accountChangeType;
    }

    public int getAccountChangeType() {
        return mAccountChangeType;
    }
}
