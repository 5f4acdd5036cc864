/*
 * Exception carrying an integer error code and a message, both passed to BaseException.
 */
package com.xiaomi.mirn_sdk.exception;

public class TraceableException extends BaseException {
    public TraceableException(int errorCode, String errorMessage) {
        super(errorCode, errorMessage);
    }
}
