package com.norlatix.exception;

/**
 * The account could not give the pay SDK its token.
 */
public class AccountException extends PaymentException {
    public AccountException() {
        super("account unavailable");
    }

    public AccountException(String message) {
        super(message);
    }

    public AccountException(Throwable cause) {
        super(cause);
    }

    public AccountException(String message, Throwable cause) {
        super(message, cause);
    }
}
