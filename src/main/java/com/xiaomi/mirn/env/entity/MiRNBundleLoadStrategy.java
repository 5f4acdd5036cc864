/*
 * Lists the three update strategies as int constants for annotating MiRNBundleInfo's update
 * strategy.
 */
package com.xiaomi.mirn.env.entity;

public @interface MiRNBundleLoadStrategy {
    /**
     * 延迟下载
     */
    int DEFAULT = 1;

    /**
     * 静默下载
     */
    int STRATEGY_SILENT = 2;

    /**
     * 立即下载，马上更新
     */
    int STRATEGY_NOW = 3;
}
