/*
 * Shows one section item as a fixed-size image plus helper-managed content, and opens the item
 * when tapped. The constructor inflates the layout and sizes the image once from the screen width.
 * bind may be called again and again: each call reloads the image, refreshes the helper and
 * replaces the click listener with one bound to the new item.
 */
package com.xiaomi.view.type2.widget;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.xiaomi.shop.view.type2.R;
import com.xiaomi.shop2.util.PicUtil;
import com.xiaomi.shop2.util.ScreenInfo;
import com.xiaomi.view.type.model.HomeSectionItem;
import com.xiaomi.view.type2.model.HomeThemeConstant;
import com.xiaomi.view.type.utils.ImageAdapUtil;

public class HomeProduct2ItemType5ChildView extends RelativeLayout{
	private ViewHelperTPSmallPic viewHelper;
	private ImageView mImage;

	public HomeProduct2ItemType5ChildView(Context context) {
		super(context);
		init(context);
	}

	private void init(Context context){
		LayoutInflater.from(context).inflate(R.layout.recycler_item_home_product2view_type5, this);
		viewHelper = new ViewHelperTPSmallPic(this);

		mImage = (ImageView)findViewById(R.id.listitem_home_product2view_type5_image);

			// The image size comes from ImageAdapUtil applied to the current screen width and
			// fixed arguments. It is computed only once, so a later change in screen width needs a
			// new view.
			ImageAdapUtil.ImageInfo imageInfo = ImageAdapUtil.calculate(ScreenInfo.getInstance().getScreenWidth(), 537, 303, 1080);
			int containerWidth = imageInfo.width;
			int containerHeight = imageInfo.height;

		RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)mImage.getLayoutParams();
		// If the inflated image already has RelativeLayout params, its rules are kept and only
		// width and height are overwritten. New params, centered horizontally, are built only when
		// none exist.
		if(layoutParams == null){
			layoutParams = new RelativeLayout.LayoutParams(containerWidth, containerHeight);
			layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		}
		layoutParams.width = containerWidth;
		layoutParams.height = containerHeight;
		mImage.setLayoutParams(layoutParams);
	}

	public void bind(final HomeSectionItem data){

		ColorDrawable defaultBg = new ColorDrawable(HomeThemeConstant.HOME_THEME_IMAGE_PLACE_HOLDER_COLOR);
		// The same color drawable is the placeholder during loading and the error image, so the
		// slot is never left blank or showing an earlier item.
		PicUtil.getInstance().load(data.mImageUrl).tag("home_theme_image_group").
				placeholder(defaultBg).error(defaultBg).
				fit().into(mImage);
		if(viewHelper != null){
			viewHelper.setContent(data);
		}
		setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				performItemClick(data);
			}
		});
	}

	private void performItemClick(HomeSectionItem data){
		HomeThemeItemClick.performHomeSectionItemClick(getContext(), data);
	}
}
