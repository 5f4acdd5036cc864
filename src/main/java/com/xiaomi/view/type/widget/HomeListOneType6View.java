/*
 * Shows the first item of a section as one row with a picture, a title, a date text and a favorite
 * text. Tapping anywhere on the row runs the item's click handling.
 */
package com.xiaomi.view.type.widget;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.xiaomi.shop.view.type.R;
import com.xiaomi.shop2.util.PicUtil;
import com.xiaomi.view.type.model.HomeSection;
import com.xiaomi.view.type.model.HomeSectionItem;
import com.xiaomi.view.type.model.HomeThemeConstant;

/**
 * 描述：首页 一列模式 版式6(1行)
 */
public class HomeListOneType6View extends LinearLayout implements IHomeItemView {
    private ImageView iv_product;//产品图片
    private TextView tv_title;  //产品信息标题
    private TextView tv_dateDesc;  //日期描述
    private TextView tv_favorDesc;  //喜欢描述


    public HomeListOneType6View(Context context) {
        super(context);
        initView(context);
    }

    /**
     * 描述：初始化View控件id
     */
    private void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.listitem_one_type6, this);
        iv_product = (ImageView) findViewById(R.id.iv_list_one_type6); // 产品的图片
        tv_title = (TextView) findViewById(R.id.tv_list_one_type6_title);  //产品信息标题
        tv_dateDesc = (TextView) findViewById(R.id.tv_list_one_type6_dateDesc);//日期描述
        tv_favorDesc = (TextView) findViewById(R.id.tv_list_one_type6_favor); //喜欢描述

    }

    @Override
    public void bind(HomeSection Section, int pos, int size) {
        if (null == Section || null == Section.mBody || null == Section.mBody.mItems
                || Section.mBody.mItems.isEmpty()) return;
        // Only the first item is used; bind returns early when the section, body or item list is
        // missing or empty.
        final HomeSectionItem item = Section.mBody.mItems.get(0);
        //绑定图片
        ColorDrawable placeHolder = new ColorDrawable(HomeThemeConstant.HOME_THEME_IMAGE_PLACE_HOLDER_COLOR);
        // The placeholder covers both loading and failure, and the request shares the home image
        // group tag.
        PicUtil.getInstance().load(item.mImageUrl)
                .tag("home_theme_image_group")
                .placeholder(placeHolder)  // 占位图
                .error(placeHolder)
                .into(iv_product);
        // The item's texts are set directly, with no fallback for empty values.
        tv_title.setText(item.mTitle); //产品信息标题
        tv_dateDesc.setText(item.mDateDesc); //日期描述
        tv_favorDesc.setText(item.mFavorDesc);//喜欢描述
        //设置点击事件
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                performItemClick(item);
            }
        });
    }

    /**
     * 描述：首页 item 点击事件
     */
    private void performItemClick(HomeSectionItem item) {
        HomeThemeItemClick.performHomeSectionItemClick(getContext(), item);
    }

    @Override
    public void draw(HomeSection homeSection) {

    }
}
