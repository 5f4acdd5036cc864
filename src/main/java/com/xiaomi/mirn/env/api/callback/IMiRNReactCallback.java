/*
 * Delivers one typed result through a single method, with no separate failure path.
 */
package com.xiaomi.mirn.env.api.callback;

public interface IMiRNReactCallback<T> {

    void onResult(T data);
}
