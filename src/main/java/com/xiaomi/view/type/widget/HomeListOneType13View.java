/*
 * Shows a fixed inflated layout whose contents bind never changes. bind only decides what a tap
 * does: with at least one item, the tap passes the first item to the shared home click handler.
 */
package com.xiaomi.view.type.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.xiaomi.shop.view.type.R;
import com.xiaomi.shop2.util.ArrayUtils;
import com.xiaomi.view.type.model.HomeSection;
import com.xiaomi.view.type.model.HomeSectionItem;

public class HomeListOneType13View extends LinearLayout implements IHomeItemView {

    public HomeListOneType13View(Context context) {
        super(context);
        initView(context);
    }

    private void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.listitem_one_type13, this);
    }
    @Override
    public void bind(HomeSection sectionModel, int index, int viewType) {
    	// With a null section, a null body or an empty item list, any listener from an earlier bind
    	// is cleared.
    	if (sectionModel != null && sectionModel.mBody != null&&!ArrayUtils.checkArrayEmpty(sectionModel.mBody.mItems)) {
            // Later items are ignored; only the first decides what a tap opens.
            final HomeSectionItem item = sectionModel.mBody.mItems.get(0);
            
            setOnClickListener(new View.OnClickListener() {
        		@Override
        		public void onClick(View v) {
        			performItemClick(item);
        		}
        	});
        } else {
            setOnClickListener(null);
        }
    }

    private void performItemClick(HomeSectionItem item) {
        HomeThemeItemClick.performHomeSectionItemClick(getContext(), item);
    }
	/**
	 * Left empty; this view needs no drawing step beyond bind.
	 */
	@Override
	public void draw(HomeSection data) {
		
	}

}
