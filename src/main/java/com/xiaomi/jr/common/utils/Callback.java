/*
 * Receives the single result of an operation, typed T.
 */
package com.xiaomi.jr.common.utils;

public interface Callback<T> {
    void onResult(T result);
}
