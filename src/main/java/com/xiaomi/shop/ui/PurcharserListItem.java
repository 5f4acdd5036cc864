/*
 * A list row that shows one PurcharserInfo. onFinishInflate looks up the child views once after
 * the XML is inflated, and bind then fills them for each item the adapter gives it.
 */
package com.xiaomi.shop.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.TextView;

import com.xiaomi.shop.R;
import com.xiaomi.shop.loader.ImageLoader;
import com.xiaomi.shop.model.PurcharserInfo;

public class PurcharserListItem extends BaseListItem<PurcharserInfo> {
	private TextView mProductName;
	private ImageView mProductPhoto;
	private TextView mPrice;
	private TextView mProductBrief;
	
	public PurcharserListItem(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		mProductName = (TextView) findViewById(R.id.product_title);
		mProductPhoto = (ImageView) findViewById(R.id.product_photo);
		mPrice = (TextView) findViewById(R.id.price);
		mProductBrief = (TextView) findViewById(R.id.product_brief);
	}

	@Override
	public void bind(PurcharserInfo data) {
		mProductName.setText(data.getproductName());
		// A false getIsCos makes the row show the sold-out text instead of a price; otherwise the
		// price goes into the currency format string.
		if (!data.getIsCos()) {
			mPrice.setText(R.string.sold_out);
		} else {
			mPrice.setText(getResources().getString(R.string.rmb_identification, data.getPrice()));
		}
		mProductBrief.setText(data.getProductBrief());
		// Loads the photo through the shared ImageLoader, with the small default picture as the
		// placeholder.
		ImageLoader.getInstance().loadImage(mProductPhoto, data.getProductPhoto(),
				R.drawable.default_pic_small);
	}
}
