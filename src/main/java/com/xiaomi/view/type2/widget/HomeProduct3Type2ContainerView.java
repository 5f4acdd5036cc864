/*
 * Lays out a white horizontal row of three HomeProduct3ItemType2ChildView tiles and binds them
 * from a HomeSection. Each tile gets an equal share of the screen width after two divider gaps are
 * taken out. bind passes the section body's items to the tiles by position.
 */
package com.xiaomi.view.type2.widget;

import android.content.Context;
import android.graphics.Color;
import android.widget.LinearLayout;

import com.xiaomi.shop2.util.DensityUtil;
import com.xiaomi.shop2.util.ScreenInfo;
import com.xiaomi.view.type2.model.HomeSection;
import com.xiaomi.view.type.model.HomeSectionItem;
import com.xiaomi.view.type.utils.ImageAdapUtil;

import java.util.ArrayList;

public class HomeProduct3Type2ContainerView extends LinearLayout implements IHomeItemView {
    public static final int COLUMN_COUNT = 3;

    /**
     * Holds the tiles from left to right; position i in this list gets items.get(i) in bind.
     */
    private ArrayList<HomeProduct3ItemType2ChildView> mChildViews = new ArrayList<>();

    public HomeProduct3Type2ContainerView(Context context) {
        super(context);
        initView();
    }

    private void initView() {
        setBackgroundColor(Color.WHITE);
        int screenWidth = ScreenInfo.getInstance().getScreenWidth();
        ImageAdapUtil.ImageInfo info = ImageAdapUtil.calculate(screenWidth, 356, 656, 1080);
        int mImageViewWidth = info.width;
        int mImageViewHeight = info.height;

        int divider = DensityUtil.dip2px(2);
        // Example: 1080 px wide with two 2 dp dividers of 6 px gives (1080 - 12) / 3 = 356 px per
        // column.
        int childWidth = (screenWidth - divider * (COLUMN_COUNT - 1)) / COLUMN_COUNT;
        int childHeight = childWidth * mImageViewHeight / mImageViewWidth;

        for (int i = 0; i < COLUMN_COUNT; i++) {
            HomeProduct3ItemType2ChildView childView = new HomeProduct3ItemType2ChildView(getContext());
            LayoutParams childLayoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            childLayoutParams.width = childWidth;

            // Each tile except the last gets a right margin of one divider, which creates the gap
            // before the next tile.
            if (i < COLUMN_COUNT - 1) {
                childLayoutParams.rightMargin = divider;
            }

            addView(childView, childLayoutParams);
            mChildViews.add(childView);
        }
    }

    @Override
    public void bind(final HomeSection data, int position) {

        // A missing body or a null item list stops bind before any tile is touched.
        ArrayList<HomeSectionItem> items = null;
        if (data.mBody != null) {
            items = data.mBody.mItems;
        }

        if (items == null)
            return;

        // Only the first three items are shown. Extra items are ignored, and tiles with no
        // matching item keep their earlier content.
        for (int i = 0; i < items.size(); i++) {
            if (i < mChildViews.size()) {
                HomeProduct3ItemType2ChildView childView = mChildViews.get(i);
                if (childView != null)
                    childView.bind(items.get(i));
            }
        }
    }

}
