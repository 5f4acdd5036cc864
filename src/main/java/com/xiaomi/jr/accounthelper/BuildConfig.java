package com.xiaomi.jr.accounthelper;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String LIBRARY_PACKAGE_NAME = "com.xiaomi.jr.accounthelper";
  public static final String BUILD_TYPE = "release";
  // Account sdk version
  public static final String ACCOUNT_SDK_VERSION = "5.3.0.release.66";
}
