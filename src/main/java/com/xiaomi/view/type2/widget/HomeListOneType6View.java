/*
 * Shows one item as an image with a title, date text and favour text, and makes the whole view
 * open that item. The constructor inflates the layout and finds the four views. bind fills them
 * from the section's first item.
 */
package com.xiaomi.view.type2.widget;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.xiaomi.shop.view.type2.R;
import com.xiaomi.shop2.util.PicUtil;
import com.xiaomi.view.type2.model.HomeSection;
import com.xiaomi.view.type.model.HomeSectionItem;
import com.xiaomi.view.type2.model.HomeThemeConstant;

public class HomeListOneType6View extends LinearLayout implements IHomeItemView {

    private ImageView iv_product;
    private TextView tv_title;
    private TextView tv_dateDesc;
    private TextView tv_favorDesc;

    public HomeListOneType6View(Context context) {
        super(context);
        initView(context);
    }

    private void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.recycler_item_one_type6, this);

        iv_product = (ImageView) findViewById(R.id.iv_list_one_type6);
        tv_title = (TextView) findViewById(R.id.tv_list_one_type6_title);
        tv_dateDesc = (TextView) findViewById(R.id.tv_list_one_type6_dateDesc);
        tv_favorDesc = (TextView) findViewById(R.id.tv_list_one_type6_favor);
    }

    @Override
    public void bind(HomeSection section, int position) {
        // A null section or a section without items returns early.
        if (section == null || section.mBody == null || section.mBody.mItems == null
                || section.mBody.mItems.isEmpty()) return;

        final HomeSectionItem sectionItem = section.mBody.mItems.get(0);

        ColorDrawable placeholder = new ColorDrawable(HomeThemeConstant.HOME_THEME_IMAGE_PLACE_HOLDER_COLOR);
        // No fit() is requested here, so the picture is not resized to the view's bounds and is
        // scaled only by the image view's own settings.
        PicUtil.getInstance().load(sectionItem.mImageUrl)
                .tag("home_theme_image_group")
                .placeholder(placeholder)
                .error(placeholder)
                .into(iv_product);

        // The texts come straight from the item, so a null field shows as empty text.
        tv_title.setText(sectionItem.mTitle);
        tv_dateDesc.setText(sectionItem.mDateDesc);
        tv_favorDesc.setText(sectionItem.mFavorDesc);

        // Each bind replaces the previous listener, so a reused view opens the item it currently
        // shows.
        this.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                performItemClick(sectionItem);
            }
        });
    }

    private void performItemClick(HomeSectionItem item) {
        HomeThemeItemClick.performHomeSectionItemClick(getContext(), item);
    }
}
