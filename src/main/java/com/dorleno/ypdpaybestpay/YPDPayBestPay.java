package com.dorleno.ypdpaybestpay;

/**
 * 翼支付
 */
public class YPDPayBestPay {
}
