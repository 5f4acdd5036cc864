package com.xiaomi.youpin.hawkeye.entity;

/**
 * 一条 APM 记录的公共字段；子类补充各自的数据，整条记录以 json 存储与上报
 */
public class BaseInfo {
    /** 存储后的记录 id */
    public transient int id;
    public transient String mTaskName;
    public String mStatType;
    public String platform;
    public String systemJson;
    public String statInfoJson;
    public String ukey;
    public String msg;
    /** 0 未上报 */
    public int isUpload;
    /** 秒 */
    public long timestamp;
}
