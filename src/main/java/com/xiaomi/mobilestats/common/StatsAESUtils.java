package com.xiaomi.mobilestats.common;

import com.xiaomi.spmstatsdk.utils.AESUtil;

/**
 * AES for the stats logs, with the SDK's per-install key: raw bytes for the upload body, Base64
 * lines for the cache files.
 */
public class StatsAESUtils {
    /** The encrypted upload payload; its length goes into the request header. */
    public static byte[] encodeBytesData(byte[] data) {
        return AESUtil.encrypt(data);
    }

    /** One Base64 line of a cache file. */
    public static byte[] encrpt(byte[] data) {
        return AESUtil.encrpt(data);
    }
}
