/*
 * Renders a picture cell: one sized image plus content that a ViewHelperTPSmallPic fills from the
 * item. The constructor inflates the layout, sizes the image from the screen width and then builds
 * the helper over this view after inflation. bind loads the picture, hands the item to the helper
 * and installs a click handler. A click first calls PlainUtils.checkinActivityTransition with the
 * image, then the shared item click.
 */
package com.xiaomi.view.type.widget;

import android.app.Activity;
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
import com.xiaomi.view.type.utils.PlainUtils;

public class HomeProduct2ItemType4ChildView extends RelativeLayout {


    private ImageView mImage;
    private ViewHelperTPSmallPic mViewHelper;

    public HomeProduct2ItemType4ChildView(Context context) {
        super(context);
        init(context);
    }

    private void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.listitem_home_product2view_type5, this);

        mImage = (ImageView) findViewById(R.id.listitem_home_product2view_type5_image);
        // The image size is computed once, at construction, from the screen width.
        ImageAdapUtil.ImageInfo imageInfo = ImageAdapUtil.calculate(ScreenInfo.getInstance().getScreenWidth(), 537, 303, 1080);
        final int width = imageInfo.width;
        final int height = imageInfo.height;
        // Inflated params are reused when present. New centered ones are created only if the
        // layout gave none, and the size is then overwritten either way.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mImage.getLayoutParams();
        if (layoutParams == null) {
            layoutParams = new RelativeLayout.LayoutParams(width, height);
            layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        }

        layoutParams.width = width;
        layoutParams.height = height;
        mImage.setLayoutParams(layoutParams);

        mViewHelper = new ViewHelperTPSmallPic(this);
    }

    public void bind(final HomeSectionItem data) {
        // The same color drawable is shown while loading and after a failed load.
        ColorDrawable errorDrawable = new ColorDrawable(HomeThemeConstant.HOME_THEME_IMAGE_PLACE_HOLDER_COLOR);
        PicUtil.getInstance().load(data.mImageUrl)
                .tag("home_theme_image_group")
                .placeholder(errorDrawable)
                .error(errorDrawable)
                .fit()
                .into(mImage);

        if (mViewHelper != null) {
            mViewHelper.setContent(data);
        }

        // The host context must be an Activity and data.mAction must be non-null by click time,
        // because the handler casts the first and dereferences the second.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {

                // The drawable is read at click time, so if the picture has not finished loading
                // it is the placeholder color.
                PlainUtils.checkinActivityTransition(data.mAction.mPath, (Activity) getContext(), mImage, mImage.getDrawable(), data.mImageUrl);
                performItemClick(data);
            }
        });
    }

    private void performItemClick(HomeSectionItem data) {

        HomeThemeItemClick.performHomeSectionItemClick(getContext(), data);
    }
}
