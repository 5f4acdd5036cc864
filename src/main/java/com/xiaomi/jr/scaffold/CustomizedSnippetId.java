/*
 * Extends the common snippet id constants with app-level ids placed above a base of 100.
 */
package com.xiaomi.jr.scaffold;

public class CustomizedSnippetId extends com.xiaomi.jr.common.CustomizedSnippetId {
    /**
     * Each id is BASE plus a fixed step; for example, GET_CHANNEL is 101 and
     * SET_ACCOUNT_RISK_NOTIFIER is 116, and the steps skip 3, 4 and 6 through 11.
     */
    private static final int BASE = 100;
    public static final int GET_CHANNEL = BASE + 1;
    public static final int MAIN_ACTIVITY_POST_CREATED_TASK = BASE + 2;
    public static final int TRACK_LOGIN_RESULT = BASE + 5;
    public static final int PASSPORT_SETTINGS_ENTRY = BASE + 12;
    public static final int ON_SET_CTA_PASSED = BASE + 13;
    public static final int ON_LOGIN_SUCCESS = BASE + 14;
    public static final int ON_LOGOUT_SUCCESS = BASE + 15;
    public static final int SET_ACCOUNT_RISK_NOTIFIER = BASE + 16;
}
