/*
 * Server identifiers for pay types. PayHelper joins them with commas into show_type, and
 * PayExecutor compares payType against them with TextUtils.equals, an exact case-sensitive match,
 * to choose the SDK call and the error text.
 */
package com.xiaomi.shop.pay.ui;

public class PayTypes {
    public static final String ALIPAY = "alipaysecurity_v11";
    public static final String ALIPAY2 = "alipaysecurity";
    public static final String UNION_PAY = "unionpaynative";
    public static final String MI_CASH = "micash_app";
    public static final String MI_PAY = "mipayapp";
    public static final String ANT_INSTALMENT = "antinstal_app";
    public static final String MI_INSTALMENT = "mifinanceinstal_app";
    public static final String WEIXIN_PAY = "weixin_app";
    public static final String BEST_PAY = "bestpay_app";
    public static final String MICREDIT_INSTALMENT = "micashcreditinstallment_app";
    public static final String TYPE_DIGITAL_APP = "digital_currency_app";
    public static final String WAP_PAY_BAITIAO = "baitiao_wap";

    // 支付类型
    public static final int TYPE_PAY_TOOL = 0;
    public static final int TYPE_INSTALL_PRODUCT = 1;
}
