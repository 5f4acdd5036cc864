/*
 * Shows a fixed inflated layout whose only bound behaviour is a click that opens the section's
 * first item.
 */
package com.xiaomi.view.type2.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.xiaomi.shop.view.type2.R;
import com.xiaomi.shop2.util.ArrayUtils;
import com.xiaomi.view.type2.model.HomeSection;
import com.xiaomi.view.type.model.HomeSectionItem;

public class HomeListOneType13View extends LinearLayout implements IHomeItemView {

    public HomeListOneType13View(Context context) {
        super(context);
        initView(context);
    }

    /**
     * The layout is inflated with this view as root. bind never changes what it draws.
     */
    private void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.recycler_item_one_type13,this);
    }

    @Override
    public void bind(HomeSection section, int position) {
        // When this check fails, any click listener from an earlier bind is cleared.
        if (section == null || section.mBody == null || ArrayUtils.checkArrayEmpty(section.mBody.mItems)) {
            setOnClickListener(null);
            return;
        }

        // Only the first item is used. A tap anywhere on the view hands it to HomeThemeItemClick
        // with the view's context.
        final HomeSectionItem item  = section.mBody.mItems.get(0);
        this.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                performItemClick(item);
            }
        });
    }

    private void performItemClick(HomeSectionItem item) {
        HomeThemeItemClick.performHomeSectionItemClick(getContext(), item);
    }
}
