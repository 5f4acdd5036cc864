/* Stand-in for the passport SDK's cookie constants (the maker's SDK can't be had). */
package com.xiaomi.passport.utils;

public class HttpCookies {
    public static final String COOKIE_URL_ACCOUNT_DOMAIN = "https://account.example";
}
