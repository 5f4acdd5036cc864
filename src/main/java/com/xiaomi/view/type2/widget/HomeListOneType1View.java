/*
 * Shows one item as a full-width image whose height follows a width-to-height ratio given at
 * construction. Big-picture text comes from ViewHelperTCPBigPic and tags from
 * HomeProductTagImageHelper. bind loads the first item's image and passes the item to both
 * helpers. On a tap it records an activity transition from the image, then opens the item.
 */
package com.xiaomi.view.type2.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.xiaomi.shop.view.type2.R;
import com.xiaomi.shop2.util.PicUtil;
import com.xiaomi.shop2.util.ScreenInfo;
import com.xiaomi.view.type2.model.HomeSection;
import com.xiaomi.view.type.model.HomeSectionItem;
import com.xiaomi.view.type2.model.HomeThemeConstant;
import com.xiaomi.view.type.utils.PlainUtils;
import com.xiaomi.view.type.widget.HomeProductTagImageHelper;

public class HomeListOneType1View extends RelativeLayout implements IHomeItemView {

    private ImageView iv_product;
    private ViewHelperTCPBigPic viewHelperTCPBigPic;
    private HomeProductTagImageHelper mTagImageHelper;

    /**
     * Both ratio parts default to 1, giving a square image. The constructor only replaces them
     * with positive values, so the height division never divides by zero.
     */
    private int imgWidthRatio = 1;
    private int imgHeightRatio = 1;

    public HomeListOneType1View(Context context, int imgWidthRatio, int imgHeightRatio) {
        super(context);
        if (imgWidthRatio > 0) {
            this.imgWidthRatio = imgWidthRatio;
        }

        if (imgHeightRatio > 0) {
            this.imgHeightRatio = imgHeightRatio;
        }

        initView(context, this.imgWidthRatio, this.imgHeightRatio);
    }

    private void initView(Context context, int imgWidthRatio, int imgHeightRatio) {
        // Inflating with this view as root returns this view, so itemView is the same object the
        // tag helper receives.
        View itemView = LayoutInflater.from(context).inflate(R.layout.recycler_item_one_type1, this);
        iv_product = (ImageView) findViewById(R.id.iv_list_one_type1_product);

        int screenWidth = ScreenInfo.getInstance().getScreenWidth();

        RelativeLayout.LayoutParams params = (LayoutParams) iv_product.getLayoutParams();
        if (params == null) {
            params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, screenWidth * imgHeightRatio / imgWidthRatio);
        }
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        // The height is the screen width times the height part, divided by the width part. For
        // example, a 1080 px screen with a 2:1 ratio gives 1080*1/2 = 540 px.
        params.height = screenWidth * imgHeightRatio / imgWidthRatio;

        viewHelperTCPBigPic = new ViewHelperTCPBigPic(itemView);
        mTagImageHelper = new HomeProductTagImageHelper(this);
    }

    @Override
    public void bind(HomeSection section, int position) {
        if (section == null || section.mBody == null || section.mBody.mItems == null
                || section.mBody.mItems.isEmpty()) return;

        final HomeSectionItem item = section.mBody.mItems.get(0);
        // A null first item also ends the bind, leaving the earlier content and listener in place.
        if (item == null) return;

        ColorDrawable placeholder = new ColorDrawable(HomeThemeConstant.HOME_THEME_IMAGE_PLACE_HOLDER_COLOR);

        PicUtil.getInstance().load(item.mImageUrl)
                .tag("home_theme_image_group")
                .placeholder(placeholder)
                .error(placeholder)
                .fit()
                .into(iv_product);

        this.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // getContext() must be an Activity here, or the cast throws, and item.mAction must
                // be non-null. The transition gets the product image, its drawable at tap time and
                // the image URL before the item is opened.
                PlainUtils.checkinActivityTransition(item.mAction.mPath, (Activity)getContext(), iv_product, iv_product.getDrawable(), item.mImageUrl);
                performItemClick(item);
            }
        });

        viewHelperTCPBigPic.setContent(item);
        mTagImageHelper.bind(item);
    }

    private void performItemClick(HomeSectionItem item) {
        HomeThemeItemClick.performHomeSectionItemClick(getContext(), item);
    }
}
