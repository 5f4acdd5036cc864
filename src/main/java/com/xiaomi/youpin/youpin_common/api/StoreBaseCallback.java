/*
 * Same shape as IStoreCallback, but the failure method is onFail rather than onFailed, so the two
 * are not interchangeable.
 */
package com.xiaomi.youpin.youpin_common.api;

/**
 * 宿主异步回调（刷新 serviceToken 等）
 */
public interface StoreBaseCallback<T> {
    void onSuccess(T data);

    void onFail(int code, String msg);
}
