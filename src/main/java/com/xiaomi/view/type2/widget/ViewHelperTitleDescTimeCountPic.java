/*
 * Caches four text views of an item layout once at construction, then fills them from a
 * HomeSectionItem's title, description, date and favor text on each bind, so one instance serves
 * repeated binds of the same view.
 */
package com.xiaomi.view.type2.widget;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.xiaomi.shop.view.type2.R;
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

    private void createView(View view) {
        mTitle = (TextView) view.findViewById(R.id.title);
        mSubTitle = (TextView) view.findViewById(R.id.sub_title);
        mDateDesc = (TextView) view.findViewById(R.id.date_desc);
        mFavorDesc = (TextView) view.findViewById(R.id.favor_desc);
    }

    /**
     * Each call overwrites all four texts, so nothing from a previously bound item remains; it
     * relies on the layout holding all four ids found at construction.
     */
    public void bind(HomeSectionItem item) {
        mTitle.setText(item.mTitle);
        mSubTitle.setText(item.mDesc);
        mDateDesc.setText(item.mDateDesc);
        mFavorDesc.setText(item.mFavorDesc);
    }
}
