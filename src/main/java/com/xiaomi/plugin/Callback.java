package com.xiaomi.plugin;

/**
 * Answer of a host call: a cached value first (if any), then the fresh one or a failure.
 * Callers override the steps they need.
 */
public abstract class Callback<T> {
    public void onCache(T data) {
    }

    public void onSuccess(T data, boolean isRefresh) {
        onSuccess(data);
    }

    public void onSuccess(T data) {
    }

    public void onFailure(int errCode, String msg) {
    }
}
