/*
 * Shows a tappable title row using the first item's mActionTitle and hides itself when that title
 * is empty. Taps on the row go to HomeThemeItemClick with that item.
 */
package com.xiaomi.view.type.widget;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.xiaomi.shop.view.type.R;
import com.xiaomi.view.type.model.HomeSection;
import com.xiaomi.view.type.model.HomeSectionItem;

public class HomeActionTitleView extends FrameLayout implements IHomeItemView {

    private TextView tv_actionTitle;
    public HomeActionTitleView(Context context) {
        super(context);
        initView(context);
    }

    private void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.listitem_action_title,this);
        tv_actionTitle = findViewById(R.id.tv_list_action_title);
    }

    @Override
    public void bind(HomeSection section, int index, int otherColSize) {
        // Without a non-empty item list, nothing changes: neither the visibility nor any earlier
        // click listener.
        if (section != null && section.mBody != null && section.mBody.mItems != null
                && !section.mBody.mItems.isEmpty()) {
            final HomeSectionItem sectionItem = section.mBody.mItems.get(0);
            // A null first item leaves visibility as it was, but the listener below is still
            // attached with that null item.
            if (sectionItem != null) {
                if (!TextUtils.isEmpty(sectionItem.mActionTitle)) {
                    setVisibility(VISIBLE);
                    tv_actionTitle.setText(sectionItem.mActionTitle);
                } else {
                    // GONE collapses the row; only a later bind with a non-empty title makes it
                    // visible again.
                    setVisibility(GONE);
                }
            }

            setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    performItemClick(sectionItem);
                }
            });
        }
    }

    @Override
    public void draw(HomeSection section) {

    }

    private void performItemClick(HomeSectionItem item) {
        HomeThemeItemClick.performHomeSectionItemClick(getContext(), item);
    }

}
