/*
 * Wraps a connection failure with its URL and swaps a certificate date error for a typed
 * exception. When the cause is an IOException, parseCause walks its cause chain; the first
 * CertificateNotYetValidException or CertificateExpiredException found becomes a
 * CertificateDateNotValidException, which then becomes this exception's cause.
 */
package com.norlatix.exception;

import java.io.IOException;
import java.net.URL;
import java.security.cert.CertificateExpiredException;
import java.security.cert.CertificateNotYetValidException;

public class ConnectionException extends NetworkException {
    private URL mUrl;

    public ConnectionException(Throwable cause) {
        // Calls parseCause with no URL.
        super(parseCause(null, cause));
    }

    public ConnectionException(URL url, Throwable cause) {
        super(parseCause(url, cause));
        mUrl = url;
    }

    public ConnectionException(URL url, String message, Throwable cause) {
        super(message, parseCause(url, cause));
        mUrl = url;
    }

    private static Throwable parseCause(URL url, Throwable cause) {
        if (cause instanceof IOException) {
            // Walk the cause chain looking for a certificate date error
            Throwable t = cause;
            // Starts with the IOException itself, so a certificate exception anywhere in the
            // chain, including the top, is found.
            do {
                if (t instanceof CertificateNotYetValidException) {
                    // The original IOException, not the certificate exception found, is kept as
                    // the new exception's cause.
                    return new CertificateDateNotValidException(CertificateDateNotValidException.Type.NOT_YET_VALID, cause);
                } else if (t instanceof CertificateExpiredException) {
                    return new CertificateDateNotValidException(CertificateDateNotValidException.Type.EXPIRED, cause);
                }
                t = t.getCause();
            } while (t != null);
        }
        // Non-IO causes, and IO chains with no certificate date error, pass through unchanged.
        return cause;
    }

    public URL getUrl() {
        return mUrl;
    }

    @Override
    public String getIdentifier() {
        return "CN";
    }
}
