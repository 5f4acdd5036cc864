/*
 * Builds a white horizontal row of two picture views that together span the screen width, sized
 * from left, right and height ratio units, and binds the first two items of a section to them. The
 * constructors set the ratios before initView runs, because initView sizes and adds both children
 * once; bind then fills them in order.
 */
package com.xiaomi.view.type2.widget;

import android.content.Context;
import android.graphics.Color;
import android.widget.LinearLayout;

import com.xiaomi.shop2.util.DensityUtil;
import com.xiaomi.shop2.util.ScreenInfo;
import com.xiaomi.view.type2.model.HomeSection;
import com.xiaomi.view.type.model.HomeSectionItem;

import java.util.ArrayList;

public class HomeListTwoTypeTPView extends LinearLayout implements IHomeItemView {
	protected static final int columnCount = 2;
	/**
	 * Holds the left view at index 0 and the right at index 1, so the index matches the item index
	 * used in bind.
	 */
	protected ArrayList<HomePicTPVerticalView> mProductViews = new ArrayList<HomePicTPVerticalView>(columnCount);

	protected int imgLeftWidthRatio = 1;// 默认是左右等宽的图片
	protected int imgRightWidthRatio = 1;// 默认是左右等宽的图片
	/**
	 * Both images use this one height ratio, so they are always the same height.
	 */
	protected int imgHeightRatio = 1;

	public HomeListTwoTypeTPView(Context context) {
		super(context);
		initView();
	}

	public HomeListTwoTypeTPView(Context context, int widthLeftRatio, int widthRightRatio,
                                 int heightRatio) {
		super(context);
		imgLeftWidthRatio = widthLeftRatio;
		imgRightWidthRatio = widthRightRatio;
		imgHeightRatio = heightRatio;

		initView();
	}

	private void initView() {
		
		setBackgroundColor(Color.WHITE);

		int screenWidth = ScreenInfo.getInstance().getScreenWidth();

		// width of one ratio unit, after leaving a 2dp gap between the two images
		float everyPart = (screenWidth - DensityUtil.dip2px(2.0F)) / (imgLeftWidthRatio + imgRightWidthRatio);

		int leftImgWidth = (int) (everyPart * imgLeftWidthRatio);
		int rightImgWidth = (int) (everyPart * imgRightWidthRatio);
		// Height uses the unit before any widening, so the images do not grow taller when the gap
		// below is added.
		int imgHeight = (int) (everyPart * imgHeightRatio);

		// to make sure every img width is valid, compute the gap

		int gap = (screenWidth - leftImgWidth - rightImgWidth - DensityUtil.dip2px(2.0F)) / columnCount;

		int margin;
		if (gap >= 1) {
			// valid image width
			leftImgWidth = leftImgWidth + gap;
			rightImgWidth = rightImgWidth + gap;
		}

		// Whatever width the images do not use becomes the space between them; in the example it
		// is 1080-430-644 = 6.
		margin = screenWidth - leftImgWidth - rightImgWidth;

		// left image
		HomePicTPVerticalView pictureLeft = new HomePicTPVerticalView(getContext(), leftImgWidth, imgHeight);

		LinearLayout.LayoutParams lpLeft = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);

		lpLeft.width = leftImgWidth;
		addView(pictureLeft, lpLeft);
		mProductViews.add(pictureLeft);

		// right image

		HomePicTPVerticalView pictureRight = new HomePicTPVerticalView(getContext(), rightImgWidth, imgHeight);

		LinearLayout.LayoutParams lpRight = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);

		lpRight.width = rightImgWidth;
		lpRight.leftMargin = margin;
		addView(pictureRight, lpRight);
		mProductViews.add(pictureRight);
	}

	@Override
	public void bind(HomeSection data, int position) {
		ArrayList<HomeSectionItem> items = null;
		if (data.mBody != null) {
			items = data.mBody.mItems;
		}
		if (items != null) {
			for (int i = 0; i < items.size(); i++) {
				if (i < mProductViews.size()) {
					HomePicTPVerticalView view = mProductViews.get(i);
					if (view != null) {
						view.bind(data.mViewType, items.get(i));
					}
				}
			}
		}
	}
}
