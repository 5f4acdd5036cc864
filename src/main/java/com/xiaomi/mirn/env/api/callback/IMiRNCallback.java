/*
 * Reports an asynchronous outcome as either typed data or an error code with a message.
 */
package com.xiaomi.mirn.env.api.callback;

public interface IMiRNCallback<T> {
    void onSuccess(T data);

    void onFailure(int code, String message);
}
