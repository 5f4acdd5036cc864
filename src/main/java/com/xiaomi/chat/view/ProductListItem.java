/*
 * Shows a product card with thumbnail, name and detail, and opens the product's detail URL in the
 * campaign activity when the card's bottom area is tapped. Views are looked up once after
 * inflation and filled on each bind.
 */
package com.xiaomi.chat.view;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.xiaomi.chat.loader.ImageLoader;
import com.xiaomi.shop.model.Image;
import com.xiaomi.chat.model.ProduceInfo;
import com.xiaomi.chat.util.Utils;
import com.xiaomi.shop.R;
import com.xiaomi.shop.activity.CampaignActivity;
import com.xiaomi.shop.ui.BaseListItem;

public class ProductListItem extends BaseListItem<ProduceInfo> {
	private ImageView mProductPhoto;
	private TextView mProductName;
	private TextView mProductDetail;
	private TextView mTimeView;
	private View mBottomView;

	public ProductListItem(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		mProductName = (TextView) findViewById(R.id.michat_product_title);
		mProductPhoto = (ImageView) findViewById(R.id.michat_product_image);
		mProductDetail = (TextView) findViewById(R.id.michat_product_detail);
		mBottomView = findViewById(R.id.michat_product_bottom_item);
		mTimeView = (TextView) findViewById(R.id.michat_product_msg_date);
	}

	@Override
	public void bind(final ProduceInfo data) {
		ImageLoader.getInstance().loadImage(mProductPhoto, new Image(data.getProductThumUrl()),
				R.drawable.michat_default_product_pic_big);
		// The row's own tag holds the product, so code that only has the view can reach its data.
		setTag(data);
		mProductName.setText(data.getProductName());
		mProductDetail.setText(data.getProductDetail());
		// The listener captures the product of this bind, so a reused row opens the product it now
		// shows, passing its detail URL as an intent extra.
		mBottomView.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				String productDetailUrl = data.getProductDetailUrl();
				Intent intent = new Intent(getContext(), CampaignActivity.class);
				intent.putExtra("com.xiaomi.shop.extra_compaign_url", productDetailUrl);
				getContext().startActivity(intent);
			}
		});

		// The date is the time of binding, not a time stored with the product, so it changes
		// whenever the row is bound again.
		mTimeView.setText(Utils.DateTime.getCurrentTime());
	}
}
