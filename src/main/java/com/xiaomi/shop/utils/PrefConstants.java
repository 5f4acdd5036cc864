/*
 * SharedPreferences key names for the privacy agreement's version, update flag and info, plus an
 * apm configuration entry.
 */
package com.xiaomi.shop.utils;

/**
 * shared preferences 用于存储配置信息。
 */
public class PrefConstants {
    public static final String PRIVACY_AGREEMENT_VERSION = "pref_key_privacy_agreement_version";
    public static final String PRIVACY_AGREEMENT_HAS_UPDATE = "pref_key_privacy_agreement_update";
    public static final String PRIVACY_AGREEMENT_INFO = "pref_key_privacy_agreement_info";
    public static final String PREF_APM_CONFIG = "pref_apm_config";
}
