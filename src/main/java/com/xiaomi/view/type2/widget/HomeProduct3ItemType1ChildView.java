/*
 * Shows one section item as a square image on a white background, with helper-managed content and
 * a tag image, and opens the item with an image transition on tap. init inflates the layout, sizes
 * the image from the screen width and then creates both helpers. bind loads the image, fills both
 * helpers and replaces the click listener each time it is called.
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
import com.xiaomi.view.type.widget.HomeProductTagImageHelper;

public class HomeProduct3ItemType1ChildView extends RelativeLayout{
	private ViewHelperTPSmallPic mViewHelper;
	private ImageView mImage;
	private HomeProductTagImageHelper mTagHelper;
	
	public HomeProduct3ItemType1ChildView(Context context) {
		super(context);
		init(context);
	}
	
	private void init(Context context){
		LayoutInflater.from(context).inflate(R.layout.recycler_item_home_product3view_type1, this);
		this.setBackgroundColor(0xFFFFFFFF);
		
		mImage = (ImageView)findViewById(R.id.listitem_home_product3view_type1_image);

			// Equal width and height arguments are passed to ImageAdapUtil.calculate, and the
			// result is applied as the image size once per view.
			ImageAdapUtil.ImageInfo imageInfo = ImageAdapUtil.calculate(ScreenInfo.getInstance().getScreenWidth(), 356, 356, 1080);
			int containerWidth = imageInfo.width;
			int containerHeight = imageInfo.height;

		// Params already present from the inflated layout keep their rules; only width and height
		// change. New params centered horizontally are made only when none exist.
		RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)mImage.getLayoutParams();
		if(layoutParams == null){
			layoutParams = new RelativeLayout.LayoutParams(containerWidth, containerHeight);
			layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		}
		layoutParams.width = containerWidth;
		layoutParams.height = containerHeight;
		mImage.setLayoutParams(layoutParams);
		
		// Both helpers are created after the layout is inflated and the image is sized.
		mViewHelper = new ViewHelperTPSmallPic(this);
		mTagHelper = new HomeProductTagImageHelper(this);
	}
	
	public void bind(final HomeSectionItem data){
		ColorDrawable defaultBg = new ColorDrawable(HomeThemeConstant.HOME_THEME_IMAGE_PLACE_HOLDER_COLOR);
		PicUtil.getInstance().load(data.mImageUrl).tag("home_theme_image_group").
				placeholder(defaultBg).error(defaultBg).
				fit().into(mImage);
		if(mViewHelper != null){
			mViewHelper.setContent(data);
		}
		// Unlike the content helper, mTagHelper is called without a null check; it is always
		// assigned in init, which the constructor runs.
		mTagHelper.bind(data);
		setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The cast needs an Activity context, and the code reads data.mAction.mPath, so
				// the item must carry an action. The transition helper gets the drawable shown at
				// click time and the image URL, and it runs before the item is opened.
				PlainUtils.checkinActivityTransition(data.mAction.mPath, (Activity)getContext(), mImage, mImage.getDrawable(), data.mImageUrl);
				performItemClick(data);
			}
		});
	}
	
	private void performItemClick(HomeSectionItem data){
		HomeThemeItemClick.performHomeSectionItemClick(getContext(), data);
	}
}
