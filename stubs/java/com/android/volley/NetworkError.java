/* Stand-in for the maker's Volley fork (listener with onStart/onSuccess/onError/onFinish, request builders); the fork can't be had. Called members only. */
package com.android.volley;

public class NetworkError extends VolleyError {
    public NetworkError() { super(); }
    public NetworkError(NetworkResponse response) { super(response); }
    public NetworkError(String message) { super(message); }
    public NetworkError(Throwable cause) { super(cause); }
}
