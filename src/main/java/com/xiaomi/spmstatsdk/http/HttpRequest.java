/*
 * Sends one JSON POST with HttpURLConnection and reports the result to a listener. The three
 * setters must be called before execute, which opens the connection, writes the body, reads the
 * status code and calls back on the thread that runs it. One object holds one request's state, and
 * FastHttp makes a new object for each send. Success means status 200 exactly, so a 204, for
 * example, goes to onFailure.
 */
package com.xiaomi.spmstatsdk.http;

import java.io.BufferedOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class HttpRequest implements IHttpRequest {

    private String mUrl;
    /**
     * Kept as a field so the finally block can disconnect whichever connection was opened, even
     * after an exception.
     */
    private HttpURLConnection mHttpUrlConnection;
    private HttpCallbackListener mCallbackListener;
    private byte[] mRequestBody;

    @Override
    public void setUrl(String url) {
        mUrl = url;
    }

    @Override
    public void setRequestBody(byte[] requestBody) {
        mRequestBody = requestBody;
    }

    @Override
    public void setListener(HttpCallbackListener listener) {
        this.mCallbackListener = listener;
    }

    @Override
    public void execute() {
        try {
            mHttpUrlConnection = (HttpURLConnection) new URL(mUrl).openConnection();
            mHttpUrlConnection.setConnectTimeout(HttpConfig.HTTP_CONNECTION_TIMEOUT);
            mHttpUrlConnection.setUseCaches(false);
            mHttpUrlConnection.setInstanceFollowRedirects(true);
            mHttpUrlConnection.setReadTimeout(HttpConfig.HTTP_READ_TIMEOUT);
            mHttpUrlConnection.setDoInput(true);
            mHttpUrlConnection.setDoOutput(true);
            mHttpUrlConnection.setRequestMethod("POST");
            mHttpUrlConnection.setRequestProperty("Content-Type", "application/json;charset=UTF-8");
            mHttpUrlConnection.connect();
            OutputStream outputStream = mHttpUrlConnection.getOutputStream();
            BufferedOutputStream bufferedOutputStream = new BufferedOutputStream(outputStream);
            // A null body throws here, and the catch below turns that into onFailure.
            bufferedOutputStream.write(mRequestBody);
            bufferedOutputStream.flush();
            outputStream.close();
            bufferedOutputStream.close();

            if (mCallbackListener != null) {
                // getResponseCode makes the connection read the server's reply, so this is where a
                // read timeout ends up in the catch.
                if (mHttpUrlConnection.getResponseCode() == 200) {
                    InputStream inputStream = mHttpUrlConnection.getInputStream();
                    // The stream is only valid inside this call, because the finally block
                    // disconnects right after, so the listener has to read it before returning. If
                    // onSuccess throws, the catch below also calls onFailure for the same request.
                    mCallbackListener.onSuccess(inputStream);
                } else {
                    mCallbackListener.onFailure("HttpRequest Execute Error ! responseCode: " + mHttpUrlConnection.getResponseCode() + "\nresponseMessage: " + mHttpUrlConnection.getResponseMessage() + "\n");
                }
            }

        } catch (Exception e) {
            // Connection, timeout and write errors all come here, and the listener gets only the
            // exception message.
            if (mCallbackListener != null) {
                mCallbackListener.onFailure("HttpRequest Execute Exception ! exception: " + e.getMessage());
            }
        } finally {
            if (mHttpUrlConnection != null) {
                mHttpUrlConnection.disconnect();
            }
        }
    }
}
