/*
 * Pairs a request type with payload bytes. The key is StrUtil's MD5 of the bytes, and "" for a
 * null or empty payload, so all empty payloads share one key.
 */
package com.xiaomi.spmstatsdk.bean;

import com.xiaomi.spmstatsdk.utils.StrUtil;

/**
 * 上报请求数据
 */
public class PBRequestEntity {
    public int requestType;
    public byte[] dataBytes;

    public PBRequestEntity(int requestType, byte[] dataBytes){
        this.requestType = requestType;
        this.dataBytes = dataBytes;
    }

    public String getRequestEntityKey() {
        if (dataBytes != null && dataBytes.length > 0) {
            return StrUtil.md5(dataBytes);
        } else{
            return "";
        }
    }
}
