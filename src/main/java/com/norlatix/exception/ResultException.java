package com.norlatix.exception;

/**
 * The server answered, but not with a usable result.
 */
public class ResultException extends PaymentException {
    public ResultException(String message) {
        super(message);
    }

    public ResultException(Throwable cause) {
        super(cause);
    }

    public ResultException(String message, Throwable cause) {
        super(message, cause);
    }
}
