/* Stand-in for the maker's Volley fork (listener with onStart/onSuccess/onError/onFinish, request builders); the fork can't be had. Called members only. */
package com.android.volley;

import java.util.Collections;
import java.util.Map;

public class NetworkResponse {
    public final int statusCode;
    public final byte[] data;
    public final Map<String, String> headers;
    public final boolean notModified;
    public final long networkTimeMs;
    /** When the response arrived, and how long sending and receiving took (ms). */
    public long networkTimestamp;
    public int networkSendTimeMs;
    public int networkReceivedTimeMs;

    public NetworkResponse(int statusCode, byte[] data, Map<String, String> headers, boolean notModified, long networkTimeMs) {
        this.statusCode = statusCode;
        this.data = data;
        this.headers = headers == null ? Collections.<String, String>emptyMap() : headers;
        this.notModified = notModified;
        this.networkTimeMs = networkTimeMs;
        this.networkTimestamp = System.currentTimeMillis();
        this.networkReceivedTimeMs = (int) networkTimeMs;
    }

    public NetworkResponse(byte[] data) { this(200, data, null, false, 0); }
}
