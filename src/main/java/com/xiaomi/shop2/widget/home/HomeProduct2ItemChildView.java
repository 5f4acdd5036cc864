/*
 * Product card for a two-column home row: image, name, price, a struck-through market price and a
 * row of colored text tags. init inflates the layout and sizes the image from
 * ImageAdapUtil.calculate using the screen width. bind fills the views from one HomeSectionItem
 * and sends a card click to the home item click handler with that item.
 */
package com.xiaomi.shop2.widget.home;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.xiaomi.shop.R;
import com.xiaomi.shop2.entity.HomeSectionItem;
import com.xiaomi.shop2.entity.HomeTags;
import com.xiaomi.shop2.util.DensityUtil;
import com.xiaomi.shop2.util.PicUtil;
import com.xiaomi.shop2.util.ScreenInfo;
import com.xiaomi.view.type.utils.ImageAdapUtil;

public class HomeProduct2ItemChildView extends RelativeLayout {
	/**
	 * One LayoutParams instance shared by all tag views: 14dp high and as wide as the text. Its
	 * left margin is set to 5dp on each pass of the tag loop.
	 */
	private final static LinearLayout.LayoutParams sTagParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, DensityUtil.dip2px(14));

	private ImageView mImage;
	private TextView mTitle;
	private TextView mPrice;
	private TextView mMarketPrice;
	private LinearLayout mTagsLayout;

	public HomeProduct2ItemChildView(Context context) {
		super(context);
		init(context);
	}

	private void init(Context context) {
		LayoutInflater.from(context).inflate(R.layout.listitem_home_product2view_new, this);
		setBackgroundColor(Color.WHITE);
		mTitle = (TextView) findViewById(R.id.listitem_home_product2view_new_title);
		mPrice = (TextView) findViewById(R.id.listitem_home_product2view_new_price);
		mMarketPrice = (TextView) findViewById(R.id.listitem_home_product2view_new_marketprice);
		mImage = (ImageView) findViewById(R.id.listitem_home_product2view_new_image);
		mTagsLayout = (LinearLayout) findViewById(R.id.listitem_home_product2view_new_taglayout);
		// The returned width and height become the image size, replacing the sizes from the layout
		// file. If the image has no params yet, new ones centered horizontally are created.
		ImageAdapUtil.ImageInfo imageInfo = ImageAdapUtil.calculate(ScreenInfo.getInstance().getScreenWidth(), 534, 570, 1080);
		int imageItemWidth = imageInfo.width;
		int imageItemHeight = imageInfo.height;
		RelativeLayout.LayoutParams imageLp = (android.widget.RelativeLayout.LayoutParams) mImage.getLayoutParams();
		if (imageLp == null) {
			imageLp = new RelativeLayout.LayoutParams(imageItemWidth, imageItemHeight);
			imageLp.addRule(RelativeLayout.CENTER_HORIZONTAL);
		}
		imageLp.width = imageItemWidth;
		imageLp.height = imageItemHeight;
		mImage.setLayoutParams(imageLp);
	}

	public void bind(String viewType, final HomeSectionItem data) {
		mTitle.setText(data.mProductName);
		PicUtil.getInstance().load(data.mImageUrl).tag("home_theme_image_group").fit().into(mImage);
		mPrice.setText(data.mProductPrice);
		// The market price shows only when its text differs from the price. TextUtils.equals
		// treats two nulls as equal, so when both values are missing it stays hidden.
		if (!TextUtils.equals(data.mProductMarketPrice, data.mProductPrice)) {
			mMarketPrice.setVisibility(View.VISIBLE);
			mMarketPrice.setPaintFlags(mMarketPrice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
			mMarketPrice.setText(data.mProductMarketPrice);
		} else {
			mMarketPrice.setVisibility(GONE);
		}
		if (data.mTags != null && data.mTags.size() > 0) {
			mTagsLayout.setVisibility(VISIBLE);
			// Clearing first stops a rebound card from stacking new tags onto those from the
			// previous item.
			mTagsLayout.removeAllViews();
			for (int i = 0; i < data.mTags.size(); i++) {
				final HomeTags homeTag = data.mTags.get(i);
				TextView tag = new TextView(getContext());
				tag.setText(homeTag.mName);
				tag.setGravity(Gravity.CENTER);
				// Size 8.5 is in the default scaled-pixel unit, while the padding of 15 below is
				// in raw pixels.
				tag.setTextSize(8.5f);
				tag.setTextColor(Color.WHITE);
				// mColor should be a string Color.parseColor accepts, such as "#RRGGBB"; anything
				// else leaves the tag without a background color.
				if (!TextUtils.isEmpty(homeTag.mColor)) {
					try {
						tag.setBackgroundColor(Color.parseColor(homeTag.mColor));
					} catch (IllegalArgumentException e) {
						// Unknown color string: keep the default background.
					}
				}
				tag.setPadding(15, 0, 15, 0);
				sTagParams.setMargins(DensityUtil.dip2px(5), 0, 0, 0);
				mTagsLayout.addView(tag, sTagParams);
			}
		} else {
			mTagsLayout.setVisibility(View.GONE);
		}

		// The listener captures this bind's item, so each rebind replaces it with the new one.
		setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				performItemClick(data);
			}
		});
	}

	private void performItemClick(HomeSectionItem data) {
		HomeThemeItemClick.performHomeSectionItemClick(getContext(), data, "m1");
	}
}
