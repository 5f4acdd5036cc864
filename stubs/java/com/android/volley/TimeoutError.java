/* Stand-in for the maker's Volley fork (listener with onStart/onSuccess/onError/onFinish, request builders); the fork can't be had. Called members only. */
package com.android.volley;

public class TimeoutError extends VolleyError {
    public TimeoutError() { super(); }
    public TimeoutError(NetworkResponse response) { super(response); }
    public TimeoutError(String message) { super(message); }
    public TimeoutError(Throwable cause) { super(cause); }
}
