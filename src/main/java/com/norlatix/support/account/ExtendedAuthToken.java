package com.norlatix.support.account;

import android.text.TextUtils;

/**
 * An account token that carries a service token and its security, written "authToken,security".
 */
public class ExtendedAuthToken {
    public final String authToken;
    public final String security;

    private ExtendedAuthToken(String authToken, String security) {
        this.authToken = authToken;
        this.security = security;
    }

    /**
     * Null when the text is not of that form.
     */
    public static ExtendedAuthToken parse(String plain) {
        if (TextUtils.isEmpty(plain)) {
            return null;
        }
        String[] parts = plain.split(",");
        if (parts.length != 2) {
            return null;
        }
        return new ExtendedAuthToken(parts[0], parts[1]);
    }
}
