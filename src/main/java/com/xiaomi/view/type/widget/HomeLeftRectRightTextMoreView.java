/*
 * Shows one home-section entry as a row with a rounded-corner image on the left and title,
 * subtitle and action text beside it. init inflates the layout and sizes the image from the screen
 * width. bind fills the row from the section's first item, or shows only a default picture when
 * the section has no items. Tapping the row passes that first item to the shared home click
 * handler.
 */
package com.xiaomi.view.type.widget;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.squareup.picasso.Transformation;
import com.xiaomi.shop.view.type.R;
import com.xiaomi.shop2.util.PicUtil;
import com.xiaomi.shop2.util.ScreenInfo;
import com.xiaomi.shop2.widget.transformation.RoundedTransformationBuilder;
import com.xiaomi.view.type.model.HomeSection;
import com.xiaomi.view.type.model.HomeSectionItem;
import com.xiaomi.view.type.model.HomeThemeConstant;

public class HomeLeftRectRightTextMoreView extends LinearLayout implements IHomeItemView {

	private ImageView mLeftImage;
	private TextView mTitle;
	private TextView mSubTitle;
	private TextView mMoreDesc;

	/**
	 * Built once per view and applied on both bind paths, so the default picture and a loaded
	 * picture get the same corners: radius 6, no border.
	 */
	private Transformation mRadiusImageTransformation = new RoundedTransformationBuilder().borderWidthDp(0)
			.cornerRadius(6).build();

	public HomeLeftRectRightTextMoreView(Context context) {
		super(context);

		init(context);
	}

	private void init(Context context) {
		LayoutInflater.from(context).inflate(R.layout.listitem_left_image_right_text_more, this);
		mLeftImage = (ImageView) findViewById(R.id.left_image);
		mTitle = (TextView) findViewById(R.id.title);
		mSubTitle = (TextView) findViewById(R.id.sub_title);
		mMoreDesc = (TextView) findViewById(R.id.more_desc);
		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mLeftImage.getLayoutParams();
		// Multiplying before the integer division keeps precision. On a 1080 px wide screen this
		// gives 140 high and 220 wide. On 720 px it gives 100800 / 1080 = 93 high and 158400 /
		// 1080 = 146 wide, truncated. The params are changed in place.
		lp.height = ScreenInfo.getInstance().getScreenWidth() * 140 / 1080;
		lp.width = ScreenInfo.getInstance().getScreenWidth() * 220 / 1080;
	}

	@Override
	public void bind(HomeSection data, int index, int viewType) {
		// In the empty case only the image is reset. Texts and the click listener from an earlier
		// bind stay as they were.
		if (dataIsNull(data)) {
			PicUtil.getInstance().load(R.drawable.default_pic_large).transform(mRadiusImageTransformation).into(mLeftImage);
			return;
		}
		// Only the first item is shown; any further items are ignored.
		final HomeSectionItem item = data.mBody.mItems.get(0);
		// The same flat color is used while loading and when loading fails.
		ColorDrawable placeHolder = new ColorDrawable(HomeThemeConstant.HOME_THEME_IMAGE_PLACE_HOLDER_COLOR);
		PicUtil.getInstance().load(item.mImageUrl).transform(mRadiusImageTransformation).placeholder(placeHolder)
				.error(placeHolder).into(mLeftImage);
		mTitle.setText(item.mTitle);
		mSubTitle.setText(item.mSubTitle);
		mMoreDesc.setText(item.mActionDesc);

		// The listener captures this bind's item, so each rebind replaces the target of the click.
		this.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				performItemClick(item);
			}
		});
	}

	private void performItemClick(HomeSectionItem item) {
		HomeThemeItemClick.performHomeSectionItemClick(getContext(), item);
	}

	/**
	 * Left empty; all content is set in bind.
	 */
	@Override
	public void draw(HomeSection data) {

	}

	/**
	 * True for a null section, a null body, a null item list or an empty item list. Only when it
	 * is false is get(0) in bind reachable.
	 */
	private boolean dataIsNull(HomeSection data) {
		return data == null || data.mBody == null || data.mBody.mItems == null || data.mBody.mItems.size() == 0;
	}

}
