/*
 * Three distinct integer ids, so code that switches on them can tell each case apart.
 */
package com.xiaomi.shop.alipay;

public final class AlixId {

	public static final int RQF_PAY = 1;
	public static final int RQF_INSTALL_CHECK = 2;
	public static final int BASE_ID = 0;
}
