/*
 * Inflates its cell layout into itself and keeps the image, name and price views. bind fills them
 * from a HomeSectionItem and sets a click handler that passes that item to HomeThemeItemClick.
 */
package com.xiaomi.shop2.widget.home;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.xiaomi.shop.R;
import com.xiaomi.shop2.entity.HomeSectionItem;
import com.xiaomi.shop2.util.PicUtil;

/**
 * One product cell of a three-product row: image, name and price; a tap opens the item's action.
 */
public class HomeProduct3View extends RelativeLayout {
	private ImageView mImage;
	private TextView mName;
	private TextView mPrice;

	public HomeProduct3View(Context context) {
		super(context);
		LayoutInflater.from(context).inflate(R.layout.listitem_home_product3view, this);
		mImage = (ImageView) findViewById(R.id.listitem_home_product3view_image);
		mName = (TextView) findViewById(R.id.listitem_home_productview_normal_name);
		mPrice = (TextView) findViewById(R.id.listitem_home_productview_normal_price);
	}

	public void bind(String drawType, final HomeSectionItem data) {
		// A null item leaves the views and any earlier click handler as they were.
		if (data == null) {
			return;
		}
		PicUtil.getInstance().load(data.mImageUrl).tag("home_theme_image_group").fit().into(mImage);
		mName.setText(data.mProductName);
		mPrice.setText(data.mProductPrice);
		// The handler is replaced on each bind and captures this call's item, so a reused cell
		// opens the item it now shows.
		setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				HomeThemeItemClick.performHomeSectionItemClick(getContext(), data, "m1");
			}
		});
	}
}
