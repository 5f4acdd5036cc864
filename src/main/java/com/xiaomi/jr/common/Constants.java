/*
 * Holds shared key and scheme strings plus two staging flags, computed once at class load by
 * checking for marker files.
 */
package com.xiaomi.jr.common;

import android.os.Environment;

import java.io.File;

public class Constants {
    /**
     * The false initializers are overwritten by the static block below.
     */
    public static boolean STAGING = false;
    public static boolean LOCAL_STAGING = false;

    public static final String KEY_FROM = "from";
    public static final String KEY_SOURCE = "source";

    public static final String SCHEME_HTTP = "http";
    public static final String SCHEME_HTTPS = "https";

    // Staging is enabled by a preview marker file in system or external storage
    static {
        final boolean hasSystemAccountConfigFile = new File("/data/system/xiaomi_account_preview").exists();
        boolean hasLocalAccountConfigFile = new File(Environment.getExternalStorageDirectory()
                .getAbsolutePath() + "/xiaomi_account_preview").exists();
        STAGING = hasSystemAccountConfigFile || hasLocalAccountConfigFile;
        // True only when the external marker exists and the system one is absent, so with both
        // present STAGING is true and LOCAL_STAGING is false.
        LOCAL_STAGING = hasLocalAccountConfigFile && !hasSystemAccountConfigFile;
    }
}
