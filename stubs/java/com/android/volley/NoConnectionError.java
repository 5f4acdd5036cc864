/* Stand-in for the maker's Volley fork (listener with onStart/onSuccess/onError/onFinish, request builders); the fork can't be had. Called members only. */
package com.android.volley;

public class NoConnectionError extends NetworkError {
    public NoConnectionError() { super(); }
    public NoConnectionError(NetworkResponse response) { super(response); }
    public NoConnectionError(String message) { super(message); }
    public NoConnectionError(Throwable cause) { super(cause); }
}
