/* Stand-in for the maker's account SDK (com.xiaomi.accountsdk, can't be had): the address account
 * web pages' cookies are set for (the account host). */
package com.xiaomi.accountsdk.utils;

import com.xiaomi.accountsdk.account.URLs;

public abstract class AbstractAccountWebViewSingleCookieUtil {
    public static final String DOMAIN_URL_SET_COOKIE = URLs.ACCOUNT_DOMAIN;
}
