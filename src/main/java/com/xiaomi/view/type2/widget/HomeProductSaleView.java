package com.xiaomi.view.type2.widget;

import android.content.Context;
import android.graphics.Color;
import android.widget.LinearLayout;

import com.xiaomi.view.type2.model.HomeSection;
import com.xiaomi.view.type2.model.HomeSectionItem;

import java.util.ArrayList;

/**
 * Recommended sale row ("recommend_list1"): the items side by side as product cells; a cell's tap
 * opens its item.
 */
public class HomeProductSaleView extends LinearLayout implements IHomeItemView {

    private ArrayList<HomeProduct3View> mProductViews = new ArrayList<HomeProduct3View>();

    public HomeProductSaleView(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
        setBackgroundColor(Color.WHITE);
    }

    public void draw(HomeSection data) {
    }

    @Override
    public void bind(HomeSection data, int position) {
        ArrayList<HomeSectionItem> items = data.mBody == null ? null : data.mBody.mItems;
        if (items == null) {
            return;
        }
        // The cells are made on the first bind and rebuilt only when the item count changes.
        if (mProductViews.size() != items.size()) {
            removeAllViews();
            mProductViews.clear();
            for (int i = 0; i < items.size(); i++) {
                HomeProduct3View view = new HomeProduct3View(getContext());
                addView(view, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
                mProductViews.add(view);
            }
        }
        for (int i = 0; i < items.size(); i++) {
            mProductViews.get(i).bind(data.mViewType, items.get(i));
        }
    }
}
