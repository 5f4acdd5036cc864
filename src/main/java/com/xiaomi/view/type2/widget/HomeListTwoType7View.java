/*
 * Lays out two fixed-size image cards side by side on a white background and binds the first two
 * items of a section to them. Sizes are derived from the screen width once at construction, and
 * bind reuses the same two child views on every call.
 */
package com.xiaomi.view.type2.widget;

import android.content.Context;
import android.graphics.Color;
import android.widget.LinearLayout;

import com.xiaomi.shop2.util.DensityUtil;
import com.xiaomi.shop2.util.ScreenInfo;
import com.xiaomi.view.type2.model.HomeSection;
import com.xiaomi.view.type2.model.HomeSectionBody;
import com.xiaomi.view.type.model.HomeSectionItem;

import java.util.ArrayList;

public class HomeListTwoType7View extends LinearLayout implements IHomeItemView {

	/**
	 * The screen width is split into six units. Each card takes three units of width and four
	 * units of height.
	 */
	private static final int imgHeightRatio = 4;
	private static final int imgLeftWidthRatio = 3;
	private final static int imgRightWidthRatio = 3;

	protected static final int columnCount = 2;
	private ArrayList<HomePicContentProgressView> mItemViews = new ArrayList<>(columnCount);

	public HomeListTwoType7View(Context context) {
		super(context);
		initView();
	}

	private void initView() {
		setBackgroundColor(Color.WHITE);
		int screenWidth = ScreenInfo.getInstance().getScreenWidth();
		int space = DensityUtil.dip2px(2);
		// Both operands are int, so the division truncates before widening to float. For example,
		// a 1080 px screen with a 6 px gap gives 1074 / 6 = 179, so a card is 537 px wide and 716
		// px high.
		float itemWidth = (screenWidth - space) / (imgRightWidthRatio + imgLeftWidthRatio);
		int imgWidth = (int) (itemWidth * imgRightWidthRatio);
		int imgHeight = (int) (itemWidth * imgHeightRatio);

		//左对齐，计算多出来的宽度
		int marginLeft = (screenWidth - imgWidth - imgWidth - space)/2;
		// Pixels lost to truncation are split between the cards. With a 4 px gap, 1076 / 6 = 179,
		// so the widths are 537 and the leftover is (1080 - 1074 - 4) / 2 = 1, and each card grows
		// to 538.
		if (marginLeft >= 1) {
			imgWidth = imgWidth+ marginLeft;
		}

		//计算第2个itemview起始位置
		marginLeft = screenWidth - imgWidth - imgWidth;


		HomePicContentProgressView leftView = new HomePicContentProgressView(getContext(), imgWidth, imgHeight);
		LayoutParams lParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		lParams.width = imgWidth;
		addView(leftView, lParams);
		mItemViews.add(leftView);

		HomePicContentProgressView rightView = new HomePicContentProgressView(getContext(), imgWidth, imgHeight);
		lParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		lParams.width = imgWidth;
		// The right card's left margin takes whatever width the two cards leave, so the row ends
		// at the screen edge: 1080 - 538 - 538 = 4 in the example above.
		lParams.leftMargin = marginLeft;
		addView(rightView, lParams);
		mItemViews.add(rightView);
	}

	@Override
	public void bind(HomeSection homeSection, int position) {
		HomeSectionBody body = homeSection.mBody;
		ArrayList<HomeSectionItem> items = body != null ? body.mItems : null;
		if(items != null) {
			HomePicContentProgressView itemView;
			// Items beyond the two card views are skipped. With fewer items, the extra cards keep
			// what they last showed.
			for (int i = 0; i < items.size(); i++) {
				if(i < mItemViews.size()) {
					itemView = mItemViews.get(i);
					if(itemView != null) {
						itemView.bind(items.get(i));
					}
				}
			}
		}
	}
}
