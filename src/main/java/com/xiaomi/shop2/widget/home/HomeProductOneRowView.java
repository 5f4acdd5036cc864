/*
 * One-row product section: gives HomeProductSingleView the layout with the image left of the text,
 * and inherits all binding.
 */
package com.xiaomi.shop2.widget.home;

import android.content.Context;

import com.xiaomi.shop.R;

/**
 * 一行一个商品（图在左，文字在右）。
 */
public class HomeProductOneRowView extends HomeProductSingleView {
	public HomeProductOneRowView(Context context) {
		super(context, R.layout.listitem_home_product_one_row);
	}
}
