package com.xiaomi.mirn_sdk.common;

public class MiRNConstant {
    /** How often (ms) the container samples frames while in the background. */
    public static final long FPS_INTERVAL = 1000L;
}
