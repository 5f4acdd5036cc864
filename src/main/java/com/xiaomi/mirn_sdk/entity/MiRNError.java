/*
 * An unchecked Error that carries a numeric code and an optional map of extra details, which stays
 * null with the two-argument constructor.
 */
package com.xiaomi.mirn_sdk.entity;

import java.util.Map;

public class MiRNError extends Error {
    public int code;
    public Map<String, Object> extraInfo;

    public MiRNError(int code, String message) {
        super(message);
        this.code = code;
    }

    public MiRNError(int code, String message, Map<String, Object> extraErrorInfo) {
        super(message);
        this.code = code;
        this.extraInfo = extraErrorInfo;
    }
}
