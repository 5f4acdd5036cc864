/*
 * Builds a tile with an image, a title, a subtitle and a progress bar, sets the image block to a
 * caller-given height, fills the widgets from a HomeSectionItem in bind, and sends clicks on the
 * whole tile to HomeThemeItemClick.
 */
package com.xiaomi.view.type.widget;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.xiaomi.shop.view.type.R;
import com.xiaomi.shop2.util.PicUtil;
import com.xiaomi.view.type.model.HomeSectionItem;
import com.xiaomi.view.type.model.HomeThemeConstant;

public class HomePicContentProgressView extends RelativeLayout {
    private ImageView iv_product;
    private TextView tv_title;
    private TextView tv_subTitle;
    private RelativeLayout layout_img;
    private ProgressBar mPgressBar;

    public HomePicContentProgressView(Context context, int ScreenWidth, int height) {
        super(context);
        initView(context, ScreenWidth, height);
    }

    private void initView(Context context, int ScreenWidth, int height) {
        LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.listitem_home_pic_content_progress, this);

        layout_img = (RelativeLayout)findViewById(R.id.layout_home_list_two_type7_img);
        iv_product = (ImageView) findViewById(R.id.iv_home_list_two_type7);
        tv_title = (TextView) findViewById(R.id.tv_home_list_two_type7_title);
        tv_subTitle = (TextView) findViewById(R.id.tv_home_list_two_type7_subTitle);
        mPgressBar = (ProgressBar) findViewById(R.id.pb_home_list_two_type7);

        // LayoutParams here means RelativeLayout.LayoutParams, so the cast requires layout_img's
        // parent to be a RelativeLayout. The ScreenWidth height in the fallback is overwritten
        // right after.
        LayoutParams imgLayoutParams = (LayoutParams) layout_img.getLayoutParams();
        if (imgLayoutParams == null) {
            imgLayoutParams = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ScreenWidth);
        }
        imgLayoutParams.height = height;
        layout_img.setLayoutParams(imgLayoutParams);
    }

    public void bind(final HomeSectionItem data){
        if (data != null) {
            ColorDrawable drawable = new ColorDrawable(HomeThemeConstant.HOME_THEME_IMAGE_PLACE_HOLDER_COLOR);//灰色背景
            PicUtil.getInstance().load(data.mImageUrl).tag("home_theme_image_group").placeholder(drawable).error(drawable).fit().into(iv_product);
            // A null or empty title shows as empty text. The subtitle is passed exactly as it is.
            tv_title.setText(!TextUtils.isEmpty(data.mTitle)? data.mTitle:"");
            tv_subTitle.setText(data.mSubTitle);
            // ProgressBar clamps the value to between 0 and the bar's max.
            mPgressBar.setProgress(data.mProgress);
        }
        // The listener is set even when data is null, and then a click passes null to
        // performItemClick.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                performItemClick(data);
            }
        });
    }

    private void performItemClick(HomeSectionItem item) {
        HomeThemeItemClick.performHomeSectionItemClick(getContext(), item);
    }
}
