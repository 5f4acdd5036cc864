/*
 * Ignores the URL and returns a new, empty, mutable HashMap on every call.
 */
package com.xiaomi.shop.lib.video2.proxy.headers;

import java.util.HashMap;
import java.util.Map;

public class EmptyHeadersInjector implements HeaderInjector {

    @Override
    public Map<String, String> addHeaders(String url) {
        return new HashMap<>();
    }
}
