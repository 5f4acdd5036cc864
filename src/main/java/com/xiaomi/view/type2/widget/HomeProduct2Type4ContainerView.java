/*
 * Lays out a row of COLUMN_COUNT type-4 child views side by side on a white background and spreads
 * a section's items across them. Child width and height are fixed in the constructor from the
 * screen width. bind only passes items to the existing children by index.
 */
package com.xiaomi.view.type2.widget;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.xiaomi.shop2.util.DensityUtil;
import com.xiaomi.shop2.util.ScreenInfo;
import com.xiaomi.view.type2.model.HomeSection;
import com.xiaomi.view.type.model.HomeSectionItem;
import com.xiaomi.view.type.utils.ImageAdapUtil;

import java.util.ArrayList;

public class HomeProduct2Type4ContainerView extends LinearLayout implements IHomeItemView{
	/**
	 * Holds the children in left-to-right order; index i receives item i in bind.
	 */
	private ArrayList<HomeProduct2ItemType4ChildView> mChildViews;
	public static final int COLUMN_COUNT = 2;
	
	public HomeProduct2Type4ContainerView(Context context) {
		super(context);
		mChildViews = new ArrayList<HomeProduct2ItemType4ChildView>();
		initView();
	}
	
	private void initView(){
		this.setBackgroundColor(0xFFFFFFFF);

		int containerWidth = ScreenInfo.getInstance().getScreenWidth();
		ImageAdapUtil.ImageInfo imageInfo = ImageAdapUtil.calculate(containerWidth, 537, 484, 1080);
		int designIamgeWidth = imageInfo.width;
		int designIamgeHeight = imageInfo.height;
		final int pageMargin = DensityUtil.dip2px(2.0f);
		// The columns share the screen width minus one margin. For example, a width of 1080 and a
		// 6px margin give (1080 - 6) / 2 = 537. The height keeps the calculated image ratio,
		// multiplying before dividing so integer precision is kept. With a 537x484 result, 537 *
		// 484 / 537 = 484.
		final int childWidth = (containerWidth - pageMargin) / COLUMN_COUNT;
		final int childHeight = childWidth * designIamgeHeight / designIamgeWidth;

		// The minimum height holds the row at one child's height even before anything is bound.
		this.setMinimumHeight(childHeight);

		for(int i = 0; i < COLUMN_COUNT; i++){
			HomeProduct2ItemType4ChildView child = new HomeProduct2ItemType4ChildView(getContext());
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			params.width = childWidth;
			params.height = childHeight;
			if(i < COLUMN_COUNT){
				params.rightMargin = pageMargin;
			}
			this.addView(child, params);
			mChildViews.add(child);
		}
	}
	
	@Override
	public void bind(HomeSection data,final int position) {
		ArrayList<HomeSectionItem> items = null;
		if(data.mBody != null){
			items = data.mBody.mItems;
		}

		// Items beyond the number of children are ignored. A missing body or item list binds
		// nothing, so children not reached keep what they showed before. data itself must be
		// non-null, and position is not read.
		if(items != null){
			for(int i = 0; i < items.size(); i++){
				if(i < mChildViews.size()){
					HomeProduct2ItemType4ChildView child = mChildViews.get(i);
					if(child != null){
						child.bind(items.get(i));
					}
				}
			}
		}
	}
}
