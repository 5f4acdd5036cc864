/*
 * One network request's record: URL, method, response code, duration and sizes; the constructor
 * marks its type as "networkInfo".
 */
package com.xiaomi.youpin.hawkeye.network;

import com.xiaomi.youpin.hawkeye.entity.BaseInfo;

/**
 * 一次网络请求的记录
 */
public class NetWorkRecordInfo extends BaseInfo {
    public String url;
    public String method;
    public int responseCode;
    public long duration;
    public long requestSize;
    public long responseSize;

    public NetWorkRecordInfo() {
        mStatType = "networkInfo";
    }
}
