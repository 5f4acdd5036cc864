/*
 * Lays out a two-column row of picture cards sized from the screen width, then passes each section
 * item to the card at the same index. draw builds and adds the two cards and records them in
 * mItemViews. bind only updates the cards that already exist, so draw must run first, and any
 * items past the second are ignored.
 */
package com.xiaomi.view.type.widget;

import android.content.Context;
import android.graphics.Color;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.xiaomi.shop2.util.DensityUtil;
import com.xiaomi.shop2.util.ScreenInfo;
import com.xiaomi.view.type.model.HomeSection;
import com.xiaomi.view.type.model.HomeSectionItem;

import java.util.ArrayList;

/*
image size: screen width split into 6 blocks, height 4 blocks
		3 blocks per imageview
		2 columns separated by a 2dp divider
*/
public class HomeListTwoType7View extends LinearLayout implements IHomeItemView {
	/**
	 * Width is split into 6 blocks: each card is 3 blocks wide and 4 blocks tall.
	 */
	protected final static int columnCount = 2;
	private final static int imgHeightRatio =4;
	private final static int imgLeftWidthRatio = 3;
	private final static int imgRightWidthRatio = 3;
	private ArrayList<HomePicContentProgressView> mItemViews;

	public HomeListTwoType7View(Context context) {
		super(context);

		mItemViews= new ArrayList<HomePicContentProgressView>(columnCount);

	}

	@Override
	public void draw(HomeSection data) {
		setBackgroundColor(Color.WHITE);


		ArrayList<HomeSectionItem> mSectionItems = (data.mBody != null) ? data.mBody.mItems : null;

		if (mSectionItems == null) {
			return;
		}

		ViewGroup.LayoutParams mParams = getLayoutParams();
		if (mParams == null) {
			mParams = new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		}
		setLayoutParams(mParams);

		LinearLayout.LayoutParams lp;
		int w = ScreenInfo.getInstance().getScreenWidth();

		int horDividerWidth = DensityUtil.dip2px(2);
		// The division is integer division, done before the float conversion. For example, with w
		// = 1084 and a 6px divider, the block is 1078 / 6 = 179, the width is 537 and the height
		// is 716. Then space = (1084 - 537 - 537 - 6) / 2 = 2, which widens each card to 539.
		float blockWidth = (w - horDividerWidth) / 6;
		int mLeftImgWidth = (int) (imgLeftWidthRatio * blockWidth);
		int mImgHeight = (int) (blockWidth * imgHeightRatio);
		// spread the rounding remainder onto the item width
		int space = (w - mLeftImgWidth - mLeftImgWidth - horDividerWidth) / 2;
		if (space >= 1) {
			mLeftImgWidth += space;
		}

		// The screen width minus both card widths; in the example above, 1084 - 1078 = 6.
		int mRightImgWidth = w - mLeftImgWidth - mLeftImgWidth;


		HomePicContentProgressView mLeftItemImage = new HomePicContentProgressView(getContext(), mLeftImgWidth, mImgHeight);
		lp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		lp.width = mLeftImgWidth;
		addView(mLeftItemImage, lp);
		mItemViews.add(mLeftItemImage);

		HomePicContentProgressView mRightItemImage = new HomePicContentProgressView(getContext(), mLeftImgWidth, mImgHeight);
		lp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		lp.width = mLeftImgWidth;
		lp.leftMargin = mRightImgWidth;
		addView(mRightItemImage, lp);
		mItemViews.add(mRightItemImage);
	}
	@Override
	public void bind(HomeSection data, int mPos, int mCount) {
		ArrayList<HomeSectionItem> sections = (data.mBody != null) ? data.mBody.mItems : null;
		if (sections != null) {
			// Items are matched to cards by index; extra items, and null entries in mItemViews,
			// are skipped.
			for (int i = 0; i < sections.size(); i++) {
				if (i < mItemViews.size()) {
					HomePicContentProgressView mView = mItemViews.get(i);
					if (mView != null) {
						mView.bind(sections.get(i));
					}
				}
			}
		}
	}
}
