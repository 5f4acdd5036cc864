/*
 * Fixed build values for the host. As compile-time constants they are copied into the code that
 * reads them, so changing one means rebuilding those callers too.
 */
package com.xiaomi.youpin.youpin_constants;

/**
 * 宿主构建信息
 */
public class GlobalSetting {
    public static final boolean DEBUG = false;
    public static final String BUILD_TYPE = "release";
    public static final String FLAVOR = "";
    public static final int VERSION_CODE = 1;
    public static final String VERSION_NAME = "1.0";
    public static final String CHANNEL = "default";
}
