/*
 * Bridges OkHttp cookie storage to the platform WebView CookieManager, so cookies set on responses
 * fetched through OkHttp are visible to WebViews, and WebView cookies go out on OkHttp requests.
 * Both methods are synchronized on the jar instance.
 */
package com.xiaomi.youpin.webviewintercepter.okhttp;

import android.text.TextUtils;
import android.webkit.CookieManager;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.HttpUrl;

public class CookieJarImpl implements CookieJar {

    /**
     * 保存Cookie
     * @param url  要设定cookie的url
     * @param cookies  多个cookie数据
     */
    @Override
    public synchronized void saveFromResponse(HttpUrl url, List<Cookie> cookies) {

        CookieManager cookieManager = CookieManager.getInstance();

        // Turns on cookie acceptance in the shared manager before each save; the setting is
        // global, not per URL.
        cookieManager.setAcceptCookie(true);

        for (Cookie cookie : cookies) {

            // Each cookie is stored in its Set-Cookie string form against the full response URL.
            cookieManager.setCookie(url.toString(), cookie.toString());

        }

    }

    /**
     * 加载Cookie
     * @param url 要请求的url
     * @return  返回的cookie数据
     */
    @NonNull
    @Override
    public synchronized List<Cookie> loadForRequest(HttpUrl url) {

        List<Cookie> retCookies = new ArrayList<Cookie>();

        CookieManager cookieManager = CookieManager.getInstance();

        // 按完整url读取cookie
        String cookieStr = cookieManager.getCookie(url.toString());

        if (!TextUtils.isEmpty(cookieStr)) {

            // The manager returns name=value pairs joined by semicolons, such as a=1; b=2; each
            // pair is parsed against the request URL, and pairs that fail to parse are dropped.
            String[] cookies  = cookieStr.split(";");

            for (String cookieNV : cookies) {

                Cookie cookie = Cookie.parse(url, cookieNV);

                if (cookie != null) {

                    retCookies.add(cookie);

                }

            }

        }

        return retCookies;

    }

}
