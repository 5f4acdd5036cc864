package com.xiaomi.shop.appwidget.data;

/**
 * Reply of the coins widget request: code, message and the widget data (null on failure).
 */
public class WidgetDataResponse {
    public int code;
    public String message;
    public WidgetData data;
}
