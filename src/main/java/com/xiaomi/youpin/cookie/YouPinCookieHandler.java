/*
 * Backs java.net cookie handling with the WebView CookieManager: requests read their Cookie header
 * from it, and responses store their Set-Cookie headers in it.
 */
package com.xiaomi.youpin.cookie;

import android.webkit.CookieManager;

import java.net.CookieHandler;
import java.net.URI;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * The store network client's cookies: read from and written to the WebView CookieManager, which
 * RN and H5 share (see YouPinCookieManager).
 */
public class YouPinCookieHandler extends CookieHandler {

    @Override
    public Map<String, List<String>> get(URI uri, Map<String, List<String>> requestHeaders) {
        // An empty map when nothing is stored, so no Cookie header is added to the request.
        String cookie = CookieManager.getInstance().getCookie(uri.toString());
        if (cookie == null || cookie.isEmpty()) {
            return Collections.emptyMap();
        }
        return Collections.singletonMap("Cookie", Collections.singletonList(cookie));
    }

    @Override
    public void put(URI uri, Map<String, List<String>> responseHeaders) {
        CookieManager cookieManager = CookieManager.getInstance();
        for (Map.Entry<String, List<String>> entry : responseHeaders.entrySet()) {
            String key = entry.getKey();
            // Header names match case-insensitively; a null key, which header maps can hold for
            // the status line, is skipped.
            if (key != null && (key.equalsIgnoreCase("Set-Cookie") || key.equalsIgnoreCase("Set-Cookie2"))) {
                for (String value : entry.getValue()) {
                    cookieManager.setCookie(uri.toString(), value);
                }
            }
        }
        // Flushing writes the new cookies to storage once per response.
        cookieManager.flush();
    }
}
