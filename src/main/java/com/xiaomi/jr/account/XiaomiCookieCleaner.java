package com.xiaomi.jr.account;

import android.content.Context;
import android.webkit.CookieManager;

/**
 * Clears the account cookies that web logins left in the WebView cookie store.
 */
public class XiaomiCookieCleaner {
    public static void clearAllCookies(Context context) {
        CookieManager.getInstance().removeAllCookies(null);
        CookieManager.getInstance().flush();
    }

    /**
     * Expires every cookie the store sends to the domain and path.
     */
    public static void clearAllCookiesAssociatedWithUrl(String domain, String path) {
        CookieManager cookieManager = CookieManager.getInstance();
        String url = "https://" + domain + (path != null ? path : "/");
        String cookies = cookieManager.getCookie(url);
        if (cookies == null) {
            return;
        }
        for (String cookie : cookies.split(";")) {
            String name = cookie.split("=")[0].trim();
            cookieManager.setCookie(url, name + "=; Max-Age=0; Domain=" + domain + "; Path=" + (path != null ? path : "/"));
        }
        cookieManager.flush();
    }
}
