/*
 * Shows one home-section item as an image box with a title, a subtitle and a progress bar, all
 * filled from a HomeSectionItem by bind. The constructor inflates the layout and fixes the image
 * box height. bind loads the image, sets the texts and the progress, and makes the whole view
 * clickable so a tap dispatches the item click.
 */
package com.xiaomi.view.type2.widget;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.xiaomi.shop.view.type2.R;
import com.xiaomi.shop2.util.PicUtil;
import com.xiaomi.view.type.model.HomeSectionItem;
import com.xiaomi.view.type2.model.HomeThemeConstant;

public class HomePicContentProgressView extends RelativeLayout {

    private RelativeLayout layout_img;
    private ImageView iv_product;
    private TextView tv_title;
    private TextView tv_subTitle;
    private ProgressBar mPgressBar;

    public HomePicContentProgressView(Context context, int width, int height) {
        super(context);
        initView(context, width, height);
    }

    private void initView(Context context, int width, int height) {
        LayoutInflater.from(context).inflate(R.layout.recycler_item_home_pic_content_progress, this);
        layout_img = (RelativeLayout) findViewById(R.id.layout_home_list_two_type7_img);
        iv_product = (ImageView) findViewById(R.id.iv_home_list_two_type7);
        tv_title = (TextView) findViewById(R.id.tv_home_list_two_type7_title);
        tv_subTitle = (TextView) findViewById(R.id.tv_home_list_two_type7_subTitle);
        mPgressBar = (ProgressBar) findViewById(R.id.pb_home_list_two_type7);
        // Whichever params are used, the box height ends up as the height argument, because the
        // assignment below replaces the fallback's initial value.
        LayoutParams layout_params = (RelativeLayout.LayoutParams) layout_img.getLayoutParams();
        if (layout_params == null) {
            layout_params = new LayoutParams(LayoutParams.MATCH_PARENT, width);
        }
        layout_params.height = height;
        layout_img.setLayoutParams(layout_params);
    }

    public void bind(final HomeSectionItem data) {
        if (data != null) {
            ColorDrawable placeHolder = new ColorDrawable(HomeThemeConstant.HOME_THEME_IMAGE_PLACE_HOLDER_COLOR);
            // The request tag and the placeholder, also used on error, are the ones every home
            // theme view uses.
            PicUtil.getInstance().load(data.mImageUrl)
                    .tag("home_theme_image_group")
                    .placeholder(placeHolder)
                    .error(placeHolder)
                    .fit()
                    .into(iv_product);
            // A null or empty title becomes an empty string, while the subtitle is passed through
            // unchanged.
            tv_title.setText(!TextUtils.isEmpty(data.mTitle) ? data.mTitle : "");
            tv_subTitle.setText(data.mSubTitle);
            // mProgress goes straight to the bar, whose maximum comes from the layout. ProgressBar
            // clamps values outside 0..max.
            mPgressBar.setProgress(data.mProgress);
        }

        // The listener is set even when data is null, and it then passes null on to the click
        // handler.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                performItemClick(data);
            }
        });
    }

    /**
     * Delegates to HomeThemeItemClick with this view's context.
     */
    private void performItemClick(HomeSectionItem item) {
        HomeThemeItemClick.performHomeSectionItemClick(getContext(), item);
    }
}
