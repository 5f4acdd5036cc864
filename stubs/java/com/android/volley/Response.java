/* Stand-in for the maker's Volley fork (listener with onStart/onSuccess/onError/onFinish, request builders); the fork can't be had. Called members only. */
package com.android.volley;

public class Response<T> {

    /** Callbacks of one request, all on the main thread: onStart, then onSuccess or onError, then onFinish. */
    public interface Listener<T> {
        default void onStart() { }
        void onSuccess(T response, boolean fromCache);
        default void onError(VolleyError error) { }
        default void onFinish() { }
    }

    public static class SimpleListener<T> implements Listener<T> {
        @Override public void onStart() { }
        @Override public void onSuccess(T response, boolean fromCache) { }
        @Override public void onError(VolleyError error) { }
        @Override public void onFinish() { }
    }

    public final T result;
    public final Cache.Entry cacheEntry;
    public final VolleyError error;
    public boolean intermediate = false;

    private Response(T result, Cache.Entry cacheEntry) {
        this.result = result;
        this.cacheEntry = cacheEntry;
        this.error = null;
    }

    private Response(VolleyError error) {
        this.result = null;
        this.cacheEntry = null;
        this.error = error;
    }

    public static <T> Response<T> success(T result, Cache.Entry cacheEntry) {
        return new Response<T>(result, cacheEntry);
    }

    public static <T> Response<T> error(VolleyError error) {
        return new Response<T>(error);
    }

    public boolean isSuccess() { return error == null; }
}
