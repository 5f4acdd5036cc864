package com.xiaomi.jr.common;

/**
 * Which account environment the module talks to: production unless a tool or the SDK's debug
 * setup switches it to staging.
 */
public class AccountEnvironment {
    public static boolean STAGING = false;
    public static boolean PREVIEW = false;

    public static void initialize(boolean staging, boolean preview) {
        STAGING = staging;
        PREVIEW = preview;
    }
}
