/* Stand-in for the maker's Volley fork (listener with onStart/onSuccess/onError/onFinish, request builders); the fork can't be had. Called members only. */
package com.android.volley;

public class ServerError extends VolleyError {
    public ServerError() { super(); }
    public ServerError(NetworkResponse response) { super(response); }
    public ServerError(String message) { super(message); }
    public ServerError(Throwable cause) { super(cause); }
}
