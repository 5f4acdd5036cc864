/*
 * Immutable pair of an auth token and a security value that round-trips through one comma-joined
 * string. toPlain writes "auth,security" and parse splits that string back into the pair. parse
 * returns null for empty input or for any string that does not split into exactly two parts.
 */
package com.xiaomi.chat.request;

import android.text.TextUtils;

public final class ExtendedAuthToken {
    private static final String SP = ",";

    public final String authToken;
    public final String security;

    private ExtendedAuthToken(String authToken, String security) {
        this.authToken = authToken;
        this.security = security;
    }

    public static ExtendedAuthToken build(String authToken, String security) {
        return new ExtendedAuthToken(authToken, security);
    }

    public static ExtendedAuthToken parse(String plain) {
        ExtendedAuthToken token = null;
        if (!TextUtils.isEmpty(plain)) {
            final String[] parts = plain.split(SP);
            // "a,b" gives two parts, but "a" and "a,b,c" give null. "a," also gives null, because
            // String.split drops trailing empty parts.
            if (parts.length == 2)
                token = new ExtendedAuthToken(parts[0], parts[1]);
        }
        return token;
    }

    public String toPlain() {
        // A null field is written as "null", and parse reads it back as that text.
        return new StringBuilder().append(authToken).append(SP).append(security).toString();
    }

    @Override
    public boolean equals(Object o) {
        if (this == o)
            return true;
        if (o == null || getClass() != o.getClass())
            return false;

        ExtendedAuthToken that = (ExtendedAuthToken) o;

        // Both fields are compared null-safely, which matches how hashCode combines them.
        if (authToken != null ? !authToken.equals(that.authToken) : that.authToken != null)
            return false;
        if (security != null ? !security.equals(that.security) : that.security != null)
            return false;

        return true;
    }

    @Override
    public int hashCode() {
        int result = authToken != null ? authToken.hashCode() : 0;
        result = 31 * result + (security != null ? security.hashCode() : 0);
        return result;
    }
}
