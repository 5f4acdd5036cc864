/*
 * Declared lowest to highest; ordinals drive sorting and the pause check.
 */
package com.xiaomi.mirn_sdk.utils.thread;

public enum MiRNPriority {
    LOW,
    MEDIUM,
    HIGH,
    IMMEDIATE
}
