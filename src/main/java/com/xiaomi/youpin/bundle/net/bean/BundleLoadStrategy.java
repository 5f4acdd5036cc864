package com.xiaomi.youpin.bundle.net.bean;

import androidx.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Describe： 加载bundle的方式，
 */
@Retention(RetentionPolicy.SOURCE)
@IntDef({BundleLoadStrategy.DEFAULT, BundleLoadStrategy.STRATEGY_NATIVE, BundleLoadStrategy.STRATEGY_NOW})
public @interface BundleLoadStrategy {
    /**
     * 默认
     */
    int DEFAULT = 0;
    /**
     * 自己管理
     */
    int STRATEGY_NATIVE = 1;
    /**
     * 实时更新
     */
    int STRATEGY_NOW = 2;
}
