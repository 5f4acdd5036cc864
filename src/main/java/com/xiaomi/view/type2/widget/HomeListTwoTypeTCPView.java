package com.xiaomi.view.type2.widget;

import android.content.Context;
import android.graphics.Color;
import android.widget.LinearLayout;

import com.xiaomi.shop2.util.DensityUtil;
import com.xiaomi.shop2.util.ScreenInfo;
import com.xiaomi.view.type2.model.HomeSection;
import com.xiaomi.view.type2.model.HomeSectionItem;

import java.util.ArrayList;

/**
 * Two picture, title and description cells side by side whose widths follow
 * imgLeftWidthRatio : imgRightWidthRatio across the screen.
 */
public class HomeListTwoTypeTCPView extends LinearLayout implements IHomeItemView {

    protected ArrayList<HomePicContentDescVerticalView> mProductViews = new ArrayList<HomePicContentDescVerticalView>(2);
    protected int imgLeftWidthRatio = 1;
    protected int imgRightWidthRatio = 1;
    protected int imgHeightRatio = 1;

    public HomeListTwoTypeTCPView(Context context, int imgLeftWidthRatio, int imgRightWidthRatio, int imgHeightRatio) {
        super(context);
        this.imgLeftWidthRatio = imgLeftWidthRatio;
        this.imgRightWidthRatio = imgRightWidthRatio;
        this.imgHeightRatio = imgHeightRatio;
    }

    public void draw(HomeSection section) {
        setBackgroundColor(Color.WHITE);
        if (section.mBody == null || section.mBody.mItems == null) {
            return;
        }
        int screenWidth = ScreenInfo.getInstance().getScreenWidth();
        int gap = DensityUtil.dip2px(2.0f);
        int unit = (screenWidth - gap) / (imgLeftWidthRatio + imgRightWidthRatio);
        int height = imgHeightRatio * unit;
        int[] widths = {imgLeftWidthRatio * unit, screenWidth - gap - imgLeftWidthRatio * unit};
        for (int i = 0; i < widths.length; i++) {
            HomePicContentDescVerticalView view = new HomePicContentDescVerticalView(getContext(), widths[i], height);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(widths[i], LayoutParams.WRAP_CONTENT);
            lp.leftMargin = i == 0 ? 0 : gap;
            addView(view, lp);
            mProductViews.add(view);
        }
    }

    @Override
    public void bind(HomeSection section, int position) {
        // this list never calls draw: the first bind draws the card
        if (getChildCount() == 0) {
            draw(section);
        }
        ArrayList<HomeSectionItem> items = section.mBody == null ? null : section.mBody.mItems;
        if (items == null) {
            return;
        }
        for (int i = 0; i < items.size() && i < mProductViews.size(); i++) {
            mProductViews.get(i).bind(section.mViewType, items.get(i));
        }
    }
}
