/*
 * Carries an HTTP response code and URL for a failed server reply.
 */
package com.norlatix.exception;

import java.net.URL;

public class ServerException extends PaymentException {

    private int mResponseCode;
    private URL mUrl;

    public ServerException(Throwable cause) {
        super(cause);
    }

    public ServerException(int responseCode, URL url) {
        // The message is the code as decimal text, e.g. 404 gives "404"; the cause-only
        // constructor leaves code 0 and URL null.
        super(Integer.toString(responseCode));
        mResponseCode = responseCode;
        mUrl = url;
    }

    public int getResponseCode() {
        return mResponseCode;
    }

    public URL getUrl() {
        return mUrl;
    }

    @Override
    public String getIdentifier() {
        return "SR";
    }
}
