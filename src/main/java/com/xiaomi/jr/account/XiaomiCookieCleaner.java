/*
 * Deletes WebView cookies, either all of them or only those sent to one https URL. For one URL, it
 * writes an expired copy of each cookie over every path and domain the cookie could have been set
 * with, then flushes the store.
 */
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
        String basePath = path != null ? path : "/";
        // getCookie gives only "name=value" pairs, so the name is the text before the first '='.
        // The cookie's real path and domain are unknown.
        for (String cookie : cookies.split(";")) {
            String name = cookie.split("=")[0].trim();
            expireCookie(cookieManager, url, name, domain, basePath);
            // For "/a/b" this expires the cookie at "/a/b", then at "/", "/a/" and "/a".
            for (int j = basePath.indexOf('/'); j >= 0; j = basePath.indexOf('/', j + 1)) {
                expireCookie(cookieManager, url, name, domain, basePath.substring(0, j + 1));
                if (j > 0) {
                    expireCookie(cookieManager, url, name, domain, basePath.substring(0, j));
                }
            }
        }
        cookieManager.flush();
    }

    private static void expireCookie(CookieManager cookieManager, String url, String name, String domain, String path) {
        cookieManager.setCookie(url, name + "=; Max-Age=0; Path=" + path);
        // Expires the host-only cookie first, then each domain suffix that still contains a dot:
        // "m.example.com" gives "m.example.com" and "example.com", but not "com".
        for (String d = domain; d.contains("."); d = d.substring(d.indexOf('.') + 1)) {
            cookieManager.setCookie(url, name + "=; Max-Age=0; Domain=" + d + "; Path=" + path);
        }
    }
}
