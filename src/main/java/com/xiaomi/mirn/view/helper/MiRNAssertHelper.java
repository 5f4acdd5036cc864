/*
 * Checks that a page's app name, and where given its module, are non-empty, failing an Assertions
 * check with a message when one is null or empty.
 */
package com.xiaomi.mirn.view.helper;

import android.text.TextUtils;

import com.facebook.infer.annotation.Assertions;

public class MiRNAssertHelper {

    public static void assertInfo(String appName, String module) {
        assertInfo(appName);
        Assertions.assertCondition(!TextUtils.isEmpty(module), "module can not be empty!");
    }

    public static void assertInfo(String appName) {
        Assertions.assertCondition(!TextUtils.isEmpty(appName), "appName can not be empty!");
    }
}
