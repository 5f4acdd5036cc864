/*
 * Product row for the star section; every cell and all binding come from HomeProductRowView.
 */
package com.xiaomi.shop2.widget.home;

import android.content.Context;

/**
 * 明星单品一行（list_normal1）：每个商品一格。
 */
public class HomeProductStarView extends HomeProductRowView {
	public HomeProductStarView(Context context) {
		super(context);
	}
}
