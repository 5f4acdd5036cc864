/*
 * Holds one static key string that any code needing it reads directly.
 */
package com.xiaomi.shop.alipay;

public class PartnerConfig {
	//支付宝（RSA）公钥
	public final static String RSA_ALIPAY_PUBLIC = "";
}
