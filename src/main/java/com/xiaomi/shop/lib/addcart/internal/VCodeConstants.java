/*
 * Shared string keys: the RESULT_ values name Intent extras that VerifyFragment reads from a
 * verification result, and the VCODE_TYPE_ values name verification types.
 */
package com.xiaomi.shop.lib.addcart.internal;

/**
 * 内部常量
 */

public class VCodeConstants {
    public static final String RESULT_VCODE = "vcode";
    public static final String RESULT_TSORT = "tsort";
    public static final String RESULT_SESSION_ID = "session_id";

    /**
     * vcode_type
     */
    public static final String VCODE_TYPE_MOBILE = "mobile";
    public static final String VCODE_TYPE_PUSH = "push";
    public static final String VCODE_TYPE_SLIDING = "sliding";
}
