/* Stand-in for the maker's Volley fork (listener with onStart/onSuccess/onError/onFinish, request builders); the fork can't be had. Called members only. */
package com.android.volley;

public class ParseError extends VolleyError {
    public ParseError() { super(); }
    public ParseError(NetworkResponse response) { super(response); }
    public ParseError(String message) { super(message); }
    public ParseError(Throwable cause) { super(cause); }
}
