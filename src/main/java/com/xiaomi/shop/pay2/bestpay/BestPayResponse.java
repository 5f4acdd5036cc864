/*
 * Holds a parsed BestPay reply, whose sign must be present and whose payment_data starts the
 * payment.
 */
package com.xiaomi.shop.pay2.bestpay;

public class BestPayResponse {
    public String sign;

    public String payment_data;
}
