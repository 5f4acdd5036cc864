/*
 * A horizontal row of three HomeListThreeType2ChildView cells filled from a section's items. draw
 * creates the cells: it pads the row, derives each cell's width from the screen width, and adds
 * three children, which it also records in mChildViews. bind then sets the background color from
 * the body and gives item i to cell i. draw must come before bind; until then mChildViews is empty
 * and bind fills no cells.
 */
package com.xiaomi.view.type.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.xiaomi.shop2.util.ArrayUtils;
import com.xiaomi.shop2.util.DensityUtil;
import com.xiaomi.shop2.util.ScreenInfo;
import com.xiaomi.view.type.model.HomeSection;
import com.xiaomi.view.type.model.HomeSectionBody;
import com.xiaomi.view.type.model.HomeSectionItem;

import java.util.ArrayList;

public class HomeListThreeType2View extends LinearLayout implements IHomeItemView {

	public static final int COLUMN_COUNT = 3;
	/**
	 * This holds the cells in left-to-right order, as added by draw, and bind indexes it by item
	 * position.
	 */
	private ArrayList<HomeListThreeType2ChildView> mChildViews = new ArrayList<>();

	public HomeListThreeType2View(Context context) {
		super(context);
	}

	@Override
	public void draw(HomeSection data) {
		HomeSectionBody body = data.mBody;
		// With no body or no items, no cells are created.
		if (body == null || ArrayUtils.checkArrayEmpty(body.mItems)) {
			return;
		}

		LayoutParams lp;
		HomeListThreeType2ChildView child;

		int gap = DensityUtil.dip2px(6);
		int showWidth = ScreenInfo.getInstance().getScreenWidth();
		int l = DensityUtil.dip2px(6);
		int r = DensityUtil.dip2px(6);
		setPadding(l, 0, r, 0);
		// The four 6dp gaps are the left padding, the right padding and the two margins between
		// cells. For example, a 1080 px screen at density 3 gives gap 18 and (1080 - 72) / 3 = 336
		// px per cell.
		int n = (showWidth - gap * 4) / COLUMN_COUNT;

		ViewGroup.LayoutParams selfLp = getLayoutParams();
		if (selfLp == null) {
			selfLp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		}
		setLayoutParams(selfLp);

		for (int i = 0; i < COLUMN_COUNT; i++) {
			child = new HomeListThreeType2ChildView(getContext(), n);
			lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			lp.width = n;
			// Only the first two cells get a right margin, so the last cell sits directly against
			// the right padding.
			if (i < 2) {
				lp.rightMargin = gap;
			}
			addView(child, lp);
			mChildViews.add(child);
		}
	}

	@Override
	public void bind(HomeSection data, int position, int totalCount) {
		HomeSectionBody body = data.mBody;
		if (body == null) {
			return;
		}

		setBodyColor(body);

		ArrayList<HomeSectionItem> items = body.mItems;
		if (!ArrayUtils.checkArrayEmpty(items)) {
			// Items beyond the third have no cell and are skipped. With fewer than three items,
			// the remaining cells keep whatever they showed before.
			for (int i = 0; i < items.size(); i++) {
				if (i < mChildViews.size()) {
					HomeListThreeType2ChildView view = mChildViews.get(i);
					if (view != null) {
						view.bindData(items.get(i));
					}
				}
			}
		}
	}

	private void setBodyColor(HomeSectionBody body) {
		// The color is applied only when mBgColor is non-empty and differs from the current
		// ColorDrawable color, which avoids redundant background changes when a row is rebound.
		if (!TextUtils.isEmpty(body.mBgColor)) {
			int color = Color.parseColor(body.mBgColor);
			if (getBackground() != null && getBackground() instanceof ColorDrawable) {
				if (((ColorDrawable) getBackground()).getColor() != color) {
					// background color differs, set body color.
					setBackgroundColor(color);
				}
			} else {
				setBackgroundColor(color);
			}
		}
	}
}
