/*
 * Lays out a horizontal row of RankItemViewForMulti cards inside a LinearLayout created in code
 * rather than inflated. bind rebuilds the row from a HomeSection whenever the section has items,
 * replacing every earlier card. draw leaves the view unchanged.
 */
package com.xiaomi.view.type.widget;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.xiaomi.shop2.util.ArrayUtils;
import com.xiaomi.shop2.util.DensityUtil;
import com.xiaomi.shop2.util.ScreenInfo;
import com.xiaomi.view.type.model.HomeSection;
import com.xiaomi.view.type.model.HomeSectionItem;
import com.xiaomi.view.type.utils.RoundCornerUtils;

import java.util.ArrayList;

public class RankViewForMulti extends FrameLayout implements IHomeItemView {

    private LinearLayout mContentContainer;

    public RankViewForMulti(@NonNull Context context) {
        super(context);
        init();
    }

    public RankViewForMulti(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public RankViewForMulti(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        mContentContainer = new LinearLayout(getContext());
        mContentContainer.setOrientation(LinearLayout.HORIZONTAL);
        // This 6dp side padding is part of the 24dp that bind subtracts when it computes the card
        // width.
        mContentContainer.setPadding(DensityUtil.dip2px(6), 0, DensityUtil.dip2px(6), 0);
        addView(mContentContainer);
    }

    @Override
    public void bind(HomeSection data, int position, int total) {
        // Null data, a missing body or an empty item list leaves the row exactly as the previous
        // bind left it, with its cards and background.
        if (data != null && data.mBody != null && !ArrayUtils.checkArrayEmpty(data.mBody.mItems)) {
            if (!TextUtils.isEmpty(data.mBody.mBgColor)) {
                // Color.parseColor throws IllegalArgumentException for a color string it does not
                // recognize.
                mContentContainer.setBackgroundColor(Color.parseColor(data.mBody.mBgColor));
            } else {
                mContentContainer.setBackgroundColor(Color.TRANSPARENT);
            }
            mContentContainer.removeAllViews();
            ArrayList<HomeSectionItem> items = data.mBody.mItems;
            // The 24dp is the 6dp padding on each side plus two 6dp gaps, so three cards fill the
            // width exactly. If dip2px(24) returns 72, a 1080-pixel screen gives (1080 - 72) / 3 =
            // 336 pixels per card.
            int width = (ScreenInfo.getInstance().getScreenWidth() - DensityUtil.dip2px(24)) / 3;
            for (int i = 0; i < items.size(); i++) {
                HomeSectionItem item = items.get(i);
                RankItemViewForMulti rankItemViewForMulti = new RankItemViewForMulti(getContext());
                rankItemViewForMulti.setData(item);
                RoundCornerUtils.setViewRoundCorner(rankItemViewForMulti, DensityUtil.dip2px(8));
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(width, LinearLayout.LayoutParams.WRAP_CONTENT);
                if (i != 0) {
                    // Only cards after the first get a left gap, so there are two gaps for three
                    // cards.
                    layoutParams.leftMargin = DensityUtil.dip2px(6);
                }
                mContentContainer.addView(rankItemViewForMulti, layoutParams);
            }
        }
    }

    @Override
    public void draw(HomeSection data) {

    }
}
