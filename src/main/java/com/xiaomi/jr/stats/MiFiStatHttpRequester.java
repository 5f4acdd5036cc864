package com.xiaomi.jr.stats;

import java.util.Map;

/**
 * Sends MiFiStatUtils' count events (the form fields "data" and "from") to the stat server.
 */
public interface MiFiStatHttpRequester {
    void post(Map<String, String> postData);
}
