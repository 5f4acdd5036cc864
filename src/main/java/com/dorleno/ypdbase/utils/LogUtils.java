package com.dorleno.ypdbase.utils;

/**
 * duplo 组件的日志工具：与有品 SDK 的日志工具同一份（同一开关）
 */
public class LogUtils extends com.xiaomi.youpin.log.LogUtils {
}
