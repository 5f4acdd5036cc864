/*
 * Plain data record extending BaseInfo, so it can be saved and serialized for upload like any
 * other record; reqParam nests params, which holds the client version.
 */
package com.xiaomi.youpin.hawkeye.yrn;

import com.xiaomi.youpin.hawkeye.entity.BaseInfo;

/**
 * RN bundle 加载过程的追踪记录
 */
public class YrnTraceInfo extends BaseInfo {
    public int errorcode;
    public String com;
    public String biz;
    public String type;
    public ReqParam reqParam;

    public static class ReqParam {
        public Params params;
    }

    public static class Params {
        public String clientVersion;
    }
}
