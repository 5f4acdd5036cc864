/*
 * Shows one section item as a fixed-size image with helper-managed content. On a tap it hands the
 * image to a transition helper and then opens the item. Sizing happens once, in the constructor,
 * from the screen width. bind may be repeated: each call reloads the image, refreshes the helper
 * and replaces the click listener.
 */
package com.xiaomi.view.type2.widget;

import android.app.Activity;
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
import com.xiaomi.view.type.utils.PlainUtils;

public class HomeProduct2ItemType6ChildView extends RelativeLayout{
	private ImageView mImage;
	private ViewHelperTCPSmallPic mHelper;

	public HomeProduct2ItemType6ChildView(Context context) {
		super(context);
		init(context);
	}

	private void init(Context context){
		LayoutInflater.from(context).inflate(R.layout.recycler_item_home_product2view_type6, this);
		mImage = (ImageView)findViewById(R.id.listitem_home_product2view_type6_image);
		mHelper = new ViewHelperTCPSmallPic(this);

			// The sizing scheme matches the type-5 child; only the height argument passed to
			// ImageAdapUtil.calculate differs.
			ImageAdapUtil.ImageInfo imageInfo = ImageAdapUtil.calculate(ScreenInfo.getInstance().getScreenWidth(), 537, 715, 1080);
			int containerWidth = imageInfo.width;
			int containerHeight = imageInfo.height;

		RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)mImage.getLayoutParams();
		// Existing layout rules from the inflated XML are kept. Only when the image has no params
		// are new ones created and centered horizontally.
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
		PicUtil.getInstance().load(data.mImageUrl).tag("home_theme_image_group").
				placeholder(defaultBg).error(defaultBg).
				fit().into(mImage);
		if(mHelper != null){
			mHelper.setContent(data);
		}
		setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				// getContext() is cast to Activity, so this view must be built with an Activity
				// context. The code also reads data.mAction.mPath, so the item must carry an
				// action. The drawable is read at click time, so the helper gets whatever image
				// has loaded by then.
				PlainUtils.checkinActivityTransition(data.mAction.mPath, (Activity)getContext(), mImage, mImage.getDrawable(), data.mImageUrl);
				performItemClick(data);
			}
		});
	}

	private void performItemClick(HomeSectionItem data){
		HomeThemeItemClick.performHomeSectionItemClick(getContext(), data);
	}
}
