/*
 * Big-image product section: gives HomeProductSingleView the layout with the image above the text,
 * and inherits all binding.
 */
package com.xiaomi.shop2.widget.home;

import android.content.Context;

import com.xiaomi.shop.R;

/**
 * 一个大图商品（图在上，文字在下）。
 */
public class HomeProductBigView extends HomeProductSingleView {
	public HomeProductBigView(Context context) {
		super(context, R.layout.listitem_home_product_single_big);
	}
}
