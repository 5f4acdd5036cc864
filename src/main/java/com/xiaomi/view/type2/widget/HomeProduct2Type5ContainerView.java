/*
 * Builds a white row of COLUMN_COUNT type-5 child views, each given an equal share of the screen
 * width. bind then hands section items to those children by position. The children are created
 * once in the constructor and reused on every bind.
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

public class HomeProduct2Type5ContainerView extends LinearLayout implements IHomeItemView{
	private ArrayList<HomeProduct2ItemType5ChildView> mChildViews;
	public static final int COLUMN_COUNT = 2;

	public HomeProduct2Type5ContainerView(Context context) {
		super(context);
		mChildViews = new ArrayList<HomeProduct2ItemType5ChildView>();
		initView();
	}
	
	private void initView(){
		this.setBackgroundColor(0xFFFFFFFF);

		int containerWidth = ScreenInfo.getInstance().getScreenWidth();
			ImageAdapUtil.ImageInfo imageInfo = ImageAdapUtil.calculate(containerWidth, 537, 484, 1080);
			int designIamgeWidth = imageInfo.width;
			int designIamgeHeight = imageInfo.height;
		final int pageMargin = DensityUtil.dip2px(2.0f);
		// Each column gets half of the screen width minus one margin, using integer division. For
		// example, a width of 1080 and a 6px margin give 537.
		final int childWidth = (containerWidth - pageMargin) / COLUMN_COUNT;
		final int childHeight = childWidth * designIamgeHeight / designIamgeWidth;

		for(int i = 0; i < COLUMN_COUNT; i++){
			HomeProduct2ItemType5ChildView child = new HomeProduct2ItemType5ChildView(getContext());
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			// Only the width is overridden here, so each child's height stays WRAP_CONTENT and
			// follows the child's own sized image.
			params.width = childWidth;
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

		// Item i goes to child i. Extra items are skipped. With no body or no items, nothing is
		// rebound and the children keep their earlier content. data must be non-null; position is
		// not read.
		if(items != null){
			for(int i = 0; i < items.size(); i++){
				if(i < mChildViews.size()){
					HomeProduct2ItemType5ChildView child = mChildViews.get(i);
					if(child != null){
						child.bind(items.get(i));
					}
				}
			}
		}
	}
}
