/*
 * Process-wide OnceIdManager for popup ad IDs, stored under its own preference key with no ID
 * pattern, so any non-empty ID is accepted until it is marked.
 */
package com.xiaomi.jr.utils;

public class PopupAdIdManager extends OnceIdManager {
    private static final String PREF_KEY_UNAVAILABLE_POPUP_AD_ID = "unavailable_popup_ad_id";

    private static volatile PopupAdIdManager sInstance;

    public static PopupAdIdManager getInstance() {
        if (sInstance == null) {
            synchronized (PopupAdIdManager.class) {
                if (sInstance == null) {
                    sInstance = new PopupAdIdManager();
                }
            }
        }
        return sInstance;
    }

    private PopupAdIdManager() {
        super(PREF_KEY_UNAVAILABLE_POPUP_AD_ID);
    }
}
