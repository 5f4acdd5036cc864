/*
 * Shows a section title with an optional description below it. The constructor inflates the title
 * layout and makes the view a bottom-aligned vertical stack at least 64dp tall. It then appends a
 * TextViewWithLine for the description, with 3dp above and 12dp below. bind updates the title when
 * one is given and shows the description only when it is non-empty.
 */
package com.xiaomi.view.type2.widget;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.xiaomi.shop.view.type2.R;
import com.xiaomi.shop2.util.DensityUtil;
import com.xiaomi.view.type2.model.HomeSection;

public class HomeNewTitleView extends LinearLayout implements IHomeItemView {

    private TextView mTitle;
    private TextView mDesc;

    public HomeNewTitleView(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.recycler_item_home_newtitle, this);
        setMinimumHeight(DensityUtil.dip2px(64));
        setGravity(Gravity.BOTTOM);
        setOrientation(VERTICAL);
        mTitle = (TextView) findViewById(R.id.listitem_home_newtitleview_title);
        // The description view is built in code and added after inflation, so it sits below the
        // inflated title.
        mDesc = new TextViewWithLine(getContext());
        LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        params.bottomMargin = DensityUtil.dip2px(12);
        params.topMargin = DensityUtil.dip2px(3);
        addView(mDesc, params);
    }

    @Override
    public void bind(HomeSection data, int heightPos) {
        // A missing or empty title keeps the previous text. A missing description is hidden
        // instead.
        if (data.mBody != null && !TextUtils.isEmpty(data.mBody.mTitleName)) {
            mTitle.setText(data.mBody.mTitleName);
        }
        if (data.mBody != null && !TextUtils.isEmpty(data.mBody.mTitleDesc)) {
            mDesc.setText(data.mBody.mTitleDesc);
            mDesc.setVisibility(View.VISIBLE);
        } else {
            mDesc.setVisibility(View.GONE);
        }
    }

}
