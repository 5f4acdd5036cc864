/*
 * Shows a section title and, when the section has a description, an extra description line below
 * it. draw must run before bind: draw creates and adds the description view, and bind then sets
 * its text.
 */
package com.xiaomi.shop2.widget.home;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.xiaomi.shop.R;
import com.xiaomi.shop2.entity.HomeSection;
import com.xiaomi.shop2.util.DensityUtil;

public class HomeNewTitleView extends LinearLayout implements IHomeItemView {

    private TextView mTitle;
    private TextView mDesc;

    public HomeNewTitleView(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.listitem_home_newtitle, this);
        setMinimumHeight(DensityUtil.dip2px(64));
        // Bottom gravity pins the title and description to the bottom of the 64 dp minimum height.
        setGravity(Gravity.BOTTOM);
        setOrientation(VERTICAL);
        mTitle = (TextView) findViewById(R.id.listitem_home_newtitleview_title);
    }


    @Override
    public void draw(HomeSection data) {
        // Each call with a non-empty description adds another description view, and mDesc refers
        // to the newest one.
        if (!TextUtils.isEmpty(data.mBody.mTitleDesc)) {
            mDesc = new TextViewWithLine(getContext());
            LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            lp.bottomMargin = DensityUtil.dip2px(12);
            lp.topMargin = DensityUtil.dip2px(3);
            addView(mDesc, lp);
        }
    }

    @Override
    public void bind(HomeSection data, int position, int adapterCount) {
        // An empty title leaves the previous text in place.
        if (data.mBody != null && !TextUtils.isEmpty(data.mBody.mTitleName)) {
            mTitle.setText(data.mBody.mTitleName);
        }
        // mDesc is non-null only after draw has seen a non-empty description.
        if (data.mBody != null && !TextUtils.isEmpty(data.mBody.mTitleDesc)) {
            mDesc.setText(data.mBody.mTitleDesc);
        }
    }
}
