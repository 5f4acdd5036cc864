/*
 * Builds a goods share card with a tall product image, a name, an optional description, a price
 * and an original price that shows only when it is higher. setAndcreatView inflates the goods
 * layout and keeps its text views. The constructor body then fills them through updateName and
 * updatePrice, so those views must already be found by then.
 */
package com.xiaomi.shop.cardshare.View;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.xiaomi.shop.cardshare.R;
import com.xiaomi.shop.cardshare.base.RootCardView;
import com.xiaomi.shop.cardshare.mode.GoodsTitle;
import com.xiaomi.shop.cardshare.utils.PriceTextUtil;
import com.xiaomi.shop.shareapi.entity.ShareContent;
import com.xiaomi.shop2.util.DensityUtil;
import com.xiaomi.shop2.util.Device;

public class GoodsCardView extends RootCardView {

	/**
	 * Card width is the screen width minus 32 dp, and the heights below scale from it: a width of
	 * 984 px gives a bottom of 272 px and an image of 1082 px.
	 */
	public static final int WIDTH_VIEW = Device.DISPLAY_WIDTH - DensityUtil.dip2px(32); // 卡片宽度

	public static final int HEIGHT_BOTTOM = (int) (WIDTH_VIEW * 0.277); // 卡片底部按钮高度
	public static int HEIGHT_IMG = (int) ((WIDTH_VIEW * 1.1f)); // 卡片图片高度

	/**
	 * These fields have no initializer, so a value stored into them while the superclass
	 * constructor runs is kept.
	 */
	private TextView mProductNameView;// 商品标题
	private TextView mProductDescView;// 商品描述
	private TextView mPriceView;// 商品价格
	private TextView mMarketPrice;// 商品原价

	public GoodsCardView(Context context, GoodsTitle goodsTitle, String mShareKey, String mLogCode, ShareContent shareContent,
			OnClickListener listener) {
		super(context, goodsTitle, mShareKey, mLogCode, shareContent, listener);
		updateName(goodsTitle);
		updatePrice(goodsTitle.price, goodsTitle.market_price);
	}

	@Override
	public View setAndcreatView(View contentLayout, View bottomLayout, ImageView cardImg) {
		contentLayout.getLayoutParams().width = WIDTH_VIEW;
		bottomLayout.getLayoutParams().height = HEIGHT_BOTTOM;
		View content = inflate(mContext, R.layout.goods_share_card, null);
		ImageView goodsCardImg = (ImageView) content.findViewById(R.id.card_goods_img);

		mProductNameView = (TextView) content.findViewById(R.id.product_detail_name); // 商品标题
		mProductDescView = (TextView) content.findViewById(R.id.product_detail_desc); // 商品描述
		mPriceView = (TextView) content.findViewById(R.id.price);
		mMarketPrice = (TextView) content.findViewById(R.id.market_price);
		//商品图片在此填充
		goodsCardImg.getLayoutParams().height = HEIGHT_IMG;
		loadGoodImg(goodsCardImg);
		return content;
	}

	/**
	 * Returns early on a null title. The description view is made visible only when the
	 * description has text; otherwise it keeps its layout visibility.
	 */
	private void updateName(GoodsTitle goodsTitle) {// 商品名称和描述
		if (goodsTitle == null) {
			return;
		}
		mProductNameView.setText(goodsTitle.name);
		if (!TextUtils.isEmpty(goodsTitle.product_desc)) {
			mProductDescView.setVisibility(View.VISIBLE);
			String product_desc = goodsTitle.product_desc;
			// Only the first 【 and the first 】 after it mark the removed tag. Every copy of that tag text
			// is stripped, so "【新品】轻薄本" becomes "轻薄本".
			if (product_desc.contains("【") && product_desc.indexOf("】", product_desc.indexOf("【")) >= 0) {
				product_desc = product_desc.replace(
						product_desc.substring(product_desc.indexOf("【"),
								product_desc.indexOf("】", product_desc.indexOf("【")) + 1), "");
			}
			// The description is parsed as HTML, so markup in it is rendered rather than shown as
			// text.
			mProductDescView.setText(Html.fromHtml(product_desc));
		}
	}


	public void updatePrice(float price, float marketPrice) {
		String formatPrice = PriceTextUtil.format(price);
		PriceTextUtil.setPrice(mPriceView, formatPrice);
		// The original price shows only when it is positive and above the selling price. For
		// example, 2299 against 1999 is shown, while 1999 against 1999 hides the view with GONE so
		// it takes no space.
		if (marketPrice > 0 && marketPrice > price) {
			String formatMarketPrice = PriceTextUtil.format(marketPrice);
			PriceTextUtil.setMarketPrice(mMarketPrice, formatMarketPrice);
		} else {
			mMarketPrice.setVisibility(View.GONE);
		}
	}
}
