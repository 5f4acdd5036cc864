/*
 * Binds a HomeSectionItem to a product card that has two alternative price areas, one below the
 * title and one to the right. The constructor finds every child view once and applies the price
 * font through FontUtils. setContent then chooses a price area by whether the item has a brief,
 * and passes that area's three text views to PriceRegUtils to fill. Because setContent can run
 * again on the same views, each branch sets the visibility of both layouts and the alignment
 * rules, so nothing from an earlier item carries over.
 */
package com.xiaomi.view.type.widget;

import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;

import com.xiaomi.shop.view.type.R;
import com.xiaomi.shop2.util.FontUtils;
import com.xiaomi.view.type.model.HomeSectionItem;
import com.xiaomi.view.type.utils.PriceRegUtils;

public class ViewHelperTCPBigPic {

	private TextView tv_productName;
	private TextView tv_productBrief;
	private TextView tv_productPrice;
	private TextView tv_productPriceQi;
	private TextView tv_productMarketPrice;

	private View rootview;

	private RelativeLayout mPriceLayoutBottom;

	private RelativeLayout mPriceLayoutRight;

	private TextView tv_productPriceRight;

	private TextView tv_productPriceQiRight;

	private TextView tv_productMarketPriceRight;

	public ViewHelperTCPBigPic(View v) {
		createView(v);
	}

	private void createView(View v) {
		// All later lookups search under this container. If the passed view lacks this id,
		// rootview is null and the next findViewById call throws a NullPointerException.
		rootview = v.findViewById(R.id.viewhelper_big_tcp_root);
		tv_productName = (TextView) rootview
				.findViewById(R.id.viewhelper_big_tcp_title);
		tv_productBrief = (TextView) rootview.findViewById(R.id.viewhelper_big_tcp_brif);
		tv_productPrice = (TextView) rootview.findViewById(R.id.viewhelper_big_tcp_price_txt_bottom);
		tv_productPrice.setTag(67108864, Boolean.TRUE);
		tv_productPriceQi = (TextView) rootview.findViewById(R.id.viewhelper_big_tcp_price_qi_bottom);
		tv_productMarketPrice = (TextView) rootview.findViewById(R.id.viewhelper_big_tcp_marketprice_txt_bottom);
		mPriceLayoutBottom = (RelativeLayout) rootview.findViewById(R.id.viewhelper_big_tcp_price_layout_bottom);

		tv_productPriceRight = (TextView) rootview.findViewById(R.id.viewhelper_big_tcp_price_txt_right);
		tv_productPriceQiRight = (TextView) rootview.findViewById(R.id.viewhelper_big_tcp_price_qi_right);
		tv_productMarketPriceRight = (TextView) rootview.findViewById(R.id.viewhelper_big_tcp_marketprice_txt_right);
		mPriceLayoutRight = (RelativeLayout) rootview.findViewById(R.id.viewhelper_big_tcp_price_layout_right);

		// Only the price and market-price views in each area get the price font. The two Qi views
		// keep the font from the layout.
		FontUtils.bindPrice(tv_productPrice);
		FontUtils.bindPrice(tv_productMarketPrice);
		FontUtils.bindPrice(tv_productPriceRight);
		FontUtils.bindPrice(tv_productMarketPriceRight);
	}

	/**
	 * Example: an item with an empty brief leaves the brief GONE, the bottom layout VISIBLE and
	 * the right layout GONE, and its prices go into the bottom views. A non-empty brief shows the
	 * brief and fills the right-hand views instead.
	 */
	public void setContent(HomeSectionItem item) {
		// A null or empty name is written as an empty string, so the previous item's name is
		// cleared.
		tv_productName
				.setText(TextUtils.isEmpty(item.mProductName) ? "" : item.mProductName);
		if (TextUtils.isEmpty(item.mProductBrief)) {
			tv_productBrief.setVisibility(View.GONE);
			mPriceLayoutBottom.setVisibility(View.VISIBLE);
			mPriceLayoutRight.setVisibility(View.GONE);

			PriceRegUtils.setHomePriceInfo(tv_productPrice, tv_productMarketPrice, tv_productPriceQi, item);
		} else {
			tv_productBrief.setVisibility(View.VISIBLE);

			mPriceLayoutBottom.setVisibility(View.GONE);
			mPriceLayoutRight.setVisibility(View.VISIBLE);

			tv_productBrief.setText(item.mProductBrief);
			PriceRegUtils.setHomePriceInfo(tv_productPriceRight, tv_productMarketPriceRight, tv_productPriceQiRight, item);
			// Without the Qi marker, both right-hand prices are pinned to the parent's right edge.
			// Otherwise the rule is removed so they are no longer pinned there. Both branches
			// reset the rule, so reusing the card for another item gives the correct alignment.
			if (!item.showPriceQi) {
				LayoutParams layoutParams = (LayoutParams) tv_productPriceRight.getLayoutParams();
				layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
				// The changed params are set back on the view so that it requests a new layout
				// with the new rule.
				tv_productPriceRight.setLayoutParams(layoutParams);
				layoutParams = (LayoutParams) tv_productMarketPriceRight.getLayoutParams();
				layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
				tv_productMarketPriceRight.setLayoutParams(layoutParams);
			} else {
				LayoutParams layoutParams = (LayoutParams) tv_productPriceRight.getLayoutParams();
				// RelativeLayout.removeRule exists only from API 17 (JELLY_BEAN_MR1). On older
				// versions, addRule with a subject of 0 clears the same rule.
				if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
					layoutParams.removeRule(RelativeLayout.ALIGN_PARENT_RIGHT);
				} else {
					layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 0);
				}
				tv_productPriceRight.setLayoutParams(layoutParams);
				layoutParams = (LayoutParams) tv_productMarketPriceRight.getLayoutParams();
				if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
					layoutParams.removeRule(RelativeLayout.ALIGN_PARENT_RIGHT);
				} else {
					layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 0);
				}
				tv_productMarketPriceRight.setLayoutParams(layoutParams);
			}
		}
	}

	/**
	 * Returns the container found inside the constructor's view, not the view that was passed in.
	 */
	public View getRootview() {
		return rootview;
	}

}
