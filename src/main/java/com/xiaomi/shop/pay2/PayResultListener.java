/*
 * Receives a payment outcome as mode, success flag and display message.
 */
package com.xiaomi.shop.pay2;

public interface PayResultListener {

    void onPayResult(PayMode payMode, boolean isSuccess, String msg);
}
