package com.xiaomi.mobilestats.common;

/**
 * Signature of a stats request body, sent in the Mishop-Sign parameter.
 */
public class StatsEncodeUtil {
    /** The MD5 of the whole body (header and payload); "" for no body. */
    public static String getEncodeBody(byte[] body) {
        if (body == null || body.length == 0) {
            return "";
        }
        return StringUtils.md5(body);
    }
}
