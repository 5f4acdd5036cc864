package com.xiaomi.moblestats;

public final class BuildConfig {
    public static final boolean DEBUG = true;
}
