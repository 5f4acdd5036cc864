package com.xiaomi.mirn.net.cookie;

import java.net.CookieManager;
import java.net.CookiePolicy;

/**
 * Cookies of the bundle requests: kept in memory for this process, from any server.
 */
public class MiRNBundleCookieHandler extends CookieManager {
    public MiRNBundleCookieHandler() {
        super(null, CookiePolicy.ACCEPT_ALL);
    }
}
