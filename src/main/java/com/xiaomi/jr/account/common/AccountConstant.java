package com.xiaomi.jr.account.common;

public class AccountConstant {
    /**
     * Seconds a service token request may take.
     */
    public static final long REQUEST_SERVICE_TOKEN_TIMEOUT = 30;
}
