package com.xiaomi.view.type.widget;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.xiaomi.shop2.util.DensityUtil;
import com.xiaomi.view.type.model.HomeSection;
import com.xiaomi.view.type.model.HomeSectionItem;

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

    @Override
    public void draw(HomeSection data) {
    }

    @Override
    public void bind(HomeSection data, int position, int count) {
        bindItems(data.mBody == null ? null : data.mBody.mItems);
    }

    /** bind's work, for the sections of both card sets (view.type2's row extends this one). */
    protected void bindItems(ArrayList<HomeSectionItem> items) {
        removeAllViews();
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
                    onItemClick(item);
                }
            });
            addView(label, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        }
    }

    /** A tap on a label opens its item; each card set opens it in its own way. */
    protected void onItemClick(HomeSectionItem item) {
        HomeThemeItemClick.performHomeSectionItemClick(getContext(), item);
    }
}
