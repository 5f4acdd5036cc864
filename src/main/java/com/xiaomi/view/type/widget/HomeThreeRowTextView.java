/*
 * Renders a home-page section as one clickable card of four text lines taken from the section's
 * first item. bind fills the title, description, date and favor texts, then sets a click listener
 * that hands that item to HomeThemeItemClick. draw(HomeSection) does nothing, so all content
 * arrives through bind.
 */
package com.xiaomi.view.type.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.xiaomi.shop.view.type.R;
import com.xiaomi.view.type.model.HomeSection;
import com.xiaomi.view.type.model.HomeSectionItem;

public class HomeThreeRowTextView extends LinearLayout implements IHomeItemView {
    private TextView mTitle;
    private TextView mSubTitle;
    private TextView mDateDesc;
    private TextView mFavorDesc;

    public HomeThreeRowTextView(Context context) {
        super(context);
        initView();
    }

    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.listitem_three_row_text, this);

        mTitle = findViewById(R.id.title);
        mSubTitle = findViewById(R.id.sub_title);
        mDateDesc = findViewById(R.id.date_desc);
        mFavorDesc = findViewById(R.id.favor_desc);
    }

    @Override
    public void bind(HomeSection section, int position, int oldTotalOffset) {
        // A null section, a missing body or an empty item list returns early without touching the
        // views.
        if (dataIsNull(section)) {
            return;
        }
        // Only the first item is shown; any later items in the list are ignored.
        final HomeSectionItem item = section.mBody.mItems.get(0);
        mTitle.setText(item.mTitle);
        mSubTitle.setText(item.mDesc);
        mDateDesc.setText(item.mDateDesc);
        mFavorDesc.setText(item.mFavorDesc);
        // The listener captures this item, so a recycled view that is bound again gets a new
        // listener for the new item.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                performItemClick(item);
            }
        });
    }

    /**
     * 执行点击
     */
    private void performItemClick(HomeSectionItem item) {
        HomeThemeItemClick.performHomeSectionItemClick(getContext(), item);
    }
    /**
     * 数据是否为空
     * */
    private boolean dataIsNull(HomeSection section){
        return section == null || section.mBody == null || section.mBody.mItems == null || section.mBody.mItems.size() == 0;
    }

    @Override
    public void draw(HomeSection dynamicData) {

    }
}
