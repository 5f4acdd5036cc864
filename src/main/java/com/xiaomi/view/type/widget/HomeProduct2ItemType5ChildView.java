/*
 * Renders a picture cell from the type5 layout: one sized image plus content that a
 * ViewHelperTPSmallPic fills from the item. The constructor inflates the layout, creates the
 * helper over the inflated view and sizes the image from the screen width. bind loads the picture
 * into the image, passes the item to the helper and sets a click handler that forwards the item to
 * HomeThemeItemClick.
 */
package com.xiaomi.view.type.widget;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.xiaomi.shop.view.type.R;
import com.xiaomi.shop2.util.PicUtil;
import com.xiaomi.shop2.util.ScreenInfo;
import com.xiaomi.view.type.model.HomeSectionItem;
import com.xiaomi.view.type.model.HomeThemeConstant;
import com.xiaomi.view.type.utils.ImageAdapUtil;

public class HomeProduct2ItemType5ChildView extends RelativeLayout {


    private ImageView mImage;
    private ViewHelperTPSmallPic viewHelper;

    public HomeProduct2ItemType5ChildView(Context context) {
        super(context);
        init(context);
    }

    private void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.listitem_home_product2view_type5, this);

        // The helper receives this view only after inflation, so the layout's children already
        // exist when it is built.
        viewHelper = new ViewHelperTPSmallPic(this);
        mImage = (ImageView) findViewById(R.id.listitem_home_product2view_type5_image);


        // The image size is computed once, at construction, from the screen width and fixed
        // numbers.
        ImageAdapUtil.ImageInfo imageInfo = ImageAdapUtil.calculate(ScreenInfo.getInstance().getScreenWidth(), 537, 303, 1080);
        final int width = imageInfo.width;
        final int height = imageInfo.height;
        // Inflated params are kept if present. Only when they are missing are new ones created and
        // centered, and width and height are set in both cases.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mImage.getLayoutParams();
        if (layoutParams == null) {
            layoutParams = new RelativeLayout.LayoutParams(width, height);
            layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        }

        layoutParams.width = width;
        layoutParams.height = height;
        mImage.setLayoutParams(layoutParams);


    }

    public void bind(final HomeSectionItem data) {
        // One ColorDrawable is used for both the placeholder and the error state.
        ColorDrawable errorDrawable = new ColorDrawable(HomeThemeConstant.HOME_THEME_IMAGE_PLACE_HOLDER_COLOR);
        PicUtil.getInstance().load(data.mImageUrl)
                .tag("home_theme_image_group")
                .placeholder(errorDrawable)
                .error(errorDrawable)
                .fit()
                .into(mImage);

        if (viewHelper != null) {
            viewHelper.setContent(data);
        }

        // Unlike the type 4 cell, a click here goes straight to the shared item click, with no
        // transition call. Each bind replaces the listener, so it acts on the latest item.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                performItemClick(data);
            }
        });
    }

    private void performItemClick(HomeSectionItem data) {

        HomeThemeItemClick.performHomeSectionItemClick(getContext(), data);
    }
}
