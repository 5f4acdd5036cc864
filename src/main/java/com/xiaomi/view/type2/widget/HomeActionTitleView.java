/*
 * Shows a one-line action title for a home section and opens the section's first item when tapped.
 * bind reads only that first item: its title sets both the text and whether the whole view is
 * visible.
 */
package com.xiaomi.view.type2.widget;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.xiaomi.shop.view.type2.R;
import com.xiaomi.view.type2.model.HomeSection;
import com.xiaomi.view.type.model.HomeSectionItem;

public class HomeActionTitleView extends FrameLayout implements IHomeItemView {

    private TextView tv_actionTitle;

    public HomeActionTitleView(Context context) {
        super(context);
        initView(context);
    }

    private void initView(Context context) {
        // Inflates into this FrameLayout itself, so the title view becomes its child.
        LayoutInflater.from(context).inflate(R.layout.recycler_item_action_title, this);
        tv_actionTitle = (TextView) findViewById(R.id.tv_list_action_title);
    }

    @Override
    public void bind(HomeSection section, int pos) {
        // A null section, a missing body or no items leaves the previous text, visibility and
        // click listener in place.
        if (section == null || section.mBody == null || section.mBody.mItems == null
                || section.mBody.mItems.isEmpty()) {
            return;
        }
        // Only the first item is used, whatever the list size.
        final HomeSectionItem sectionItem  = section.mBody.mItems.get(0);
        if (sectionItem != null) {
            if (!TextUtils.isEmpty(sectionItem.mActionTitle)) {
                this.setVisibility(VISIBLE);
                tv_actionTitle.setText(sectionItem.mActionTitle);
            } else {
                this.setVisibility(GONE);
            }
        }
        // The listener is set even when the view is hidden or the item is null, and the item, null
        // included, is handed to the shared click handler.
        this.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                performItemClick(sectionItem);
            }
        });
    }

    private void performItemClick(final HomeSectionItem sectionItem) {
        HomeThemeItemClick.performHomeSectionItemClick(getContext(), sectionItem);
    }
}
