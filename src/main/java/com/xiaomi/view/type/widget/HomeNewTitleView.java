/*
 * Shows a section title with an optional description line, stacked at the bottom of a vertical
 * layout at least 64dp tall. draw adds the description view only when the body has a description,
 * and bind fills in the texts, so draw must run before bind for a description to be shown.
 */
package com.xiaomi.view.type.widget;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.xiaomi.shop.view.type.R;
import com.xiaomi.shop2.util.DensityUtil;
import com.xiaomi.view.type.model.HomeSection;

public class HomeNewTitleView extends LinearLayout implements IHomeItemView {

    public HomeNewTitleView(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.listitem_home_newtitle, this);
        // The minimum height combined with bottom gravity keeps the title near the lower edge when
        // the content is shorter.
        setMinimumHeight(DensityUtil.dip2px(64));
        setGravity(Gravity.BOTTOM);
        setOrientation(LinearLayout.VERTICAL);
        mTitle = (TextView) findViewById(R.id.listitem_home_newtitleview_title);
    }

    /**
     * mTitle comes from the inflated layout. mDesc stays null until draw adds a description view.
     */
    private TextView mTitle;
    private TextView mDesc;

    @Override
    public void draw(HomeSection section) {

        if (!TextUtils.isEmpty(section.mBody.mTitleDesc)) {
            mDesc = new TextViewWithLine(getContext());
            LinearLayout.LayoutParams titledesclp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            // The description gets 3dp of space above and 12dp below.
            titledesclp.bottomMargin = DensityUtil.dip2px(12);
            titledesclp.topMargin = DensityUtil.dip2px(3);
            // mDesc refers to the view added by the latest draw call.
            addView(mDesc, titledesclp);
        }
    }

    @Override
    public void bind(HomeSection section, int sectionIndex, int itemIndex) {
        // A blank title leaves the earlier text in place instead of clearing it.
        if (null != section.mBody && !TextUtils.isEmpty(section.mBody.mTitleName)) {
            mTitle.setText(section.mBody.mTitleName);
        }

        // This needs mDesc from a draw call with the same non-empty description.
        if (null != section.mBody && !TextUtils.isEmpty(section.mBody.mTitleDesc)) {
            mDesc.setText(section.mBody.mTitleDesc);
        }

    }

}
