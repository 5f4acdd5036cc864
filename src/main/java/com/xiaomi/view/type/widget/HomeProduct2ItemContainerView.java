/*
 * Lays out a horizontal row of two product cells and feeds section items into them. draw must run
 * before bind: it sizes the row from the screen width and creates the two
 * HomeProduct2ItemChildView children, keeping them in mChildViews. bind then hands item i to child
 * i. If draw returned early because the section had no item list, no children exist and bind does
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

public class HomeProduct2ItemContainerView extends LinearLayout implements IHomeItemView {

    private ArrayList<HomeProduct2ItemChildView> mChildViews = new ArrayList<HomeProduct2ItemChildView>();

    public static final int COLUMN_COUNT = 2;


    public HomeProduct2ItemContainerView(Context context) {
        super(context);
    }

    @Override
    public void draw(HomeSection data) {
        // The row itself is transparent, and each child paints its own white background.
        setBackgroundColor(Color.TRANSPARENT);

        final ArrayList<HomeSectionItem> items = data.mBody != null ? data.mBody.mItems : null;
        if (items == null) return;


        final int screenWidth = ScreenInfo.getInstance().getScreenWidth();
        ImageAdapUtil.ImageInfo imageInfo = ImageAdapUtil.calculate(screenWidth, 534, 744, 1080);
        final int width = imageInfo.width;
        final int height = imageInfo.height;
        final int rightMargin = DensityUtil.dip2px(4);
        final int bottom_margin = DensityUtil.dip2px(4);
        // Each column gets half of the screen width minus one margin. For example, with a 1080 px
        // screen and a 12 px margin this is (1080 - 12) / 2 = 534.
        final int tmpWidth = (screenWidth - rightMargin) / COLUMN_COUNT;
        // Scales the computed image height to the column width, multiplying before dividing to
        // keep integer precision. A 500 by 700 result with a 534 px column gives 700 * 534 / 500 =
        // 747.
        final int tmpHeight = height * tmpWidth / width;
        ViewGroup.LayoutParams containerParams = getLayoutParams();
        if (containerParams == null) {
            containerParams = new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        }
        setLayoutParams(containerParams);
        // The row is kept at least one scaled cell tall, even before its children measure.
        setMinimumHeight(tmpHeight);

        for (int i = 0; i < COLUMN_COUNT; i++) {
            HomeProduct2ItemChildView childView = new HomeProduct2ItemChildView(this.getContext());
            LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            params.width = tmpWidth;
            // Each child is shorter than the row minimum by the bottom margin, which leaves that
            // gap under every cell.
            params.height = tmpHeight - bottom_margin;

            // This condition holds for every index in the loop, so both columns get the right
            // margin.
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
            // Only as many items are bound as there are children. Extra items are ignored, and
            // when items are fewer, the remaining children keep whatever they showed before.
            for (int i = 0; i < items.size(); i++) {
                if (i < mChildViews.size()) {
                    HomeProduct2ItemChildView child = mChildViews.get(i);
                    if (child != null) {
                        child.bind(data.mViewType, items.get(i));
                    }
                }
            }
        }
    }
}
