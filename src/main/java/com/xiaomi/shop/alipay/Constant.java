/*
 * Holds the payment gateway's server address as one shared static string.
 */
package com.xiaomi.shop.alipay;

public class Constant {

	public static final String server_url = 
		"https://msp.alipay.com/x.htm";
	
}
