/*
 * Pairs a request type code with payload bytes and derives a key string from those bytes.
 */
package com.xiaomi.mobilestats.post.entity;

import com.xiaomi.mobilestats.common.StringUtils;

public class PBRequestEntity {
    public int requestType;
    public byte[] dataBytes;

    public PBRequestEntity(int requestType, byte[] dataBytes) {
        this.requestType = requestType;
        this.dataBytes = dataBytes;
    }

    /**
     * The key is StringUtils.md5 over the bytes; a null or empty payload gets "".
     */
    public String getRequsetEntityKey() {
        if (dataBytes != null && dataBytes.length > 0) {
            return StringUtils.md5(dataBytes);
        }
        return "";
    }
}
