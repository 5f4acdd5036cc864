/*
 * Holds string keys for battery and CPU usage statistics: core count, usage, device jiffies, usage
 * events, foreground and background limits, current page, foreground flag, sampling period, sharp
 * increases, stack trace, page record, normal usage and calculation gap. There is no logic here,
 * only the shared key names.
 */
package com.xiaomi.shop2.monitor.battery.utils;

public class BatteryStatConstants {
    public static final String KEY_CORE_NUMBER = "cpu_core_number";
    public static final String KEY_CPU_USAGE = "cpu_usage";
    public static final String KEY_DEVICE_JIFFIES = "device_jiffies";
    public static final String KEY_CPU_USAGE_EVENT = "cpu_usage_event";
    public static final String KEY_BACKGROUND_LIMIT = "background_limit";
    public static final String KEY_FOREGROUND_LIMIT = "foreground_limit";
    public static final String KEY_ACQUIRE_SUCCEED = "acquire_succeed";
    public static final String KEY_CURRENT_PAGE = "page";
    public static final String KEY_APP_FOREGROUND = "is_foreground";
    public static final String KEY_SAMPLING_PERIOD = "sampling_period";
    public static final String KEY_INCREASE_DRAMATICALLY = "increase_dramatically";
    public static final String KEY_STACK_TRACE = "stack_trace";
    public static final String KEY_PAGE_RECORD = "page_record";
    public static final String KEY_USAGE_NORMAL = "cpu_usage_normal";
    public static final String KEY_CALCULATE_GAP = "calculate_gap";
}
