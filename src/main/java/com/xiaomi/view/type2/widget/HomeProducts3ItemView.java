package com.xiaomi.view.type2.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.xiaomi.shop.view.type2.R;
import com.xiaomi.view.type2.model.HomeSection;
import com.xiaomi.view.type2.model.HomeSectionItem;
import com.xiaomi.shop2.util.DensityUtil;
import com.xiaomi.shop2.util.ScreenInfo;
import com.xiaomi.view.type2.utils.UIAdapter;

import java.util.ArrayList;

/**
 * Home list row with three product cells inside the inflated parent layout. draw creates the cells
 * and bind fills them.
 */
public class HomeProducts3ItemView extends RelativeLayout implements IHomeItemView
{
	private ArrayList<HomeProduct3View> mProductViews = new ArrayList<HomeProduct3View>(3);
	
	private LinearLayout mItemsLayout;
	
	public HomeProducts3ItemView(Context context)
	{
		super(context);
        init(context, null, 0);
	}
	
    public HomeProducts3ItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs, 0);
    }
	
    private void init(Context context, AttributeSet attrs, int defStyle) {
    	// This must run before draw, which adds the cells to the mItemsLayout found here.
    	inflate(context, R.layout.listitem_home_product3view_parent, this);
    	mItemsLayout = (LinearLayout) findViewById(R.id.listitem_home_product3view_parentlayout);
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
		
		int columnCount = 3;
		int width = UIAdapter.getInstance().getWidgetPxValue(UIAdapter.HOME_PRODUCT_INSIDE_LISTITEM_WIDTH);
		int height = UIAdapter.getInstance().getWidgetPxValue(UIAdapter.HOME_PRODUCT_INSIDE_LISTITEM_HEIGHT);
		int screenWidth = ScreenInfo.getInstance().getScreenWidth();
		int padding = DensityUtil.dip2px(10F);
		// The padded screen width is split into three, for example (1080 - 60) / 3 = 340. No gap
		// is subtracted because the margin used below is zero.
		int itemWidth = (int) ((screenWidth - padding*2) / columnCount + 0.5F);
		// Scales the configured aspect ratio to the cell width, for example 340 * height / width.
		// The configured width must be nonzero.
		int itemHeight = itemWidth * height/width;

		AbsListView.LayoutParams layoutParams = (AbsListView.LayoutParams) getLayoutParams();
		if (layoutParams == null) {
			layoutParams = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, itemHeight);
		}
		// The height is forced even on reused params, so every row of this type has the same fixed
		// height.
		layoutParams.height = itemHeight;
		setLayoutParams(layoutParams);

		if (itemsData != null) {
			int rowCount = 1;
			for(int row=0; row < rowCount; row++) {
				for (int i = 0 ; i < columnCount; i++) {
					HomeProduct3View productView = new HomeProduct3View(getContext());
					LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
					lp.width = itemWidth;
					// With a margin of zero, the adjustments below leave each cell at itemWidth.
					int margin = 0;
					if (row > 0)
					{
						lp.height -= margin;
						lp.topMargin = margin;
					}
					if (i < columnCount-1) {
						lp.width -= margin;
						lp.rightMargin = margin;
					}
					mItemsLayout.addView(productView, lp);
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
			// Only as many items as there are cells get bound. Cells past the item count are not
			// touched.
			for (int i = 0, size = mProductItems.size(); i<size ; i++) {
				if (i<mProductViews.size()) {
					HomeProduct3View homeProductView = mProductViews.get(i);
					if (homeProductView != null) {
						homeProductView.bind(data.mViewType, mProductItems.get(i));
					}
				}
			}
		}
	}
}
