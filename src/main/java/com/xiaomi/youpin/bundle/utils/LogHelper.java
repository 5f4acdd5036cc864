/*
 * Builds a log message framed by separator lines, holding the error's toString and a detail line.
 */
package com.xiaomi.youpin.bundle.utils;

import com.xiaomi.youpin.bundle.config.BundleError;

public class LogHelper {

    private static final String LOG_PREFIX = " \n=========\n";
    private static final String LOG_SUFFIX = "\n=========";

    public static String errorMessage(BundleError error, String detail) {
        String msg = LOG_PREFIX + error.toString() + "\n";
        // A null detail prints as detail:null.
        msg += "detail:" + detail;
        msg += LOG_SUFFIX;
        return msg;
    }
}
