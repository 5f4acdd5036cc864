package com.xiaomi.shop.pay2;

public enum PayMode {
    ALIPAY, // 支付宝
    WXPAY, // 微信支付
    NORLATIX,// 小米支付
    UPPAY, // 银联支付
    BESTPAY, // 翼支付
    ALIPAY_SCHEME, // 支付宝scheme跳转
    UP_MI_PAY, // 银联小米支付
    MICREDIT, // 小米分期支付
    DIGITAL_PAY, // 绿洲支付
    WAP_PAY // H5支付
}
