/*
 * Shows the first item of a home section as a card with its image, product name, an optional
 * brief, price fields and tag images. Clicking the card starts a transition from the image, then
 * runs the shared item click handling. The constructor inflates the layout and caches the child
 * views once. Each bind fills those cached views, and when the section has no items it only resets
 * the image to a default picture.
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

public class HomeSquareLeftTextRightImageView extends LinearLayout implements IHomeItemView {

    private HomeProductTagImageHelper mTagImageHelper;

    private ImageView mTopImage;
    private TextView mBottomTitle;
    private TextView tv_productPrice;
    private TextView tv_productPriceQi;
    private TextView tv_productMarketPrice;
    private TextView mBottomSubTitle;

    public HomeSquareLeftTextRightImageView(Context context) {
        super(context);
        init(context);
    }

    private void init(Context context) {

        LayoutInflater.from(context).inflate(R.layout.recycler_item_left_text_right_image, HomeSquareLeftTextRightImageView.this);
        mTopImage = (ImageView) findViewById(R.id.top_image);
        // The image reserves half the screen width as its height before any picture arrives, so a
        // 1080 px wide screen gives it at least 540 px.
        mTopImage.setMinimumHeight(ScreenInfo.getInstance().getScreenWidth() / 2);
        mBottomTitle = (TextView) findViewById(R.id.bottom_title);

        // The three price views are looked up inside the nested price layout rather than on this
        // view, so their ids only need to be unique within that sub-layout.
        View priceLayout = findViewById(R.id.layout_viewhelper_price);
        tv_productPrice = (TextView) priceLayout.findViewById(R.id.tv_viewhelper_price);
        tv_productPrice.setTag(67108864, true);
        tv_productPriceQi = (TextView) priceLayout.findViewById(R.id.tv_viewhelper_price_qi);
        tv_productMarketPrice = (TextView) priceLayout.findViewById(R.id.tv_viewhelper_marketprice);

        mBottomSubTitle = (TextView) findViewById(R.id.bottom_sub_title);
        mTagImageHelper = new HomeProductTagImageHelper(this);
        FontUtils.bindPrice(tv_productPrice);
        FontUtils.bindPrice(tv_productMarketPrice);
    }

    @Override
    public void bind(final HomeSection data, int postion) {
        // On empty data only the image is reset, so the title, subtitle, prices, tags and click
        // listener keep whatever an earlier bind set.
        if (dataIsNull(data)) {
            PicUtil.getInstance().load(R.drawable.default_pic_large)
                    .into(mTopImage);
            return;
        }
        
        // Only the first item of the section is shown, and any further items are ignored.
        final HomeSectionItem item = data.mBody.mItems.get(0);

        // The same drawable serves as placeholder and error image, so a failed load looks the same
        // as a pending one.
        ColorDrawable placeHolder = new ColorDrawable(HomeThemeConstant.HOME_THEME_IMAGE_PLACE_HOLDER_COLOR);
        PicUtil.getInstance().load(item.mImageUrl)
                .placeholder(placeHolder)
                .error(placeHolder)
                .into(mTopImage);

        mBottomTitle.setText(item.mProductName);

        // GONE rather than empty text lets the subtitle take no space when the item has no brief.
        if (TextUtils.isEmpty(item.mProductBrief)) {
            mBottomSubTitle.setVisibility(View.GONE);
        } else {
            mBottomSubTitle.setVisibility(View.VISIBLE);
            mBottomSubTitle.setText(item.mProductBrief);
        }

        PriceRegUtils.setHomePriceInfo(tv_productPrice, tv_productMarketPrice,
                tv_productPriceQi, item);
        mTagImageHelper.bind(item);

        // Each bind replaces the listener, so a click always uses the item from the latest
        // non-empty bind. The context is cast to Activity, so this view must be created with an
        // Activity context.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The transition gets the image view and its current drawable before the item
                // click is handled.
                PlainUtils.checkinActivityTransition(
                        item.mAction.mPath, 
                        (Activity)getContext(), 
                        mTopImage, 
                        mTopImage.getDrawable(), 
                        item.mImageUrl);
                performItemClick(item);
            }
        });
    }
    
    private void performItemClick(HomeSectionItem item) {
        HomeThemeItemClick.performHomeSectionItemClick(getContext(), item);
    }

    /**
     * True for a missing section, body or item list, or an empty list. The checks run in that
     * order, so each field is read only after its parent has been found non-null.
     */
    private boolean dataIsNull(HomeSection data) {
        return  data == null 
                || data.mBody == null
                || data.mBody.mItems == null
                || data.mBody.mItems.size() == 0;
    }
}
