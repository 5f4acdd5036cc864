package com.xiaomi.shop2.httpdnscore;

/**
 * Decides per host whether a request skips HTTP DNS; true means degrade.
 */
public interface DegradationFilter {
    /**
     * return true if you want to degrade the request
     * @param host
     */
    boolean shouldDegradeHttpDNS(String host);
}
