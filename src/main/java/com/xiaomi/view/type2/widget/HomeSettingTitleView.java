/*
 * Shows a section heading from the first item's category title and, when that item carries an
 * action, makes the whole row tap through to HomeThemeItemClick. All three constructors inflate
 * the same layout through init, which only looks up the title TextView.
 */
package com.xiaomi.view.type2.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.xiaomi.shop.view.type2.R;
import com.xiaomi.shop2.util.ArrayUtils;
import com.xiaomi.view.type2.model.HomeSection;
import com.xiaomi.view.type.model.HomeSectionItem;

public class HomeSettingTitleView extends RelativeLayout implements IHomeItemView {

    private TextView mTitleNameTx;

    public HomeSettingTitleView(Context context) {
        super(context);
        init(context, null, 0);
    }

    public HomeSettingTitleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs, 0);
    }

    public HomeSettingTitleView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs, defStyle);
    }


    private void init(Context context, AttributeSet attrs, int defStyle) {
        inflate(context, R.layout.recycler_item_home_setting_title, this);
        mTitleNameTx = (TextView) findViewById(R.id.listitem_home_setting_title);
    }

    @Override
    public void bind(HomeSection section, int position) {
        // A body without items returns early, leaving the previous title and click state
        // untouched.
        if (section.mBody == null
                || ArrayUtils.checkArrayEmpty(section.mBody.mItems)) {
            return;
        }
        final HomeSectionItem item = section.mBody.mItems.get(0);
        String title = item.mCategoryTitleName;
        mTitleNameTx.setText(title);
        // Null, empty or whitespace-only titles hide the TextView so it takes no space.
        if (TextUtils.isEmpty(title) || TextUtils.isEmpty(title.trim())) {
            mTitleNameTx.setVisibility(GONE);
        } else {
            mTitleNameTx.setVisibility(VISIBLE);
        }

        // Without an action the row is disabled and loses any listener from a previous bind, since
        // the same view can be rebound.
        if (item.mAction == null || item.mAction.isEmpty()) {
            this.setEnabled(false);
            this.setClickable(false);
            this.setOnClickListener(null);
        } else {
            this.setEnabled(true);
            this.setClickable(true);
            this.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    performItemClick(item);
                }
            });
        }
    }

    private void performItemClick(HomeSectionItem item) {
        HomeThemeItemClick.performHomeSectionItemClick(getContext(), item);
    }

}
