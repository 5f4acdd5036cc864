/*
 * Shared string constants for payments. They cover pay-mode identifiers, each paired with a _MASK
 * variant, and two mini-program pay modes that have no mask. They also hold intent action names
 * for payment results, extra keys for an error code and message, and map keys for the pay mode and
 * pay data.
 */
package com.dorleno.ypdbase.pay;

public class YPDPayConstant {
    /**
     * These pay-mode fields are not final and can be reassigned at runtime; every mask equals its
     * identifier except the WeChat and Alipay pairs, whose texts differ.
     */
    public static String PAY_MI_CASH = "micash";
    public static String PAY_MI_CASH_MASK = "micash";

    public static String PAY_WECHAT_PAY = "WEIXINPAY";
    public static String PAY_WECHAT_PAY_MASK = "weixin";

    public static String PAY_DIGITAL_PAY = "digital_currency";
    public static String PAY_DIGITAL_PAY_MASK = "digital_currency";

    public static String PAY_ALI_PAY = "ALIPAY";
    public static String PAY_ALI_PAY_MASK = "alipay";

    public static String PAY_MI_PAY = "unionmipay";
    public static String PAY_MI_PAY_MASK = "unionmipay";

    public static String PAY_UNION_PAY = "cloud_quickpass";
    public static String PAY_UNION_PAY_MASK = "cloud_quickpass";

    public static String PAY_MI_INSTALLMENT = "miinstal";
    public static String PAY_MI_INSTALLMENT_MASK = "miinstal";

    public static String PAY_MI_CREDIT_INSTALLMENT = "creditcardinstal";
    public static String PAY_MI_CREDIT_INSTALLMENT_MASK = "creditcardinstal";

    public static String PAY_ALI_ANTINSTAL = "antinstal";
    public static String PAY_ALI_ANTINSTAL_MASK = "antinstal";

    public static String PAY_BEST_PAY = "bestpay";
    public static String PAY_BEST_PAY_MASK = "bestpay";

    public static String PAY_WAP_PAY = "wap_pay";
    public static String PAY_WAP_PAY_MASK = "wap_pay";

    public static String PAY_WAP_BAITIAO = "baitiao";
    public static String PAY_WAP_BAITIAO_MASK = "baitiao";

    public static String PAY_UMS_WECHAT = "UMS_WEIXIN_MINIPRO";
    public static String PAY_UMS_ALI = "UMS_ALIPAY_MINIPRO";

    /**
     * Unlike the fields above, these are final: four action names, one per payment channel's
     * result, plus the two extra keys for carrying an error code and message.
     */
    public static final String ACTION_ALI_PAY_RESULT = "com.xiaomi.smarthome.action.ALI_PAY_RESULT";
    public static final String ACTION_WX_PAY_RESULT = "com.xiaomi.smarthome.action.WX_PAY_RESULT";
    public static final String ACTION_JD_APP_PAY_RESULT = "com.xiaomi.smarthome.action.JD_APP_PAY_RESULT";
    public static final String ACTION_WAP_PAY_RESULT = "com.xiaomi.smarthome.action.WAP_PAY_RESULT";
    public static final String EXTRA_ERROR_CODE = "extra_error_code";
    public static final String EXTRA_ERROR_MESSAGE = "extra_error_message";

    /**
     * Map key names for the pay mode and its data; like the pay-mode fields, they are not final.
     */
    public static String KEY_PAY_MODE = "payMode";
    public static String KEY_PAY_DATA = "payData";
}
