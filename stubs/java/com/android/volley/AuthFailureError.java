/* Stand-in for the maker's Volley fork (listener with onStart/onSuccess/onError/onFinish, request builders); the fork can't be had. Called members only. */
package com.android.volley;

public class AuthFailureError extends VolleyError {
    public AuthFailureError() { super(); }
    public AuthFailureError(NetworkResponse response) { super(response); }
    public AuthFailureError(String message) { super(message); }
    public AuthFailureError(Throwable cause) { super(cause); }
}
