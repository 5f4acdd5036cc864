/*
 * Integer keys for the snippet registry, each offset from a shared base so the values stay
 * distinct.
 */
package com.xiaomi.jr.common;

/**
 * See {@link CustomizedSnippets}
 */
@SuppressWarnings("WeakerAccess")
public class CustomizedSnippetId {
    private static final int BASE = 0;

    public static final int SET_COMMON_PARAMETERS = BASE + 1;
    public static final int MIUI_HIDE_MODE_HINT = BASE + 2;

    public static final int IS_DARK_MODE = BASE + 3;
}
