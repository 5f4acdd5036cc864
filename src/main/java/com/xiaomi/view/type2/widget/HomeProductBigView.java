/*
 * Shows one large product card from a HomeSection: a wide image, title, description and price,
 * stacked vertically on white. initView inflates the layout and sizes the image from the screen
 * width using a 1080 by 648 reference. bind copies the body's name, price and brief into the text
 * views and loads the image with a placeholder colour. Clicking the whole card sends the section
 * to HomeThemeItemClick.performHomeSectionClick.
 */
package com.xiaomi.view.type2.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.xiaomi.shop.view.type2.R;
import com.xiaomi.shop2.util.FontUtils;
import com.xiaomi.shop2.util.PicUtil;
import com.xiaomi.shop2.util.ScreenInfo;
import com.xiaomi.view.type2.model.HomeSection;
import com.xiaomi.view.type2.model.HomeThemeConstant;
import com.xiaomi.view.type.utils.ImageAdapUtil;
import com.xiaomi.view.type2.utils.PriceRegUtils;

public class HomeProductBigView extends LinearLayout implements
		IHomeItemView {
	
	private ImageView mImage;
	private TextView mTitle;
	private TextView mDesc;
	private TextView mPrice;

	public HomeProductBigView(Context context) {
		super(context);
		initView(context);
	}

	private void initView(Context context) {
		LayoutInflater.from(getContext()).inflate(R.layout.recycler_item_home_product_big, this);
		
		setBackgroundColor(Color.WHITE);
		setOrientation(LinearLayout.VERTICAL);
		
		mImage = (ImageView) findViewById(R.id.listitem_home_productbigview_image);
		mTitle = (TextView) findViewById(R.id.listitem_home_productbigview_title);
		mPrice = (TextView) findViewById(R.id.listitem_home_productbigview_price);
		 mPrice.setTag(67108864, true);
	        FontUtils.bindPrice(mPrice);
		mDesc = (TextView) findViewById(R.id.listitem_home_productbigview_desc);
		
		int screenwidth=ScreenInfo.getInstance().getScreenWidth();
		int mBigWidthRefer =  1080;//屏幕适配
		int mBigHeightRefer = 648;//负责一个大图片
		ImageAdapUtil.ImageInfo imginfo = ImageAdapUtil.calculate(screenwidth,mBigWidthRefer,mBigHeightRefer, 1080);
		int mImageViewWidth = imginfo.width;
		int mImageViewHeight= imginfo.height;
		
		// The params are used without a null check, so the inflated layout must give the image
		// LinearLayout params of its own.
		LinearLayout.LayoutParams imageLayoutParams=(LayoutParams) mImage.getLayoutParams();
		imageLayoutParams.width=mImageViewWidth;
		imageLayoutParams.height=mImageViewHeight;
		mImage.setLayoutParams(imageLayoutParams);
		
	}
	

	@Override
	public void bind(final HomeSection data,int position) {
		// data.mBody must not be null. Every call overwrites the title, price, description and
		// image, so a reused card keeps nothing from the previous section in these views.
		mTitle.setText(data.mBody.mProductName);
		PriceRegUtils.setHomePriceInfo(mPrice, data.mBody.mProductPrice);
		mDesc.setText(data.mBody.mProductBrief);
		
		ColorDrawable cd = new ColorDrawable(HomeThemeConstant.HOME_THEME_IMAGE_PLACE_HOLDER_COLOR);
		// The same colour drawable is used as the placeholder and the error image, so a missing
		// image leaves a solid theme-coloured block.
		PicUtil.getInstance().load(data.mBody.mImageUrl).placeholder(cd).error(cd).tag("home_theme_image_group").into(mImage);
		
		setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				performItemClick(data);
			}
		});
	}

    private void performItemClick(HomeSection section) {
        HomeThemeItemClick.performHomeSectionClick(getContext(), section);
    }
}
