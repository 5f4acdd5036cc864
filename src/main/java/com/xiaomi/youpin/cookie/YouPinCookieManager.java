/*
 * Writes, reads and removes the shop's cookies in the WebView CookieManager through one lazily
 * created instance. Writes without a domain go to each of DEFAULT_DOMAINS, every change is passed
 * to a CookieSaver, and an optional YpdStatProxy is told when a cookie is set or read.
 * webCookieManager must run before mCookieSaver is used, since it creates that saver on its first
 * call.
 */
package com.xiaomi.youpin.cookie;

import android.text.TextUtils;
import android.webkit.CookieManager;

/**
 * 商城 cookie：写入 WebView 的 CookieManager（RN 与 H5 共用），修改后由 CookieSaver 持久化
 */
public class YouPinCookieManager {

    /** 不指定域名时 cookie 写到这些域 */
    private static final String[] DEFAULT_DOMAINS = {".store.example", ".shop.example"};

    /**
     * volatile lets the double-checked creation in getInstance publish a fully built instance.
     */
    private static volatile YouPinCookieManager sInstance;
    private YpdStatProxy mYpdStatProxy;
    private CookieSaver mCookieSaver;

    private YouPinCookieManager() {
    }

    public static YouPinCookieManager getInstance() {
        if (sInstance == null) {
            synchronized (YouPinCookieManager.class) {
                if (sInstance == null) {
                    sInstance = new YouPinCookieManager();
                }
            }
        }
        return sInstance;
    }

    public void setYpdStatProxy(YpdStatProxy proxy) {
        mYpdStatProxy = proxy;
    }

    /**
     * Each public method calls this before touching mCookieSaver, which is created here on first
     * use.
     */
    private CookieManager webCookieManager() {
        CookieManager cookieManager = CookieManager.getInstance();
        if (mCookieSaver == null) {
            mCookieSaver = new CookieSaver(false, cookieManager);
        }
        return cookieManager;
    }

    private static String toUrl(String urlOrDomain) {
        if (urlOrDomain.contains("://")) {
            return urlOrDomain;
        }
        return "https://" + (urlOrDomain.startsWith(".") ? urlOrDomain.substring(1) : urlOrDomain);
    }

    public void setCookie(String name, String value) {
        for (String domain : DEFAULT_DOMAINS) {
            setCookie(name, value, domain);
        }
    }

    public void setCookie(String name, String value, String domain) {
        if (TextUtils.isEmpty(name) || TextUtils.isEmpty(domain)) {
            // An empty name or domain is ignored.
            return;
        }
        if (mYpdStatProxy != null) {
            mYpdStatProxy.onSetCookie(YpdStatProxy.state_start, name, value);
        }
        // A null value is written as empty, and path=/ makes the cookie apply across the whole
        // domain.
        webCookieManager().setCookie(toUrl(domain), name + "=" + (value == null ? "" : value) + "; domain=" + domain + "; path=/");
        mCookieSaver.onCookiesModified();
    }

    public void removeCookie(String name) {
        if (TextUtils.isEmpty(name)) {
            return;
        }
        for (String domain : DEFAULT_DOMAINS) {
            // An expiry in the past makes the CookieManager drop the cookie; only DEFAULT_DOMAINS
            // are cleared, not copies set on other domains.
            webCookieManager().setCookie(toUrl(domain), name + "=; domain=" + domain + "; path=/; expires=Thu, 01 Jan 1970 00:00:00 GMT");
        }
        mCookieSaver.onCookiesModified();
    }

    public String getCookie(String url) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        if (mYpdStatProxy != null) {
            mYpdStatProxy.onGetCookie(YpdStatProxy.state_start, url);
        }
        // url may also be a bare domain, which toUrl turns into an https URL.
        return webCookieManager().getCookie(toUrl(url));
    }

    /** 从 "a=1; b=2" 形式的 cookie 串里取出 name 的值 */
    public String getCookieByName(String cookie, String name) {
        if (TextUtils.isEmpty(cookie) || TextUtils.isEmpty(name)) {
            return null;
        }
        for (String pair : cookie.split(";")) {
            String p = pair.trim();
            int eq = p.indexOf('=');
            // For "a=1; b=2" and name "b", the pair "b=2" splits at its first '=' and "2" is
            // returned; pairs lacking '=' or starting with it are skipped, and an absent name
            // gives null.
            if (eq > 0 && name.equals(p.substring(0, eq).trim())) {
                return p.substring(eq + 1).trim();
            }
        }
        return null;
    }

    public void removeAllCookies() {
        webCookieManager().removeAllCookies(null);
        // Persists immediately rather than through onCookiesModified.
        mCookieSaver.persistCookies();
    }
}
