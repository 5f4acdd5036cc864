package com.norlatix.exception;

/**
 * Replaces the cause of a connection failure when its cause chain holds a certificate date error.
 */
public class CertificateDateNotValidException extends NetworkException {

    private final Type mType;

    public CertificateDateNotValidException(Type type, Throwable cause) {
        super(cause);
        mType = type;
    }

    public Type getType() {
        return mType;
    }

    @Override
    public String getIdentifier() {
        return "CT";
    }

    public enum Type {
        /** Indicates that current time is earlier than the certificate's 'not valid starting' date/time */
        NOT_YET_VALID,

        /** Indicates that current time is later than the certificate's 'not valid after' date/time */
        EXPIRED
    }
}
