/*
 * Static helpers that find, add, clear and copy cookies in a java.net.CookieManager's store.
 * Lookups scan every stored cookie and return the first match. The find, add and clear helpers
 * return null or do nothing when the manager is null, and copying hands each cookie's name, value
 * and domain to a YouPinCookieManager.
 */
package com.xiaomi.youpin.cookie;

import android.text.TextUtils;

import java.net.CookieManager;
import java.net.HttpCookie;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.List;

public class YouPinCookieUtil {

    public static HttpCookie getCookie(CookieManager cookieManager, String key) {
        // An empty domain and path turn off those filters, so this matches by name alone.
        return getCookie(cookieManager, key, "");
    }

    public static HttpCookie getCookie(CookieManager cookieManager, String key, String domain) {
        // Matches by name and domain, with any path.
        return getCookie(cookieManager, key, domain, "");
    }

    /**
     * 得到指定cookie
     */
    public static HttpCookie getCookie(CookieManager cookieManager, String key, String domain, String path) {
        if (cookieManager == null || TextUtils.isEmpty(key)) {
            return null;
        }
        List<HttpCookie> httpCookies = cookieManager.getCookieStore().getCookies();

        for (HttpCookie cookie : httpCookies) {
            // An empty domain or path acts as a wildcard; otherwise the match is exact string
            // equality, with no subdomain or path-prefix matching.
            boolean isRightDomain = TextUtils.isEmpty(domain) || domain.equals(cookie.getDomain());
            boolean isRightPath = TextUtils.isEmpty(path) || path.equals(cookie.getPath());
            if (key.equals(cookie.getName()) && isRightDomain && isRightPath) {
                // If several cookies share the name, the first one the store returns wins.
                return cookie;
            }
        }
        return null;
    }

    /**
     * 添加cookie
     */
    public static void addCookie(CookieManager cookieManager, String uri, String key, String value, String domain, String path) {
        if (cookieManager == null) {
            return;
        }
        HttpCookie cookie = new HttpCookie(key, value);
        cookie.setDomain(domain);
        cookie.setPath(path);
        try {
            // If the URI does not parse, the cookie is not stored and only a stack trace is
            // printed.
            cookieManager.getCookieStore().add(new URI(uri), cookie);
        } catch (URISyntaxException e) {
            e.printStackTrace();
        }
    }

    /**
     * 清理所有的cookie
     */
    public static void clearAllCookie(CookieManager cookieManager) {
        if (cookieManager == null) {
            return;
        }
        cookieManager.getCookieStore().removeAll();
    }

    /**
     * 将manager里的cookie保存到youPinCookieManager
     */
    public static void saveCookie(CookieManager cookieManager, YouPinCookieManager youPinCookieManager) {
        if (youPinCookieManager == null) {
            return;
        }
        List<HttpCookie> httpCookies = cookieManager.getCookieStore().getCookies();
        for (HttpCookie cookie : httpCookies) {
            // Only name, value and domain are copied; path and expiry are not passed on.
            youPinCookieManager.setCookie(cookie.getName(), cookie.getValue(), cookie.getDomain());
        }
    }
}
