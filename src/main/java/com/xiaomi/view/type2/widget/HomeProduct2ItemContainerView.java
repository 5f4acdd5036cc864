/*
 * Lays out a row of two HomeProduct2ItemChildView tiles and binds them from a HomeSection.
 * initView computes the tile size once from the screen width and a 4dp gap, creates both children
 * at that size and keeps them in mChildViews. bind maps section items onto those children by
 * index.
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
import com.xiaomi.view.type.utils.ImageAdapUtil.ImageInfo;

import java.util.ArrayList;

public class HomeProduct2ItemContainerView extends LinearLayout implements IHomeItemView {

    public static final int COLUMN_COUNT = 2;
    /**
     * Children are held in creation order, which is also the order items are bound in.
     */
    private ArrayList<HomeProduct2ItemChildView> mChildViews = new ArrayList<HomeProduct2ItemChildView>();

    public HomeProduct2ItemContainerView(Context context) {
        super(context);

        initView();
    }

    private void initView() {
        setBackgroundColor(Color.TRANSPARENT);
        int screenWidth = ScreenInfo.getInstance().getScreenWidth();
        

        // 2对多的图片策略
        int orignalImageWidth = 534;
        int orignalImageHeight = 744;
        int bgWidth = 1080;
        // Only the ratio of the returned width and height matters below, because the tile height
        // is derived by scaling that ratio to the tile width.
        ImageInfo info = ImageAdapUtil.calculate(screenWidth, orignalImageWidth, orignalImageHeight, bgWidth);
        int aspectWidth = info.width;
        int aspectHeight = info.height;

        // 计算间距
        int column_space = DensityUtil.dip2px(4);
        int line_space = DensityUtil.dip2px(4);

        // 根据比例对container 设置宽高
        int width = (screenWidth - column_space) / COLUMN_COUNT;
        int heightBeforeGap = (aspectHeight * width) / aspectWidth;
        int height = heightBeforeGap;
        // The row is at least one tile height tall even before its children are measured.
        setMinimumHeight(heightBeforeGap);

        // 创建多个子View

        for (int i = 0; i < COLUMN_COUNT; i++) {
            HomeProduct2ItemChildView child = new HomeProduct2ItemChildView(getContext());
            LinearLayout.LayoutParams child_params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                    LayoutParams.WRAP_CONTENT);
            child_params.width = width;
            // Each child is line_space shorter than the row height, which leaves that much
            // vertical gap.
            child_params.height = height - line_space;
            if (i < (COLUMN_COUNT)) {
                child_params.rightMargin = column_space;
            }
            addView(child, child_params);
            mChildViews.add(child);
        }

    }

    @Override
    public void bind(final HomeSection section_data, int pos) {

        // section_data must be non-null, while a null body or item list binds nothing. Items past
        // the child count are ignored, and with fewer items the extra children keep what they
        // showed before.
        ArrayList<HomeSectionItem> items = null;
        if (section_data.mBody != null) {
            items = section_data.mBody.mItems;
        }
        if (items != null) {
            for (int i = 0; i < items.size(); i++) {
                if (i < mChildViews.size()) {
                    HomeProduct2ItemChildView view = mChildViews.get(i);
                    if (view != null) {
                        view.bind(section_data.mViewType, items.get(i));
                    }
                }
            }
        }
    }
}
