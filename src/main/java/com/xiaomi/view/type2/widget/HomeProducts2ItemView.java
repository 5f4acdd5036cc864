package com.xiaomi.view.type2.widget;

import android.content.Context;
import android.widget.AbsListView;
import android.widget.LinearLayout;

import com.xiaomi.view.type2.model.HomeSection;
import com.xiaomi.view.type2.model.HomeSectionItem;
import com.xiaomi.shop2.util.DensityUtil;
import com.xiaomi.shop2.util.ScreenInfo;
import com.xiaomi.view.type2.utils.UIAdapter;

import java.util.ArrayList;

/**
 * Home list row with two product cells side by side. draw builds the cells and bind fills them
 * with items.
 */
public class HomeProducts2ItemView extends LinearLayout implements IHomeItemView
{
	private ArrayList<HomeProduct2View> mProductViews = new ArrayList<HomeProduct2View>();
	
	public HomeProducts2ItemView(Context context)
	{
		super(context);
	}

	public void draw(HomeSection data)
	{
		ArrayList<HomeSectionItem> itemsData = null;
		if (data.mBody != null) {
			itemsData = data.mBody.mItems;
		}
		if (itemsData == null) {
			return;
		}
		
		int columnCount = 2;
		int width = UIAdapter.getInstance().getWidgetPxValue(UIAdapter.HOME_PRODUCT_INSIDE_2LISTITEM_WIDTH);
		int height = UIAdapter.getInstance().getWidgetPxValue(UIAdapter.HOME_PRODUCT_INSIDE_2LISTITEM_HEIGHT);
		int screenWidth = ScreenInfo.getInstance().getScreenWidth();
		int padding = DensityUtil.dip2px(10F);
		int margin1 = DensityUtil.dip2px(2F);
		int margin2 = DensityUtil.dip2px(4F);
		setPadding(padding, 0, padding, 0);
		// The width left after both side paddings and the one gap is split in two. For example, a
		// 1080px screen with 30px padding and a 6px gap gives (1080 - 60 - 6) / 2 = 507.
		int itemWidth = (int) ((screenWidth - padding*2 - margin1) / columnCount + 0.5F);
		// Multiplying before dividing keeps the configured aspect ratio in integer math. The
		// configured width must be nonzero.
		int itemHeight = itemWidth * height/width;

		AbsListView.LayoutParams layoutParams = (AbsListView.LayoutParams) getLayoutParams();
		if (layoutParams == null) {
			layoutParams = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.MATCH_PARENT);
		}
		// Params are set back even when newly created, so the row always carries list layout
		// params.
		setLayoutParams(layoutParams);

		// 保证未绑定数据时也有固定高度
		setMinimumHeight(itemHeight);

		if (itemsData != null) {
			int rowCount = 1;
			for(int row=0; row < rowCount; row++) {
				for (int i = 0 ; i < columnCount; i++) {
					HomeProduct2View productView = new HomeProduct2View(getContext());
					LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
					lp.width = itemWidth;
					// Only the left cell gets the gap, so two cells plus one gap fill the padded
					// width.
					if (i < columnCount-1) {
						lp.rightMargin = margin1;
					}
					lp.bottomMargin = margin2;
					addView(productView, lp);
					mProductViews.add(productView);
				}
			}
		}
	}

	@Override
	public void bind(HomeSection data, int positoin)
	{
		// this list never calls draw: the first bind draws the card
		if (getChildCount() == 0) {
			draw(data);
		}
		ArrayList<HomeSectionItem> mProductItems = null;
		if (data.mBody != null) {
			mProductItems = data.mBody.mItems;
		}
		
		if (mProductItems != null)
		{
			// Items beyond the built cells are skipped. Cells with no matching item are not
			// rebound and keep their earlier content.
			for (int i = 0, size = mProductItems.size(); i<size ; i++) {
				if (i<mProductViews.size()) {
					HomeProduct2View homeProductView = mProductViews.get(i);
					if (homeProductView != null) {
						homeProductView.bind(data.mViewType, mProductItems.get(i));
					}
				}
			}
		}
	}
}
