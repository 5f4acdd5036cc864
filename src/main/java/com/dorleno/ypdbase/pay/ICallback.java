/*
 * Callback receiving a payment's outcome: the pay mode, a result code (0 success, 1 cancel, -1
 * failure) and a matching message.
 */
package com.dorleno.ypdbase.pay;

public interface ICallback {
    int PAY_RESULT_SUCCESS = 0;
    int PAY_RESULT_CANCEL = 1;
    int PAY_RESULT_FAILED = -1;
    String PAY_MESSAGE_SUCCESS = "支付成功";
    String PAY_MESSAGE_CANCEL = "支付取消";
    String PAY_MESSAGE_FAILED = "支付失败";

    void onPayResult(String payMode, int resultCode, String resultMessage);
}
