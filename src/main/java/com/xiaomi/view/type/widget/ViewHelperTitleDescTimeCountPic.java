/*
 * Holds the title, subtitle, date and favor text views of one card, and bind copies the matching
 * HomeSectionItem fields into them.
 */
package com.xiaomi.view.type.widget;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.xiaomi.shop.view.type.R;
import com.xiaomi.view.type.model.HomeSectionItem;

public class ViewHelperTitleDescTimeCountPic {
    private final Context mContext;
    private TextView mTitle;
    private TextView mSubTitle;
    private TextView mDateDesc;
    private TextView mFavorDesc;

    public ViewHelperTitleDescTimeCountPic(View view) {
        mContext = view.getContext();
        createView(view);
    }

    private void createView(View v) {
        // Views are looked up directly on the passed view, so it must contain all four ids. A
        // missing id is stored as null, and bind then throws a NullPointerException on it.
        mTitle = (TextView) v.findViewById(R.id.title);

        mSubTitle = (TextView) v.findViewById(R.id.sub_title);
        mDateDesc = (TextView) v.findViewById(R.id.date_desc);
        mFavorDesc = (TextView) v.findViewById(R.id.favor_desc);
    }

    public void bind(HomeSectionItem item) {
        mTitle.setText(item.mTitle);
        mSubTitle.setText(item.mDesc);
        mDateDesc.setText(item.mDateDesc);
        mFavorDesc.setText(item.mFavorDesc);
    }

}
