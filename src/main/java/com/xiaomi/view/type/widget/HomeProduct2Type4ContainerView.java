/*
 * Lays out a white row of two type 4 picture cells and feeds section items into them. draw must
 * run before bind: it derives the column size from the screen width, creates the two
 * HomeProduct2ItemType4ChildView children and keeps them in mChildViews. bind gives item i to
 * child i. When the section has no item list, draw adds no children and a later bind binds
 * nothing.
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

public class HomeProduct2Type4ContainerView extends LinearLayout implements IHomeItemView {


    public static final int COLUMN_COUNT = 2;
    private ArrayList<HomeProduct2ItemType4ChildView> mChildViews = new ArrayList<HomeProduct2ItemType4ChildView>();

    public HomeProduct2Type4ContainerView(Context context) {
        super(context);
    }

    @Override
    public void draw(HomeSection data) {
        setBackgroundColor(Color.WHITE);

        final ArrayList<HomeSectionItem> items = data.mBody != null ? data.mBody.mItems : null;
        if (items == null) return;


        final int screenWidth = ScreenInfo.getInstance().getScreenWidth();
        ImageAdapUtil.ImageInfo imageInfo = ImageAdapUtil.calculate(screenWidth, 537, 484, 1080);
        final int width = imageInfo.width;
        final int height = imageInfo.height;
        final int rightMargin = DensityUtil.dip2px(2);
        // Half the screen width minus one margin. For example, with 1080 px and a 6 px margin this
        // is (1080 - 6) / 2 = 537.
        final int tmpWidth = (screenWidth - rightMargin) / COLUMN_COUNT;
        // Scales the image height to the column width, multiplying first so integer division loses
        // less. A 500 by 450 result with a 537 px column gives 450 * 537 / 500 = 483.
        final int tmpHeight = height * tmpWidth / width;
        ViewGroup.LayoutParams containerParams = getLayoutParams();
        if (containerParams == null) {
            containerParams = new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        }
        setLayoutParams(containerParams);
        // The row is kept at least as tall as one scaled cell.
        setMinimumHeight(tmpHeight);

        for (int i = 0; i < COLUMN_COUNT; i++) {
            HomeProduct2ItemType4ChildView childView = new HomeProduct2ItemType4ChildView(this.getContext());
            LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            params.width = tmpWidth;
            // The child takes the full scaled height, with no bottom gap subtracted.
            params.height = tmpHeight;

            // This holds for every index in the loop, so both columns receive the right margin.
            if (i < COLUMN_COUNT) {
                params.rightMargin = rightMargin;
            }
            addView(childView, params);
            mChildViews.add(childView);
        }
    }

    @Override
    public void bind(HomeSection data, int position, int viewType) {


        final ArrayList<HomeSectionItem> items = data.mBody != null ? data.mBody.mItems : null;

        if (items != null) {
            // Binds at most as many items as there are children. Surplus items are skipped, and
            // children left without an item keep their earlier content.
            for (int i = 0; i < items.size(); i++) {
                if (i < mChildViews.size()) {
                    HomeProduct2ItemType4ChildView child = mChildViews.get(i);
                    if (child != null) {
                        child.bind(items.get(i));
                    }
                }
            }
        }
    }
}
