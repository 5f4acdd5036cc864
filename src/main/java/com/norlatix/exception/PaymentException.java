package com.norlatix.exception;

/**
 * A failure of the pay SDK; the base of its exceptions.
 */
public class PaymentException extends Exception {
    public PaymentException(String message) {
        super(message);
    }

    public PaymentException(Throwable cause) {
        super(cause);
    }

    public PaymentException(String message, Throwable cause) {
        super(message, cause);
    }

    /**
     * A short code naming the kind of failure, shown with error messages; subclasses give their own.
     */
    public String getIdentifier() {
        return "PE";
    }
}
