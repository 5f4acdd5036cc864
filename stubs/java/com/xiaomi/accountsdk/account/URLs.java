/* Stand-in for the maker's account SDK (com.xiaomi.accountsdk, can't be had): the account server's
 * addresses. The account server is the server stand-in's account host. */
package com.xiaomi.accountsdk.account;

public class URLs {
    public static final String ACCOUNT_DOMAIN = "https://account.example";
    public static final String URL_ACCOUNT_BASE = ACCOUNT_DOMAIN + "/pass";
    public static final String URL_LOGIN = URL_ACCOUNT_BASE + "/serviceLogin";
    public static final String URL_LOGOUT_LOCAL_ACCOUNT = URL_ACCOUNT_BASE + "/logout";
    public static final String URL_LOGOUT_SYS_ACCOUNT = URL_ACCOUNT_BASE + "/logout/system";
    public static final String URL_REG_GET_CAPTCHA_CODE = URL_ACCOUNT_BASE + "/getCode?icodeType=register";
    public static final String URL_DEVICE_SETTING_LIST = URL_ACCOUNT_BASE + "/device/list";
}
