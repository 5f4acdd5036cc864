/* Stand-in for the maker's Volley fork (listener with onStart/onSuccess/onError/onFinish, request builders); the fork can't be had. Called members only. */
package com.android.volley;

public class VolleyError extends Exception {
    public final NetworkResponse networkResponse;
    private long networkTimeMs;

    public VolleyError() { networkResponse = null; }
    public VolleyError(NetworkResponse response) { networkResponse = response; }
    public VolleyError(String message) { super(message); networkResponse = null; }
    public VolleyError(String message, Throwable cause) { super(message, cause); networkResponse = null; }
    public VolleyError(Throwable cause) { super(cause); networkResponse = null; }

    public void setNetworkTimeMs(long networkTimeMs) { this.networkTimeMs = networkTimeMs; }
    public long getNetworkTimeMs() { return networkTimeMs; }
}
