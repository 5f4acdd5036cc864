/*
 * Holds constants and the two conversions between an AccountManager auth token and the
 * serviceToken/security pair used in account SDK bundles. toAuthToken joins the pair with a comma,
 * and parseAuthToken splits it back.
 */
package com.xiaomi.jr.account.adapter.internal;

import android.text.TextUtils;

/**
 * AccountManager额外添加的key和常量用来兼容accountsdk场景
 */
public class AccountSdkRefs {
    public static final int LOGIN_RESULT_CODE_SUCCESS = -1;

    /**
     * MifiAccountTokenFuture stores the ordinal as its errorCode, so reordering the constants
     * changes the numbers callers receive.
     */
    public enum ErrorCode {
        ERROR_UNKNOWN,

        ERROR_NONE,
        ERROR_NO_ACCOUNT,
        ERROR_APP_PERMISSION_FORBIDDEN,
        ERROR_IOERROR,
        ERROR_OLD_MIUI_ACCOUNT_MANAGER_PERMISSION_ISSUE,
        ERROR_CANCELLED,
        ERROR_AUTHENTICATOR_ERROR,
        ERROR_TIME_OUT,
        ERROR_REMOTE_EXCEPTION,
        ERROR_USER_INTERACTION_NEEDED,
    }

    // 用户扩展ServiceToken字段。放在authToken字段中用“,”分隔
    private static final String AM_AUTH_TOKEN_SPLIT = ",";

    // sid以weblogin:为前缀时，authToken直接作为serviceToken
    public static final String WEB_LOGIN_PREFIX = "weblogin:";

    public static String toAuthToken(String serviceToken, String security) {
        if (security == null) {
            // With no security, the token has no comma, and parseAuthToken will later reject it.
            return serviceToken;
        }
        // For example, "t" and "s" give "t,s".
        return String.format("%s%s%s", serviceToken, AM_AUTH_TOKEN_SPLIT, security);
    }

    /**
     * 从AuthToken还原成ServiceToken, Security两个字段
     */
    public static String[] parseAuthToken(String authToken) {
        if (TextUtils.isEmpty(authToken)) {
            return null;
        }

        // split takes a regex and drops trailing empty parts: "t,s,x" gives three parts and "t,"
        // gives one, so both return null.
        String[] result = authToken.split(AM_AUTH_TOKEN_SPLIT);
        if (result.length == 2 && !TextUtils.isEmpty(result[0]) && !TextUtils.isEmpty(result[1])) {
            return new String[]{result[0], result[1]};
        }
        return null;
    }

    // 系统账号内部的加密用户uid
    public static final String KEY_ENCRYPTED_USER_ID = "encrypted_user_id";
}
