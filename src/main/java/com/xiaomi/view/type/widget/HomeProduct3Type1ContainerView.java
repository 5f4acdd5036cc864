/*
 * Lays out three product tiles in a row at equal width with 2dp gaps between them, then fills the
 * tiles from a section's items. draw must run first: it creates the children and records them in
 * mChildViews, and bind then walks that list by index.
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
import com.xiaomi.view.type.utils.ImageAdapUtil;

import java.util.ArrayList;

/**
 * 主题中的item显示类型
 * DESC：主题中的商品展示,单个商品横向排列 3列
 */
public class HomeProduct3Type1ContainerView extends LinearLayout implements IHomeItemView {
    public static final int COLUMN_COUNT = 3;

    /**
     * This list is filled only by draw, in column order, and bind relies on index i matching
     * column i.
     */
    private ArrayList<HomeProduct3ItemType1ChildView> mChildViews = new ArrayList<HomeProduct3ItemType1ChildView>();

    public HomeProduct3Type1ContainerView(Context context) {
        super(context);
    }

    @Override
    public void draw(HomeSection section) {
        setBackgroundColor(Color.WHITE);


        ArrayList<HomeSectionItem> list = null;
        if (section.mBody != null) {
            list = section.mBody.mItems;
        }
        // A section with no body or no item list leaves the row empty, so bind then has no
        // children to fill.
        if (list == null) {
            return ;
        }

        int width = ScreenInfo.getInstance().getScreenWidth();
        ImageAdapUtil.ImageInfo result = ImageAdapUtil.calculate(width, 356, 543, 1080);
        int childHeight = result.height;
        int horizontalDistance = DensityUtil.dip2px(2.0f);

        // Each column gets a third of the width left after the two 2dp gaps. At 1080 px with 6 px
        // gaps that is (1080 - 12) / 3 = 356.
        int childWidth = (width - horizontalDistance * (COLUMN_COUNT - 1)) / COLUMN_COUNT;
        childHeight = (childHeight * childWidth) / result.width;

        ViewGroup.LayoutParams vComp = this.getLayoutParams();
        // -1 is MATCH_PARENT, and it is used for both sides when no params were set.
        if (vComp == null) {
            vComp = new ViewGroup.LayoutParams(-1, -1);
        }
        this.setLayoutParams(vComp);

        // Each call appends three more children, so draw is meant to run once per view.
        for (int i=0; i<COLUMN_COUNT; i++) {
            HomeProduct3ItemType1ChildView child = new HomeProduct3ItemType1ChildView(this.getContext());
            // -2 is WRAP_CONTENT, so each tile's height comes from its own content.
            LayoutParams sComp = new LinearLayout.LayoutParams(-1, -2);
            sComp.width = childWidth;
            // Only the first two columns get a right margin, so the row totals 3 * childWidth + 2
            // * gap; at 1080 px that is 1068 + 12 = 1080.
            if (i < COLUMN_COUNT - 1) {
                sComp.rightMargin = horizontalDistance;
            }
            addView(child, sComp);
            mChildViews.add(child);
        }
    }

    @Override
    public void bind(HomeSection section, int sectionIndex, int screenIndex) {
        ArrayList<HomeSectionItem> list = null;
        if (section.mBody != null) {
            list = section.mBody.mItems;
        }
        if (list == null) {
            return ;
        }

        // Items beyond the third are ignored, and with fewer than three items the remaining tiles
        // keep their earlier content.
        for (int i=0 ;i<list.size(); i++) {
            if (i < mChildViews.size()) {
                HomeProduct3ItemType1ChildView child = mChildViews.get(i);
                if (child !=  null) {
                    child.bind(list.get(i));
                }
            }
        }

    }
}
