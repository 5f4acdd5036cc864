package com.xiaomi.view.type2.widget;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.xiaomi.shop2.util.DensityUtil;
import com.xiaomi.view.type2.model.HomeSection;
import com.xiaomi.view.type2.model.HomeSectionItem;

import java.util.ArrayList;

/**
 * Label row ("list_label"): one cell per item with its label title and content; a tap opens the
 * item.
 */
public class HomeLabelView extends LinearLayout implements IHomeItemView {

    public HomeLabelView(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
        setBackgroundColor(Color.WHITE);
        int padding = DensityUtil.dip2px(10F);
        setPadding(padding, padding, padding, padding);
    }

    public void draw(HomeSection data) {
    }

    @Override
    public void bind(HomeSection data, int position) {
        removeAllViews();
        ArrayList<HomeSectionItem> items = data.mBody == null ? null : data.mBody.mItems;
        if (items == null) {
            return;
        }
        for (final HomeSectionItem item : items) {
            TextView label = new TextView(getContext());
            label.setGravity(Gravity.CENTER);
            label.setSingleLine(true);
            label.setEllipsize(TextUtils.TruncateAt.END);
            label.setText(TextUtils.isEmpty(item.mLabelContent) ? item.mLabelTitle
                    : (TextUtils.isEmpty(item.mLabelTitle) ? "" : item.mLabelTitle + " ") + item.mLabelContent);
            label.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    HomeThemeItemClick.performHomeSectionItemClick(getContext(), item);
                }
            });
            addView(label, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        }
    }
}
