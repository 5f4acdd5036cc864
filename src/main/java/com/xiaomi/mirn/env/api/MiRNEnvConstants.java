/*
 * Shared tag, string keys, names and an error code for the MiRN environment; COMMON is the
 * fallback common module name that MiRNEnvManager returns.
 */
package com.xiaomi.mirn.env.api;

public class MiRNEnvConstants {

    public static final String TAG = "MIRN_YRNV3_SDK";
    public static final String INDEX_ANDROID = "index.android";

    public static final int CODE_ERROR = -1;
    public static final String COMMON = "common";
    public static final String KEY_APP_NAME = "appName";
    public static final String KEY_MODULE = "module";
    public static final String KEY_BUNDLE = "bundle";
    public static final String KEY_URI = "uri";


}
