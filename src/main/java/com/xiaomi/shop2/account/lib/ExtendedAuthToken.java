/*
 * Pairs a service token with a security value and converts the pair to and from one comma-joined
 * string. build accepts any values, while parse accepts only input that splits into exactly two
 * non-empty parts; equals and hashCode compare both fields, handling null.
 */
package com.xiaomi.shop2.account.lib;

import android.text.TextUtils;

/**
 * 扩展 Service Token 格式
 * 格式： "serviceToken,security" （没有多余空格，在网络传输或存储的时候也按这种格式）
 */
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

    /**
     * 从字符串解析出 ExtendedAuthToken
     */
    public static ExtendedAuthToken parse(String plainStr) {
        if (TextUtils.isEmpty(plainStr)) {
            return null;
        }
        String[] values = plainStr.split(SP);
        // String.split drops trailing empty parts, so "a," gives one element and is rejected, ",b"
        // fails the empty check, and "a,b,c" gives three elements; each returns null.
        if (values.length != 2
                || TextUtils.isEmpty(values[0])
                || TextUtils.isEmpty(values[1])) {
            return null;
        }
        return new ExtendedAuthToken(values[0], values[1]);
    }

    /**
     * 转换成字符串
     */
    public String toPlain() {
        // Nothing is escaped, so parse of this output gives back an equal object only when neither
        // field is null, empty or contains a comma.
        return new StringBuilder()
                .append(authToken)
                .append(SP)
                .append(security)
                .toString();
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        ExtendedAuthToken that = (ExtendedAuthToken) o;

        if (authToken != null ? !authToken.equals(that.authToken) : that.authToken != null) {
            return false;
        }
        if (security != null ? !security.equals(that.security) : that.security != null) {
            return false;
        }

        return true;
    }

    @Override
    public int hashCode() {
        // Combines both field hashes with the multiplier 31, so objects equal under equals share a
        // hash.
        int result = authToken != null ? authToken.hashCode() : 0;
        result = 31 * result + (security != null ? security.hashCode() : 0);
        return result;
    }
}
