/*
 * Returns this app's package name through the shared application context from BaseCommonHelper.
 */
package com.xiaomi.youpin.common.util;

import com.xiaomi.youpin.common.BaseCommonHelper;

/**
 * 应用信息
 */
public class AppUtils {

    public static String getPackageName() {
        return BaseCommonHelper.getAppContext().getPackageName();
    }
}
