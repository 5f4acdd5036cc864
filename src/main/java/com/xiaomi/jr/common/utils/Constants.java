/*
 * Shared string constants for intent or bundle keys, storage names, suffixes and URI schemes, plus
 * one mutable build flag.
 */
package com.xiaomi.jr.common.utils;

public class Constants {
    /**
     * Not final, so it stays false until some caller assigns it; anything that reads it before
     * then sees the default.
     */
    public static boolean IS_SDK_BUILD;

    public static final String KEY_URL = "url";

    public static final String KEY_TITLE = "title";

    /**
     * Key to indicate whether not show ads.
     */
    public static final String KEY_NO_AD = "no_ad_mifi";

    public static final String KEY_FROM = "from";

    public static final String KEY_EXTRAS = "extras";

    public static final String KEY_FALLBACK = "fallback";

    /**
     * serviceToken的key
     */
    public final static String KEY_SERVICETOKEN = "serviceToken";

    /**
     * cUserId的key
     */
    public final static String KEY_CUSERID = "cUserId";

    /**
     * userId的key
     */
    public final static String KEY_USERID = "userId";

    /**
     * Suffixes are appended to some base key to form derived key names; keep these values stable,
     * because changing one makes data stored under the old key unreachable.
     */
    public static final String POSTFIX_SLH = "_slh";
    public static final String POSTFIX_PH = "_ph";
    public static final String POSTFIX_SERVICETOKEN = "_serviceToken";

    /**
     * 用户信息本地存储的名称
     */
    public static final String USER_PROFILE_PREF_NAME = "user_profile";

    /**
     * 图片缓存路径
     */
    public static final String PHOTO_DIR = "photo_temp";

    public static final String FROM_LOCAL = "local";
    public static final String HOST_PHOTO = "photo";
    /**
     * Scheme values are compared as plain strings, so they must stay lowercase and free of "://".
     */
    public static final String SCHEME_FILE  = "file";
    public static final String SCHEME_MIUIFILE  = "miuifile";
    public static final String SCHEME_LOCAL_RESOURCE  = "localresource";
    public static final String SCHEME_HTTP = "http";
    public static final String SCHEME_HTTPS = "https";

    public static final String SCHEME_MIFI_RESOURCE = "mifi.resource";
}
