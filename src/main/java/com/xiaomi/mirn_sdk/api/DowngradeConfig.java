/*
 * Holds three crash-count thresholds that an IDowngradeProvider returns; each is a public field
 * set once by the constructor.
 */
package com.xiaomi.mirn_sdk.api;

public class DowngradeConfig {
    public int dailyCrashCount;
    public int fixedCrashCount;
    public int crashCountInFiveMinute;

    public DowngradeConfig(int dailyCrashCount, int fixedCrashCount, int crashCountInFiveMinute) {
        this.dailyCrashCount = dailyCrashCount;
        this.fixedCrashCount = fixedCrashCount;
        this.crashCountInFiveMinute = crashCountInFiveMinute;
    }
}
