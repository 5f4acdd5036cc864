/*
 * Supplies a map of header names to values for a URL.
 */
package com.xiaomi.shop.lib.video2.proxy.headers;

import java.util.Map;

public interface HeaderInjector {

    Map<String, String> addHeaders(String url);
}
