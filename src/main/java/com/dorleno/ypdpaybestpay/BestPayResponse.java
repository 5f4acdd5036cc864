/*
 * Holds a payment data string and its signature as public fields.
 */
package com.dorleno.ypdpaybestpay;

/**
 * 翼支付请求结果
 */
public class BestPayResponse {

    public String payment_data;
    public String sign;
}
