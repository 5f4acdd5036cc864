/*
 * Shows a single item as a fixed-size image next to text and tag content handled by two helpers.
 * The constructor inflates the layout and sizes and places the image from ImageAdapUtil's result
 * for the screen width. It then builds ViewHelperTCPSmallPic and HomeProductTagImageHelper on this
 * view. bind loads the first item's image, hands the same item to both helpers and makes the whole
 * view open it.
 */
package com.xiaomi.view.type2.widget;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.xiaomi.shop.view.type2.R;
import com.xiaomi.shop2.util.DensityUtil;
import com.xiaomi.shop2.util.PicUtil;
import com.xiaomi.shop2.util.ScreenInfo;
import com.xiaomi.view.type2.model.HomeSection;
import com.xiaomi.view.type.model.HomeSectionItem;
import com.xiaomi.view.type2.model.HomeThemeConstant;
import com.xiaomi.view.type.utils.ImageAdapUtil;
import com.xiaomi.view.type.widget.HomeProductTagImageHelper;

public class HomeListOneType11View extends RelativeLayout implements IHomeItemView {
    private ImageView mImage;
    private ViewHelperTCPSmallPic mViewHelper;
    private HomeProductTagImageHelper mTagImageHelper;

    public HomeListOneType11View(Context context) {
        super(context);
        init(context);
    }

    private void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.recycler_item_home_listone_type11, this);
        mImage = (ImageView) this.findViewById(R.id.listitem_home_listone_type11_image);

        ImageAdapUtil.ImageInfo imageInfo = ImageAdapUtil.calculate(ScreenInfo.getInstance().getScreenWidth(), 450, 450, 1080);
        // Existing params are reused when the layout file supplies them, and new ones are made
        // only when it does not. Either way they are applied with setLayoutParams below.
        LayoutParams layoutParams = (LayoutParams) mImage.getLayoutParams();
        if (layoutParams == null) {
            layoutParams = new LayoutParams(imageInfo.width, imageInfo.height);
        }
        // The image is centred vertically and gets a 16 dp right margin, converted to pixels for
        // the device's density.
        layoutParams.addRule(CENTER_VERTICAL);
        layoutParams.setMargins(0, 0, DensityUtil.dip2px(16), 0);
        layoutParams.width = imageInfo.width;
        layoutParams.height = imageInfo.height;
        mImage.setLayoutParams(layoutParams);

        mViewHelper = new ViewHelperTCPSmallPic(this);
        mTagImageHelper = new HomeProductTagImageHelper(this);
    }

    @Override
    public void bind(HomeSection section, int position) {
        if (section.mBody == null) {
            return;
        }

        // An empty item list changes nothing, so a reused view keeps its old image, helper content
        // and click listener.
        if (section.mBody.mItems.size() > 0) {
            final HomeSectionItem itemData = section.mBody.mItems.get(0);

            ColorDrawable placeholder = new ColorDrawable(HomeThemeConstant.HOME_THEME_IMAGE_PLACE_HOLDER_COLOR);
            // The tag puts the request in the home_theme_image_group. fit() waits for the image
            // view's size and scales the picture to fit it.
            PicUtil.getInstance().load(itemData.mImageUrl)
                    .tag("home_theme_image_group")
                    .placeholder(placeholder)
                    .error(placeholder)
                    .fit()
                    .into(mImage);
            mViewHelper.setContent(itemData);
            mTagImageHelper.bind(itemData);

            this.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    performItemClick(itemData);
                }
            });
        }
    }

    private void performItemClick(HomeSectionItem item) {
        HomeThemeItemClick.performHomeSectionItemClick(getContext(), item);
    }
}
