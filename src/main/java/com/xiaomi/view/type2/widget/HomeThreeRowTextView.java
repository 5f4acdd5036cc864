/*
 * Shows the first item of a home section's body as four text rows and makes the whole view
 * clickable. The constructor inflates the layout into this view once, so bind only sets text on
 * the found TextViews; clicks go to HomeThemeItemClick, which checks login before running the
 * item's action.
 */
package com.xiaomi.view.type2.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.xiaomi.shop.view.type2.R;
import com.xiaomi.view.type2.model.HomeSection;
import com.xiaomi.view.type.model.HomeSectionItem;

public class HomeThreeRowTextView extends LinearLayout implements IHomeItemView {
    private TextView mTitle, mSubTitle, mDateDesc, mFavorDesc;

    public HomeThreeRowTextView(Context context) {
        super(context);
        initView();
    }

    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.recycler_item_three_row_text, this);
        mTitle = (TextView) findViewById(R.id.title);
        mSubTitle = (TextView) findViewById(R.id.sub_title);
        mDateDesc = (TextView) findViewById(R.id.date_desc);
        mFavorDesc = (TextView) findViewById(R.id.favor_desc);
    }

    @Override
    public void bind(HomeSection homeSection, int index) {
        // An early return keeps the text and click listener from any earlier bind.
        if (dataIsNull(homeSection))
            return;
        // Only the first item is shown; index is ignored.
        final HomeSectionItem item = homeSection.mBody.mItems.get(0);
        mTitle.setText(item.mTitle);
        mSubTitle.setText(item.mDesc);
        mDateDesc.setText(item.mDateDesc);
        mFavorDesc.setText(item.mFavorDesc);
        // Each bind replaces the listener, so a click acts on the latest bound item.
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

    private boolean dataIsNull(HomeSection section) {
        // True when any level is missing or the list is empty, so get(0) cannot go out of range.
        return section == null || section.mBody == null || section.mBody.mItems == null || section.mBody.mItems.size() == 0;
    }

}
