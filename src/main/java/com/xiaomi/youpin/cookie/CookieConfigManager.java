/*
 * Process-wide holder for the CookieConfig; getCookieConfig returns null until setCookieConfig has
 * been called.
 */
package com.xiaomi.youpin.cookie;

public class CookieConfigManager {
    /**
     * volatile lets the double-checked lock in getInstance publish a fully built instance to other
     * threads.
     */
    private volatile static CookieConfigManager manager;

    private CookieConfig cookieConfig;


    private CookieConfigManager() {
    }

    public static CookieConfigManager getInstance() {
        if (manager == null) {
            synchronized (CookieConfigManager.class) {
                if (manager == null) {
                    manager = new CookieConfigManager();
                }
            }
        }
        return manager;
    }

    public CookieConfig getCookieConfig() {
        return cookieConfig;
    }

    public void setCookieConfig(CookieConfig cookieConfig) {
        this.cookieConfig = cookieConfig;
    }
}
