/*
 * Reads tablet, display-type and animation-feature flags from system properties once and exposes
 * them as constants.
 */
package com.xiaomi.jr.common.utils;

import com.miui.supportlite.os.SystemProperties;

public class DeviceHelper {

    public static final boolean IS_TABLET;
    public static final boolean IS_OLED;
    public static final boolean FEATURE_WHOLE_ANIM;

    private static boolean isTablet() {
        String characteristics = SystemProperties.get("ro.build.characteristics");
        return characteristics != null && characteristics.contains("tablet");
    }

    static {
        // These run once, at class initialization, so later property changes are not seen.
        IS_TABLET = isTablet();
        IS_OLED = "oled".equals(SystemProperties.get("ro.display.type"));
        // Defaults to true when the property is absent.
        FEATURE_WHOLE_ANIM = SystemProperties.getBoolean("ro.sys.ft_whole_anim", true);
    }
}
