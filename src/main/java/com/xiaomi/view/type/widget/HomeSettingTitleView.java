/*
 * Shows the title row of a home section, taken from the section's first item, and makes the row
 * open that item's action when it has one. All three constructors go through init, which inflates
 * the layout and keeps a reference to the title text view. bind then fills that view each time a
 * section is attached. A whitespace-only title hides the text, and an empty action turns the row
 * into plain, non-clickable text. draw does nothing.
 */
package com.xiaomi.view.type.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.xiaomi.shop.view.type.R;
import com.xiaomi.shop2.util.ArrayUtils;
import com.xiaomi.view.type.model.HomeAction;
import com.xiaomi.view.type.model.HomeSection;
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

    /**
     * Runs once per instance from every constructor, so mTitleNameTx is set before bind can be
     * called.
     */
    private void init(Context context, AttributeSet attrs, int defStyle) {
        inflate(context, R.layout.listitem_home_setting_title, this);
        mTitleNameTx = (TextView) findViewById(R.id.listitem_home_setting_title);
    }

    @Override
    public void bind(HomeSection data, int position, int allCount) {
        // With no body or no items, bind returns early and the view keeps whatever title and click
        // state an earlier bind gave it.
        if (data.mBody == null || ArrayUtils.checkArrayEmpty(data.mBody.mItems))
            return;
        // Declared final so the click listener below can capture this exact item.
        final HomeSectionItem item = data.mBody.mItems.get(0);
        String titleName = item.mCategoryTitleName;
        mTitleNameTx.setText(titleName);
        // A title like "   " trims to empty and is hidden the same way as a null or empty one.
        if (TextUtils.isEmpty(titleName) || TextUtils.isEmpty(titleName.trim()))
            mTitleNameTx.setVisibility(View.GONE);
        else
            mTitleNameTx.setVisibility(View.VISIBLE);

        HomeAction action = item.mAction;
        // Clearing the listener as well as disabling matters for reused views: a row bound earlier
        // to an item with an action would otherwise keep its old click handler.
        if (action == null || action.isEmpty()) {
            setEnabled(false);
            setClickable(false);
            setOnClickListener(null);
        } else {
            setEnabled(true);
            setClickable(true);
            setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    performItemClick(item);
                }
            });
        }
    }
    
    private void performItemClick(HomeSectionItem item){
        HomeThemeItemClick.performHomeSectionItemClick(getContext(), item);
    }

    @Override
    public void draw(HomeSection data) {

    }
}
