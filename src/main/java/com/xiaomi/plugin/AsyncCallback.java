package com.xiaomi.plugin;

/** Answer of an asynchronous host request: a result or an error. */
public abstract class AsyncCallback<R, E> {
    public abstract void onSuccess(R result);

    public abstract void onFailure(E error);
}
