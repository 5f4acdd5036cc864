/*
 * Names the store's own preferences file and two keys in it: the last RN version and that
 * version's error count.
 */
package com.xiaomi.miot.store.common;

/** Keys of the store's own preferences. */
public class MiotStoreConstant {
    public static final String SHARE_PREFERENCES_NAME = "miot_store_preferences";
    public static final String SHARE_PREFERENCES_LAST_RN_VERSION = "last_rn_version";
    public static final String SHARE_PREFERENCES_LAST_RN_VERSION_ERROR_COUNT = "last_rn_version_error_count";
}
