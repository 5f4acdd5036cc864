/*
 * Binds a HomeSectionItem's name and prices to a small product card that has no brief. The
 * constructor finds the views under the card's container and its nested price layout, then applies
 * the price font. setContent fills the name and passes the three price views to PriceRegUtils.
 */
package com.xiaomi.view.type.widget;

import android.view.View;
import android.widget.TextView;

import com.xiaomi.shop.view.type.R;
import com.xiaomi.shop2.util.FontUtils;
import com.xiaomi.view.type.model.HomeSectionItem;
import com.xiaomi.view.type.utils.PriceRegUtils;

public class ViewHelperTPSmallPic {
	private TextView tv_productName;
	private TextView tv_productPrice;
	private TextView tv_productPriceQi;
	private TextView tv_productMarketPrice;
	private View layout_home_pic_content_bottom;


	public ViewHelperTPSmallPic(View root) {
		createView(root);
	}

	private void createView(View v) {
		layout_home_pic_content_bottom = v.findViewById(R.id.viewhelper_small_tp_rootview);
		tv_productName = (TextView) layout_home_pic_content_bottom.findViewById(R.id.viewhelper_small_tp_title);
		View layout_price = layout_home_pic_content_bottom.findViewById(R.id.layout_viewhelper_small_tp_price);
		tv_productPrice = (TextView) layout_price.findViewById(R.id.tv_viewhelper_price);
		tv_productPrice.setTag(67108864, Boolean.TRUE);
		tv_productPriceQi = (TextView) layout_price.findViewById(R.id.tv_viewhelper_price_qi);
		tv_productMarketPrice = (TextView) layout_price.findViewById(R.id.tv_viewhelper_marketprice);

		FontUtils.bindPrice(tv_productPrice);
		FontUtils.bindPrice(tv_productMarketPrice);
	}

	public void setContent(HomeSectionItem item) {

		// Unlike the card with a brief, the name is set as plain text with no HTML parsing and no
		// empty check.
		tv_productName.setText(item.mProductName);
		PriceRegUtils.setHomePriceInfo(tv_productPrice, tv_productMarketPrice, tv_productPriceQi, item);

	}

}
