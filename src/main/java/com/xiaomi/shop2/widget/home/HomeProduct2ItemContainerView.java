/*
 * Lays out one home row of COLUMN_COUNT product cards side by side and binds section items to
 * them. draw works out the card sizes from the screen width and adds the child cards. bind then
 * hands item i to card i, so draw must run before bind for anything to show.
 */
package com.xiaomi.shop2.widget.home;

import android.content.Context;
import android.graphics.Color;
import android.widget.AbsListView;
import android.widget.LinearLayout;

import com.xiaomi.shop2.entity.HomeSection;
import com.xiaomi.shop2.entity.HomeSectionItem;
import com.xiaomi.shop2.util.DensityUtil;
import com.xiaomi.shop2.util.ScreenInfo;
import com.xiaomi.view.type.utils.ImageAdapUtil;

import java.util.ArrayList;

public class HomeProduct2ItemContainerView extends LinearLayout implements IHomeItemView {
	public final static int COLUMN_COUNT = 2;

	private ArrayList<HomeProduct2ItemChildView> mChildViews = new ArrayList<HomeProduct2ItemChildView>();

	public HomeProduct2ItemContainerView(Context context) {
		super(context);
	}

	@Override
	public void draw(HomeSection data) {
		setBackgroundColor(Color.TRANSPARENT);
		ArrayList<HomeSectionItem> itemsData = null;
		if (data.mBody != null) {
			itemsData = data.mBody.mItems;
		}
		if (itemsData != null) {
			int screenWidth = ScreenInfo.getInstance().getScreenWidth();

			ImageAdapUtil.ImageInfo layoutInfo = ImageAdapUtil.calculate(screenWidth, 534, 744, 1080);
			int widthRatio = layoutInfo.width;
			int heightRatio = layoutInfo.height;
			final int itemMiddleMargin = DensityUtil.dip2px(4);
			final int itemBottomMargin = DensityUtil.dip2px(4);
			// Example: a 1080 px screen with a 4dp gap of 12 px gives (1080 - 12) / 2 = 534 px per
			// card. If calculate returned 534 by 744, the height is 534 * 744 / 534 = 744.
			// Multiplying before dividing keeps integer division from truncating the ratio.
			int itemWidth = (screenWidth - itemMiddleMargin) / COLUMN_COUNT;
			int itemHeight = itemWidth * heightRatio / widthRatio;
			android.widget.AbsListView.LayoutParams layoutParams = (android.widget.AbsListView.LayoutParams) getLayoutParams();
			if (layoutParams == null) {
				layoutParams = new android.widget.AbsListView.LayoutParams(android.widget.AbsListView.LayoutParams.MATCH_PARENT, android.widget.AbsListView.LayoutParams.MATCH_PARENT);
			}
			setLayoutParams(layoutParams);
			setMinimumHeight(itemHeight);
			for (int i = 0; i < COLUMN_COUNT; i++) {
				HomeProduct2ItemChildView productView = new HomeProduct2ItemChildView(getContext());
				android.widget.LinearLayout.LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
				lp.width = itemWidth;
				// The bottom gap is taken out of the card's height, so each card stays within the
				// row's minimum height.
				lp.height = itemHeight - itemBottomMargin;
				if (i < 2) {
					lp.rightMargin = itemMiddleMargin;
				}
				addView(productView, lp);
				mChildViews.add(productView);
			}
		}
	}

	@Override
	public void bind(HomeSection data, int position, int adapterCount) {
		ArrayList<HomeSectionItem> mProductItems = null;
		if (data.mBody != null) {
			mProductItems = data.mBody.mItems;
		}
		if (mProductItems != null) {
			// Items beyond the number of cards are ignored, and cards past the last item keep
			// their previous contents.
			for (int i = 0; i < mProductItems.size(); i++) {
				if (i < mChildViews.size()) {
					HomeProduct2ItemChildView homeProductView = mChildViews.get(i);
					if (homeProductView != null) {
						homeProductView.bind(data.mViewType, mProductItems.get(i));
					}
				}
			}
		}
	}
}
