/*
 * Carries an int error code with the message; the message is also the exception's own message, so
 * getMessage and getErrorMessage return the same text.
 */
package com.xiaomi.mirn_sdk.exception;

/**
 * An SDK failure with its error code.
 */
public class BaseException extends Exception {
    private final int errorCode;
    private final String errorMessage;

    public BaseException(int errorCode, String errorMessage) {
        super(errorMessage);
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMessage() {
        return errorMessage;
    }
}
