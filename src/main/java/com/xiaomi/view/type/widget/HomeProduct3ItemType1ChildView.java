/*
 * Shows one product as a white tile whose image size is computed from the screen width. A
 * small-picture helper and a tag-array helper share the tile. init inflates the layout, sizes the
 * image and creates both helpers. bind loads the picture, passes the item to both helpers, and
 * sets a click handler that calls PlainUtils.checkinActivityTransition with the image and its
 * current drawable before running the shared item-click handling.
 */
package com.xiaomi.view.type.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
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
import com.xiaomi.view.type.widget.hd.ViewHelperProductTagArray;

/**
 * DESC：单个商品，精品主题排布类型
 */
public class HomeProduct3ItemType1ChildView extends RelativeLayout {
    private ImageView mImage;
    private ViewHelperTPSmallPic mViewHelper;
    private ViewHelperProductTagArray mTagArrayHelper;

    public HomeProduct3ItemType1ChildView(Context context) {
        super(context);
        init(context);
    }

    private void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.listitem_home_product3view_type1, this);
        this.setBackgroundColor(Color.WHITE);
        mImage = (ImageView) this.findViewById(R.id.listitem_home_product3view_type1_image);

        int w = ScreenInfo.getInstance().getScreenWidth();
        // ImageAdapUtil returns the image width and height for this screen, and both values
        // replace any size set in the layout.
        ImageAdapUtil.ImageInfo result = ImageAdapUtil.calculate(w, 356, 356, 1080);
        int width = result.width;
        int height = result.height;

        RelativeLayout.LayoutParams rComp = (RelativeLayout.LayoutParams)mImage.getLayoutParams();
        if (rComp == null) {
            rComp = new RelativeLayout.LayoutParams(width,height);
            // Centering is added only to newly created params; params from the XML keep their own
            // rules.
            rComp.addRule(RelativeLayout.CENTER_HORIZONTAL);
        }
        rComp.width = width;
        rComp.height = height;
        mImage.setLayoutParams(rComp);

        mViewHelper = new ViewHelperTPSmallPic(this);
        mTagArrayHelper = new ViewHelperProductTagArray(this);
    }

    public void bind(final HomeSectionItem data) {
        ColorDrawable drawable;
        // One drawable serves as both the placeholder and the error image, so a failed load looks
        // the same as a pending one.
        drawable = new ColorDrawable(HomeThemeConstant.HOME_THEME_IMAGE_PLACE_HOLDER_COLOR);
        PicUtil.getInstance().load(data.mImageUrl)
            .tag("home_theme_image_group")
            .placeholder(drawable).error(drawable)
            .fit()
            .into(mImage);
        
        if (mViewHelper != null) {
            mViewHelper.setContent(data);        	
        }

        mTagArrayHelper.bind(data);

        this.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // The context is cast to Activity, so this tile needs an Activity context, and
                // data.mAction must be non-null when the tile is clicked. The transition call runs
                // before the item-click handling.
                PlainUtils.checkinActivityTransition(data.mAction.mPath,
                        (Activity)getContext(), mImage,
                        mImage.getDrawable(), data.mImageUrl);
                performItemClick(data);
            }
        });
    }

    private void performItemClick(HomeSectionItem data) {
        HomeThemeItemClick.performHomeSectionItemClick(getContext(), data);
    }
}
