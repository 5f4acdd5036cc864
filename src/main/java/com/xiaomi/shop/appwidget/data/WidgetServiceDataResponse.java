package com.xiaomi.shop.appwidget.data;

/**
 * Reply of the service widget request: code, message and the widget data (null on failure).
 */
public class WidgetServiceDataResponse {
    public int code;
    public String message;
    public WidgetServiceData data;
}
