/*
 * A lazily created singleton OnceIdManager configured with the preference key
 * "unavailable_notice_id" and an id pattern. Double-checked locking on the class with a volatile
 * field makes sure one instance is built and visible to all threads.
 */
package com.xiaomi.jr.utils;

public class UserNoticeIdManager extends OnceIdManager {
    private static final String PREF_KEY_UNAVAILABLE_POPUP_NOTICE_ID =
            "unavailable_notice_id";

    private static volatile UserNoticeIdManager sInstance;

    /**
     * Requires one or more ASCII letters, an underscore, then at least one character, e.g.
     * "loan_7" matches and "7_loan" does not.
     */
    private static final String PATTERN_STRING_ID = "[a-zA-Z]+_.+";

    public static UserNoticeIdManager getInstance() {
        if (sInstance == null) {
            synchronized (UserNoticeIdManager.class) {
                if (sInstance == null) {
                    sInstance = new UserNoticeIdManager();
                }
            }
        }
        return sInstance;
    }

    private UserNoticeIdManager() {
        super(PREF_KEY_UNAVAILABLE_POPUP_NOTICE_ID, PATTERN_STRING_ID);
    }
}
