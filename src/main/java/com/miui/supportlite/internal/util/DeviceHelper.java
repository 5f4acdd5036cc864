/*
 * Reads three system properties once, when the class initializes, and exposes them as constants: a
 * tablet flag, an OLED display flag, and a whole-animation feature flag.
 */
package com.miui.supportlite.internal.util;

import com.miui.supportlite.os.SystemProperties;

public class DeviceHelper {
    public static final boolean IS_TABLET;
    public static final boolean FEATURE_WHOLE_ANIM;
    public static final boolean IS_OLED;

    private static boolean isTablet() {
        String deviceCharacteristics = SystemProperties.get("ro.build.characteristics");
        // A missing property counts as not a tablet, and the match is a substring test anywhere in
        // the value.
        return deviceCharacteristics != null && deviceCharacteristics.contains("tablet");
    }

    static {
        IS_TABLET = isTablet();
        // equals is called on the literal, so a null property yields false instead of throwing.
        IS_OLED = "oled".equals(SystemProperties.get("ro.display.type"));
        // The flag defaults to true when the property is not set.
        FEATURE_WHOLE_ANIM = SystemProperties.getBoolean("ro.sys.ft_whole_anim", true);
    }
}
