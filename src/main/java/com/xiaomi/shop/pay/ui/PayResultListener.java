/*
 * Callbacks through which the payment flow reports end, success, cancellation or error.
 */
package com.xiaomi.shop.pay.ui;

public interface PayResultListener {
    // 结束
    void onEnd();

    // 成功
    void onSuccess(String payType);

    // 取消
    void onCancel(boolean hasTrade);

    // 错误
    void onError(String payType, String error);
}
