/*
 * Finds three price text views under a root once, gives two of them the price font, and on each
 * setContent() passes all three with an item to PriceRegUtils.
 */
package com.xiaomi.view.type.widget;

import android.view.View;
import android.widget.TextView;

import com.xiaomi.shop.view.type.R;
import com.xiaomi.shop2.util.FontUtils;
import com.xiaomi.view.type.model.HomeSectionItem;
import com.xiaomi.view.type.utils.PriceRegUtils;

public class ViewHelperOnlyPrice {

	private TextView tv_productPrice;
	// 价格起
	private TextView tv_productPriceQi;
	private TextView tv_productMarketPrice;

	public ViewHelperOnlyPrice(View root) {
		this.createView(root);
	}

	private void createView(View root) {
		tv_productPrice = (TextView) root.findViewById(R.id.tv_viewhelper_price);
		tv_productPrice.setTag(67108864, true);
		tv_productPriceQi = (TextView) root.findViewById(R.id.tv_viewhelper_price_qi);
		tv_productMarketPrice = (TextView) root.findViewById(R.id.tv_viewhelper_marketprice);
		// Only the price and market-price views get the price font; tv_productPriceQi keeps its
		// layout styling.
		FontUtils.bindPrice(tv_productPrice);
		FontUtils.bindPrice(tv_productMarketPrice);
	}

	public void setContent(HomeSectionItem item) {
		// Argument order is price, market price, then tv_productPriceQi.
		PriceRegUtils.setHomePriceInfo(tv_productPrice, tv_productMarketPrice, tv_productPriceQi, item);
	}
}
