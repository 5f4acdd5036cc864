/*
 * Groups the string keys that tag each kind of recorded data; with SOURCE retention the annotation
 * is dropped after compilation, while the constants stay usable.
 */
package com.xiaomi.youpin.hawkeye.entity;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface StatType {
    String BLOCKINFO = "blockInfo"; //卡顿监控
    String ERROR = "error";
    String IMAGE = "image";         //图片
    String NETWORKINFO = "networkInfo"; //网络
    String APP_START = "appStart"; //start
    String PAGETRANSITION = "pageTransition"; //页面加载时间
    String YRN_BUNDLE = "yrnbundle";
    String YRN_3_BUNDLE = "yrn3bundle";
}
