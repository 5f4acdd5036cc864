/* Stand-in for the maker's Volley fork (listener with onStart/onSuccess/onError/onFinish, request builders); the fork can't be had. Called members only. */
package com.android.volley;

public interface RetryPolicy {
    int getCurrentTimeout();
    int getCurrentRetryCount();
    void retry(VolleyError error) throws VolleyError;
}
