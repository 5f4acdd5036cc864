package com.dorleno.ypdpaydigitalpay;

/**
 * 付费支付
 */
public class YPDPayDigitalPay {
}
