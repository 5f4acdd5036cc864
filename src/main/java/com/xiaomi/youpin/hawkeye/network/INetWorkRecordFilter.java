/*
 * Decides for each OkHttp request whether it gets recorded.
 */
package com.xiaomi.youpin.hawkeye.network;

import okhttp3.Request;

/**
 * Description: 不同的接口过滤操作
 */


public interface INetWorkRecordFilter {
    boolean isRecord(Request request);
}
