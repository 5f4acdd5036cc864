/*
 * Product row for the sale section; every cell and all binding come from HomeProductRowView.
 */
package com.xiaomi.shop2.widget.home;

import android.content.Context;

/**
 * 推荐特卖一行（recommend_list1）：每个商品一格。
 */
public class HomeProductSaleView extends HomeProductRowView {
	public HomeProductSaleView(Context context) {
		super(context);
	}
}
