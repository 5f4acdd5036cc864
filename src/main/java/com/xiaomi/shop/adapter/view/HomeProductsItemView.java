/*
 * Lays out a titled card of products in a two-column grid. draw sets the title and computes one
 * cell size from the screen width and a UIAdapter ratio. It then creates a HomeProductView for
 * each product, places it row by row and records it in mProductViews. bind later matches products
 * to those views by index, so draw must run first with at least as many products as bind will
 * pass. bind also sets a card-level click listener whose performItemClick does nothing here.
 */
package com.xiaomi.shop.adapter.view;

import android.content.Context;
import android.support.v7.widget.GridLayout;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.xiaomi.shop.R;
import com.xiaomi.shop.model.HomeThemeItem;
import com.xiaomi.shop.model.HomeThemeProductItem;
import com.xiaomi.shop.util.ScreenInfo;
import com.xiaomi.shop2.utils.UIAdapter;

import java.util.ArrayList;

public class HomeProductsItemView extends RelativeLayout {
	private static final String TAG = "HomeProductsItemView";

	private TextView mTitle;
	private GridLayout mGridLayout;
	private ArrayList<HomeProductView> mProductViews = new ArrayList<HomeProductView>();

	public HomeProductsItemView(Context context) {
		super(context);
		init(context, null, 0);
	}

	public HomeProductsItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context, attrs, 0);
	}

	public HomeProductsItemView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context, attrs, defStyle);
	}
	
	private void init(Context context, AttributeSet attrs, int defStyle) {
		View view = LayoutInflater.from(context).inflate(R.layout.listitem_home_products_itemview, this);
		mTitle = (TextView) view.findViewById(R.id.listitem_home_productitem_title);
		mGridLayout = (GridLayout) view.findViewById(R.id.listitem_home_productitem_gridlayout);
	}

	public void draw(HomeThemeProductItem data) {
		mTitle.setText(data.mTitle);

		final ArrayList<HomeThemeItem> mProductDatas = data.mProductItems;

		int widthRatio = UIAdapter.getInstance().getWidgetPxValue(11);
		int heightRatio = UIAdapter.getInstance().getWidgetPxValue(12);

		int ScreenWidth = ScreenInfo.getInstance().getScreenWidth();
		
		int parentPadding = (int) getResources().getDimension(R.dimen.list_item_padding);

		// Each cell gets half the screen width after side padding. A 1080 px screen with 30 px
		// padding gives (1080 - 60) / 2 = 510 px, and a 4:3 height-to-width ratio would then give
		// 510 * 4 / 3 = 680 px.
		int itemWidth = (ScreenWidth - parentPadding*2) / 2;
		int itemHeight = itemWidth * heightRatio / widthRatio;

		int col = 0;
		int row = 0;

		int rowSapn = 1;
		int columnSpan = 1;
		
		final int columnCount = 2;
		mGridLayout.setColumnCount(columnCount);
		int itemLen = mProductDatas.size();
		for (int i = 0; i < itemLen; i++) {
			HomeProductView productView = new HomeProductView(getContext());

			GridLayout.LayoutParams lp = new GridLayout.LayoutParams();
			lp.setGravity(Gravity.CENTER);

			lp.rowSpec = GridLayout.spec(row, rowSapn);
			lp.columnSpec = GridLayout.spec(col, columnSpan);

			lp.width = itemWidth;
			lp.height = itemHeight;

			int padding = 2;
			
			// row starts at 0 and only grows, so every cell gives up 2 px of height to a 2 px top
			// gap.
			if (row >= 0) {
				lp.height = lp.height - padding;
				lp.topMargin = padding;
			}

			// Only the left column satisfies 0 + 1 < 2, so only it shrinks to leave a 2 px gap
			// before the right column.
			if (col + columnSpan < columnCount) {
				lp.width = lp.width - padding;
				lp.rightMargin = padding;
			}

			// Fills the left cell and then the right before wrapping, so three products land at
			// (0,0), (0,1) and (1,0).
			if (col == 1) {
				col = 0;
				row++;
			} else {
				col++;
			}

			mGridLayout.addView(productView, lp);
			
			mProductViews.add(productView);
		}
	}

	public void bind(final HomeThemeProductItem data) {
		setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				HomeProductsItemView.this.performItemClick(data);
			}

		});

		ArrayList<HomeThemeItem> mProductItems = data.mProductItems;
		if (mProductItems != null) {
			for (int i = 0; i < mProductItems.size(); i++) {
				HomeProductView homeProductView = mProductViews.get(i);
				if (homeProductView != null) {
					homeProductView.bind(mProductItems.get(i));
				}
			}
		}
	}

	protected void performItemClick(HomeThemeProductItem data) {

	}
}
