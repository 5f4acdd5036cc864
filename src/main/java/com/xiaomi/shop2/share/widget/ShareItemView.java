/*
 * Builds one share grid cell in code: a 42dp square icon centered at the top with a centered grey
 * 12sp title below it, both filled from a ShareViewItem by bind().
 */
package com.xiaomi.shop2.share.widget;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.xiaomi.shop2.share.ViewUtil;
import com.xiaomi.shop2.share.entity.ShareViewItem;
import com.xiaomi.shop2.util.DensityUtil;

public class ShareItemView extends RelativeLayout {
    private ImageView mIcon;
    private TextView mTitle;

    private int mIconID;

    public ShareItemView(Context context) {
        super(context);
        init();
    }

    private void init() {

        mIcon = new ImageView(getContext());
        // A generated id is needed because the title's RelativeLayout BELOW rule refers to the
        // icon by id.
        mIconID = ViewUtil.generateViewId();
        mIcon.setId(mIconID);

        LayoutParams iconLp = new LayoutParams(DensityUtil.dip2px(42),
                DensityUtil.dip2px(42));
        iconLp.addRule(CENTER_HORIZONTAL);
        iconLp.topMargin = DensityUtil.dip2px(6);
        addView(mIcon, iconLp);

        mTitle = new TextView(getContext());
        mTitle.setGravity(Gravity.CENTER);
        mTitle.setTextSize(12);
        mTitle.setTextColor(Color.parseColor("#797979"));
        LayoutParams titleLp = new LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        );
        titleLp.topMargin = DensityUtil.dip2px(6);
        // Places the title 6dp under the icon instead of at the top of the cell, where it would
        // overlap the icon.
        titleLp.addRule(RelativeLayout.BELOW, mIconID);
        addView(mTitle, titleLp);

        // Sets a floor of 82dp on the cell height, whatever the size of its title.
        setMinimumHeight(DensityUtil.dip2px(82));
    }

    public void bind(ShareViewItem data) {
        // bind replaces both the icon and the text, so a reused cell shows only the new item's
        // data.
        mIcon.setImageResource(data.mIconRes);
        mTitle.setText(data.mText);
    }
}
