package com.xiaomi.shop;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
    public static final boolean DEBUG = false;
    public static final boolean LOG_DEBUG = false;
    public static final String APPLICATION_ID = "com.xiaomi.shop";
    public static final String BUILD_TYPE = "release";
    public static final String FLAVOR = "Cta";
    public static final int VERSION_CODE = 20161212;
    public static final String VERSION_NAME = "4.2.0";
}
