/*
 * A list row for one service entry, made of an icon, a title and a bottom divider inflated from a
 * layout. bind fills the title and loads the icon from the section body. It then sets a click
 * handler that passes the section and "m3" to HomeThemeItemClick, and hides the divider on the
 * adapter's last position.
 */
package com.xiaomi.shop2.widget.service;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.xiaomi.shop.R;
import com.xiaomi.shop2.entity.HomeSection;
import com.xiaomi.shop2.util.PicUtil;
import com.xiaomi.shop2.widget.home.HomeThemeItemClick;
import com.xiaomi.shop2.widget.home.IHomeItemView;

import java.util.HashMap;

public class ServiceEnterItemView extends RelativeLayout implements
		IHomeItemView {
	private ImageView mIcon;
	private TextView mTitle;
	private View mBottomLine;

	public ServiceEnterItemView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context, attrs, defStyle);
	}

	public ServiceEnterItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context, attrs, 0);
	}

	public ServiceEnterItemView(Context context, HashMap<String, Integer> vUnReadCount) {
		super(context);
		init(context, null, 0);
	}

	/**
	 * All three constructors end here; the layout is inflated into this view itself, so the
	 * lookups below find its children.
	 */
	private void init(Context context, AttributeSet attrs, int defStyle) {
		LayoutInflater.from(getContext()).inflate(R.layout.listitem_service_enteritem, this);
		mIcon = (ImageView) findViewById(R.id.listitem_service_enteritem_icon);
		mTitle = (TextView) findViewById(R.id.listitem_service_enteritem_title_text);
		mBottomLine = findViewById(R.id.listitem_service_enteritem_bottomline);
	}

	@Override
	public void draw(HomeSection data) {
	}

	@Override
	public void bind(final HomeSection data, int position, int adapterCount) {
		// A section with no body leaves the row as it was, including any text, image and click
		// handler it already had.
		if (data.mBody != null) {
			mTitle.setText(data.mBody.mSericeName);
			// The same small default picture serves as placeholder and error image, and fit sizes
			// the loaded image to the icon view.
			PicUtil.getInstance().load(data.mBody.mImageUrl)
					.placeholder(com.xiaomi.shop2.R.drawable.default_pic_small)
					.error(com.xiaomi.shop2.R.drawable.default_pic_small)
					.tag("home_theme_image_group").fit()
					.into(mIcon);

			// The listener captures this call's data, so each bind replaces the section a click
			// opens.
			setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					HomeThemeItemClick.performHomeSectionClick(getContext(),
							data, "m3");

				}
			});
			// With adapterCount 5, position 4 hides the divider and positions 0 to 3 show it.
			mBottomLine.setVisibility(position == adapterCount - 1 ? View.GONE
					: View.VISIBLE);
		}
	}
}
