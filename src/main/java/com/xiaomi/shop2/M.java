/*
 * Holds statistics key strings, grouped in a nested Statistics class.
 */
package com.xiaomi.shop2;

public final class M {
	public static final class Statistics{
		public static final String basetitle_layoutright_cartview ="20000000110001006";//购物车
	}
}
