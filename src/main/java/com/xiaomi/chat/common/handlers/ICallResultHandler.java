package com.xiaomi.chat.common.handlers;

/**
 * 服务请求结果监听器
 */
public interface ICallResultHandler<T> {
    /**
     * Rpc调用成功时回调
     * 
     * @param result 返回结果
     */
    void onResult(T result);

    /**
     * Rpc调用失败时回调
     * 
     * @param error 错误信息
     */
    void onError(ErrorResult error);
}
