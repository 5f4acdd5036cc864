/*
 * Shows one product card built from a home section's first item: a large image with the product
 * name, an optional brief, price fields and a tag image. init inflates the layout and binds the
 * price fonts, and bind fills the views or, when the section has no items, loads a default
 * picture. A tap hands the path, the image view and its current drawable to
 * PlainUtils.checkinActivityTransition before running the common item click.
 */
package com.xiaomi.view.type2.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.xiaomi.shop.view.type2.R;
import com.xiaomi.shop2.util.FontUtils;
import com.xiaomi.shop2.util.PicUtil;
import com.xiaomi.shop2.util.ScreenInfo;
import com.xiaomi.view.type2.model.HomeSection;
import com.xiaomi.view.type.model.HomeSectionItem;
import com.xiaomi.view.type2.model.HomeThemeConstant;
import com.xiaomi.view.type.utils.PlainUtils;
import com.xiaomi.view.type2.utils.PriceRegUtils;
import com.xiaomi.view.type.widget.HomeProductTagImageHelper;

public class HomeSquareLeftImageRightTextView extends LinearLayout implements IHomeItemView {

    private ImageView mTopImage;
    private TextView mBottomTitle;
    private TextView mBottomSubTitle;
    private TextView tv_productPrice;
    private TextView tv_productPriceQi;
    private TextView tv_productMarketPrice;
    private HomeProductTagImageHelper mTagImageHelper;

    public HomeSquareLeftImageRightTextView(Context context) {
        super(context);
        init(context);
    }

    private void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.recycler_item_left_image_right_text, this);
        mTopImage = (ImageView) findViewById(R.id.top_image);
        // The image is at least half the screen width tall, for example 540 px on a 1080 px
        // screen.
        mTopImage.setMinimumHeight(ScreenInfo.getInstance().getScreenWidth() / 2);
        mBottomTitle = (TextView) findViewById(R.id.bottom_title);
        mBottomSubTitle = (TextView) findViewById(R.id.bottom_sub_title);
        View vw_price = findViewById(R.id.layout_viewhelper_price);
        tv_productPrice = (TextView) vw_price.findViewById(R.id.tv_viewhelper_price);
        tv_productPrice.setTag(com.xiaomi.shop2.R.id.normal_bar_view, true);
        tv_productPriceQi = (TextView) vw_price.findViewById(R.id.tv_viewhelper_price_qi);
        tv_productMarketPrice = (TextView) vw_price.findViewById(R.id.tv_viewhelper_marketprice);
        mTagImageHelper = new HomeProductTagImageHelper(this);
        FontUtils.bindPrice(tv_productPrice);
        FontUtils.bindPrice(tv_productMarketPrice);
    }

    @Override
    public void bind(final HomeSection section, int position) {
        if (dataIsNull(section)) {
            // Empty data only swaps the image; texts, prices and the click listener keep whatever
            // the previous bind set.
            PicUtil.getInstance().load(R.drawable.default_pic_large).
                    placeholder(R.color.bg_image_placeholder).
                    error(R.color.bg_image_placeholder).
                    into(mTopImage);
            return;
        }
        final HomeSectionItem item = section.mBody.mItems.get(0);
        ColorDrawable placeholderDrawable = new ColorDrawable(HomeThemeConstant.HOME_THEME_IMAGE_PLACE_HOLDER_COLOR);
        PicUtil.getInstance().load(item.mImageUrl).
                placeholder(placeholderDrawable).
                error(placeholderDrawable).
                into(mTopImage);

        mBottomTitle.setText(item.mProductName);
        // An empty brief hides the subtitle line; otherwise it is shown and filled.
        if (TextUtils.isEmpty(item.mProductBrief)) {
            mBottomSubTitle.setVisibility(GONE);
        } else {
            mBottomSubTitle.setVisibility(VISIBLE);
            mBottomSubTitle.setText(item.mProductBrief);
        }

        PriceRegUtils.setHomePriceInfo(tv_productPrice, tv_productMarketPrice,
                tv_productPriceQi, item);
        mTagImageHelper.bind(item);

        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Requires the view's context to be an Activity, because it is cast here; the
                // image's current drawable is passed along with its URL.
                PlainUtils.checkinActivityTransition(item.mAction.mPath, (Activity) getContext(),
                        mTopImage, mTopImage.getDrawable(), item.mImageUrl);

                performItemClick(item);
            }
        });
    }

    private void performItemClick(HomeSectionItem item) {
        HomeThemeItemClick.performHomeSectionItemClick(getContext(), item);
    }

    private boolean dataIsNull(HomeSection section) {
        // True for a null section, body or item list, or for an empty list.
        return section == null ||
                section.mBody == null ||
                section.mBody.mItems == null ||
                section.mBody.mItems.size() == 0;
    }
}
