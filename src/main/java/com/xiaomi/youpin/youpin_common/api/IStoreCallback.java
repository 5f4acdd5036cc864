/*
 * T is the result type passed to onSuccess; a failure carries an int code and a message instead.
 */
package com.xiaomi.youpin.youpin_common.api;

/**
 * 宿主异步回调：成功带结果，失败带错误码与描述
 */
public interface IStoreCallback<T> {
    void onSuccess(T result);

    void onFailed(int code, String msg);
}
