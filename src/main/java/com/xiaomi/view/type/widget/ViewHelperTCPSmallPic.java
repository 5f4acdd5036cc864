/*
 * Binds a HomeSectionItem to a small product card with a title, an optional brief and prices. The
 * constructor finds the views under the card's container and its nested price layout, then applies
 * the price font. setContent fills the texts and passes the three price views to PriceRegUtils.
 */
package com.xiaomi.view.type.widget;

import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.xiaomi.shop.view.type.R;
import com.xiaomi.shop2.util.FontUtils;
import com.xiaomi.view.type.model.HomeSectionItem;
import com.xiaomi.view.type.utils.PriceRegUtils;

public class ViewHelperTCPSmallPic {

	private TextView tv_productName;
	private TextView tv_brife;
	private TextView tv_productPrice;
	private TextView tv_productPriceQi;
	private TextView tv_productMarketPrice;
	private View layout_home_pic_content_bottom;

	public ViewHelperTCPSmallPic(View root) {
		createView(root);
	}

	private void createView(View v) {
		layout_home_pic_content_bottom = v.findViewById(R.id.viewhelper_small_tcp_rootview);
		tv_productName = (TextView) layout_home_pic_content_bottom.findViewById(R.id.viewhelper_small_tcp_title);
		tv_brife = (TextView) layout_home_pic_content_bottom.findViewById(R.id.viewhelper_small_tcp_breif);
		// The price views are looked up inside this nested layout rather than the whole card, so
		// the search is limited to that subtree.
		View layout_price = layout_home_pic_content_bottom.findViewById(R.id.layout_viewhelper_price);
		tv_productPrice = (TextView) layout_price.findViewById(R.id.tv_viewhelper_price);
		tv_productPrice.setTag(67108864, Boolean.TRUE);
		tv_productPriceQi = (TextView) layout_price.findViewById(R.id.tv_viewhelper_price_qi);
		tv_productMarketPrice = (TextView) layout_price.findViewById(R.id.tv_viewhelper_marketprice);

		FontUtils.bindPrice(tv_productPrice);
		FontUtils.bindPrice(tv_productMarketPrice);
	}

	public void setContent(HomeSectionItem item) {
		if (!TextUtils.isEmpty(item.mProductName)) {
			// Name and brief are parsed as HTML, so any markup in them is rendered, not shown
			// literally. An empty or null name clears the text.
			tv_productName.setText(Html.fromHtml(item.mProductName));
		} else {
			tv_productName.setText("");
		}

		// An empty brief only hides the view and leaves its old text in place. The text is
		// replaced only when a brief exists.
		if (TextUtils.isEmpty(item.mProductBrief)) {
			tv_brife.setVisibility(View.GONE);
		} else {
			tv_brife.setVisibility(View.VISIBLE);
			tv_brife.setText(Html.fromHtml(item.mProductBrief));
		}
		PriceRegUtils.setHomePriceInfo(tv_productPrice, tv_productMarketPrice, tv_productPriceQi, item);
	}

}
