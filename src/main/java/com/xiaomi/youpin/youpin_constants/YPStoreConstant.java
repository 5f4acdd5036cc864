/*
 * String keys the host passes to name the payment methods it supports. Each value is the literal
 * key, so renaming one changes what readers receive.
 */
package com.xiaomi.youpin.youpin_constants;

/**
 * 宿主向商城 SDK 声明支持的支付方式所用的参数名
 */
public class YPStoreConstant {
    public static final String PAY_ALIPAY = "alipay";
    public static final String PAY_WXPAY = "wxpay";
    public static final String PAY_UCASHIER = "ucashier";
    public static final String PAY_NORLATIX = "norlatix";
    public static final String PAY_NORLATIX_INSTALMENT = "norlatix_instalment";
    public static final String PAY_UNIONCOULDPAY = "unioncloudpay";
}
