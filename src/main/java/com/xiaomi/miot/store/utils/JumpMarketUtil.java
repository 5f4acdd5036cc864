/*
 * Maps the device's brand string to the package name of that brand's app store, choosing between
 * two names for one brand group by API level, and returns an empty string when no brand matches.
 */
package com.xiaomi.miot.store.utils;

import android.os.Build;
import android.text.TextUtils;
import java.util.Locale;

public class JumpMarketUtil {
    public static String getBrandMarketName() {
        String brand = Build.BRAND.toLowerCase(Locale.ROOT);
        String packageName = "";
        if (TextUtils.equals(brand, "xiaomi") || TextUtils.equals(brand, "redmi")) {
            packageName = "com.xiaomi.market";
        } else if (TextUtils.equals(brand, "huawei") || TextUtils.equals(brand, "honor")) {
            packageName = "com.huawei.appmarket";
        } else if (TextUtils.equals(brand, "oppo") || TextUtils.equals(brand, "oneplus") || TextUtils.equals(brand, "realme")) {
            // API level 29 (Q) and above get the first package name, and older releases get the
            // second.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                packageName = "com.heytap.market";
            } else {
                packageName = "com.oppo.market";
            }
        } else if (TextUtils.equals(brand, "vivo")) {
            packageName = "com.bbk.appstore";
        }
        return packageName;
    }
}
