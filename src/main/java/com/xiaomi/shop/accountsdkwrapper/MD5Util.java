/*
 * Offers three static hashing and hex helpers, each forwarding directly to the account SDK's Coder
 * class; the private constructor blocks instantiation.
 */
package com.xiaomi.shop.accountsdkwrapper;

import com.xiaomi.accountsdk.utils.Coder;

public class MD5Util {
    private MD5Util() {}

    public static String getMd5DigestUpperCase(String text) {
        return Coder.getMd5DigestUpperCase(text);
    }

    public static String getDataMd5Digest(byte[] data) {
        return Coder.getDataMd5Digest(data);
    }

    public static String getHexString(byte[] d) {
        return Coder.getHexString(d);
    }
}
