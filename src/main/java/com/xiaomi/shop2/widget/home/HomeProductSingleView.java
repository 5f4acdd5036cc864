/*
 * Inflates the layout it is given into itself and keeps its image and three text views. bind fills
 * them from the section body and sets a click that hands the section and its adapter position to
 * HomeThemeItemClick. draw does nothing, so content comes only from bind.
 */
package com.xiaomi.shop2.widget.home;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.xiaomi.shop.R;
import com.xiaomi.shop2.entity.HomeSection;
import com.xiaomi.shop2.util.PicUtil;

/**
 * A section whose body is one product (image, name, brief, price); a tap opens the section's
 * action. The layout sets the arrangement.
 */
abstract class HomeProductSingleView extends LinearLayout implements IHomeItemView {
	private ImageView mImage;
	private TextView mName;
	private TextView mBrief;
	private TextView mPrice;

	/**
	 * The layout must hold views with all four ids; a missing one leaves its field null.
	 */
	HomeProductSingleView(Context context, int layoutRes) {
		super(context);
		inflate(context, layoutRes, this);
		mImage = (ImageView) findViewById(R.id.home_product_single_image);
		mName = (TextView) findViewById(R.id.home_product_single_name);
		mBrief = (TextView) findViewById(R.id.home_product_single_brief);
		mPrice = (TextView) findViewById(R.id.home_product_single_price);
	}

	@Override
	public void draw(HomeSection data) {
	}

	@Override
	public void bind(final HomeSection data, int position, int adapterCount) {
		// A null body returns early and keeps the previous content and click listener.
		if (data.mBody == null) {
			return;
		}
		// fit() resizes the image to the measured size of mImage, and the tag lets all home images
		// be paused or cancelled as one group.
		PicUtil.getInstance().load(data.mBody.mImageUrl).tag("home_theme_image_group").fit().into(mImage);
		mName.setText(data.mBody.mProductName);
		mBrief.setText(data.mBody.mProductBrief);
		mPrice.setText(data.mBody.mProductPrice);
		// Each bind sets a new listener that captures this data and position, so a recycled view
		// opens its latest section.
		setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				HomeThemeItemClick.performHomeSectionClick(getContext(), data, String.valueOf(position));
			}
		});
	}
}
