package com.norlatix.exception;

/**
 * The pay SDK could not reach or trust its server.
 */
public class NetworkException extends PaymentException {
    public NetworkException(String message) {
        super(message);
    }

    public NetworkException(Throwable cause) {
        super(cause);
    }

    public NetworkException(String message, Throwable cause) {
        super(message, cause);
    }
}
