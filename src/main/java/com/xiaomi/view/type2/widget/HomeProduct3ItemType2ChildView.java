/*
 * Builds one product tile for a three-column home row from a HomeSectionItem. The constructor
 * inflates the tile layout, sets the image size from the screen width, and creates the two
 * helpers. Later calls to bind load the item image, pass the item to both helpers and set a click
 * listener. A click first runs PlainUtils.checkinActivityTransition with the image view and its
 * current drawable, then sends the item to HomeThemeItemClick. The fields set in init must exist
 * before bind runs.
 */
package com.xiaomi.view.type2.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.xiaomi.shop.view.type2.R;
import com.xiaomi.shop2.util.PicUtil;
import com.xiaomi.shop2.util.ScreenInfo;
import com.xiaomi.view.type.model.HomeSectionItem;
import com.xiaomi.view.type2.model.HomeThemeConstant;
import com.xiaomi.view.type.utils.ImageAdapUtil;
import com.xiaomi.view.type.utils.PlainUtils;
import com.xiaomi.view.type.widget.HomeProductTagImageHelper;

public class HomeProduct3ItemType2ChildView extends RelativeLayout {

    private ImageView mImage;
    private HomeProductTagImageHelper mTagHelper;
    private ViewHelperTPSmallPic mViewHelper;

    public HomeProduct3ItemType2ChildView(Context context) {
        super(context);
        init(context);
    }

    private void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.recycler_item_home_product3view_type1, this);

        mImage = (ImageView) findViewById(R.id.listitem_home_product3view_type1_image);
        // The reference values are 356 by 475 against a base of 1080, and the screen width is the
        // input. Only the width and height of the result are used, and they are written onto the
        // image view below.
        ImageAdapUtil.ImageInfo info = ImageAdapUtil.calculate(ScreenInfo.getInstance().getScreenWidth(), 356,
                475, 1080);
        int mImageViewWidth = info.width;
        int mImageViewHeight = info.height;
        RelativeLayout.LayoutParams layoutParams = (LayoutParams) mImage.getLayoutParams();
        // New params are built, centred horizontally, only when the inflated image has none. In
        // both cases the width and height are overwritten on the next two lines.
        if (layoutParams == null) {
            layoutParams = new LayoutParams(mImageViewWidth, mImageViewHeight);
            layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        }
        layoutParams.width = mImageViewWidth;
        layoutParams.height = mImageViewHeight;
        mImage.setLayoutParams(layoutParams);
        mViewHelper = new ViewHelperTPSmallPic(this);
        mTagHelper = new HomeProductTagImageHelper(this);
    }

    public void bind(final HomeSectionItem data) {

        ColorDrawable cd = new ColorDrawable(HomeThemeConstant.HOME_THEME_IMAGE_PLACE_HOLDER_COLOR);
        // One ColorDrawable serves as both the placeholder and the error image, so a slow or
        // failed load shows the theme placeholder colour.
        PicUtil.getInstance().load(data.mImageUrl).tag("home_theme_image_group").placeholder(cd).error(cd).fit().into(mImage);

        if (mViewHelper != null)
            mViewHelper.setContent(data);

        mTagHelper.bind(data);

        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The context is cast to Activity, so the tile must be created with an Activity
                // context. data.mAction must not be null when the tile is clicked.
                PlainUtils.checkinActivityTransition(data.mAction.mPath, (Activity) getContext(), mImage, mImage.getDrawable(),
                        data.mImageUrl);
                performItemClick(data);
            }
        });

    }

    private void performItemClick(HomeSectionItem item) {
        HomeThemeItemClick.performHomeSectionItemClick(getContext(), item);
    }

}
