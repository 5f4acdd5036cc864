/*
 * Shared string keys, name suffixes, quality monitoring categories and account change codes for
 * the account package.
 */
package com.xiaomi.jr.account;

public class Constants {
    public static final String KEY_CUSERID = "cUserId";
    public static final String KEY_USERID = "userId";
    public static final String KEY_SERVICETOKEN = "serviceToken";

    /**
     * Suffixes to append to a name, unlike the complete keys above.
     */
    public static final String POSTFIX_SERVICETOKEN = "_serviceToken";
    public static final String POSTFIX_SLH = "_slh";
    public static final String POSTFIX_PH = "_ph";

    // data category
    public static final String CATEGORY_ACCOUNT_LOGIN = "account_login";
    public static final String CATEGORY_SERVICE_LOGIN = "service_login";

    /**
     * Distinct integer codes for an account being removed or added.
     */
    public static final int ACCOUNT_REMOVE = 1;
    public static final int ACCOUNT_ADD = 2;
}
