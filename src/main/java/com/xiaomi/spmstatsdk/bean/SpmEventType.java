/*
 * String constants for event types. spmStat routes VIEW, VIEWEND, TOUCH and VISIBLE itself and
 * treats any other non-empty type as a custom event.
 */
package com.xiaomi.spmstatsdk.bean;

/**
 * 定义SPM数据类型属性
 */
public class SpmEventType {
    public static final String VIEW = "VIEW"; //曝光
    public static final String VIEW_END = "VIEWEND"; //曝光结束
    public static final String TOUCH = "TOUCH"; //点击
    public static final String VISIBLE = "VISIBLE"; //可视化
    public static final String CRASH = "CRASH"; //crash事件
    public static final String INFO = "INFO"; //业务自定义
}
