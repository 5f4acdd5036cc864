/*
 * Binds a section's body, not an item from its list, into one event card: an image, the title,
 * separate month and day text, and a price block. Tapping the card runs the body's action through
 * HomeThemeItemClick. The image size is fixed once in init from ImageAdapUtil.calculate with the
 * screen width. setHomePriceInfo is public and static, so it can fill the price, market price and
 * qi views for any three text views and any section, not only this view's.
 */
package com.xiaomi.view.type.widget.hd;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.xiaomi.shop.view.type.R;
import com.xiaomi.shop2.util.FontUtils;
import com.xiaomi.shop2.util.PicUtil;
import com.xiaomi.shop2.util.ScreenInfo;
import com.xiaomi.view.type.model.HomeSection;
import com.xiaomi.view.type.model.HomeSectionBody;
import com.xiaomi.view.type.model.HomeThemeConstant;
import com.xiaomi.view.type.utils.ImageAdapUtil;
import com.xiaomi.view.type.utils.PriceRegUtils;
import com.xiaomi.view.type.widget.HomeThemeItemClick;
import com.xiaomi.view.type.widget.IHomeItemView;

public class HDListOneType17View extends RelativeLayout implements IHomeItemView {

    private TextView mPriceMarket;
    private ImageView mImage;
    private TextView mTitle;
    private TextView mPriceRright;
    private TextView mPriceQiRight;
    private TextView mMonthTx;
    private TextView mDayTx;
    private int mBtnColor;

    public HDListOneType17View(Context context) {
        super(context);
        init(context);
    }

    private void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.listitem_list_one_type17, this);
        mImage = (ImageView) findViewById(R.id.viewtype_list_one_type17_image);
        mTitle = (TextView) findViewById(R.id.viewhelper_big_tcp_title);
        View priceLayout = findViewById(R.id.viewhelper_price_layout_right);
        mPriceRright = (TextView) priceLayout.findViewById(R.id.tv_viewhelper_price);
        mPriceRright.setTag(67108864, Boolean.TRUE);
        mPriceQiRight = (TextView) priceLayout.findViewById(R.id.tv_viewhelper_price_qi);
        mPriceMarket = (TextView) priceLayout.findViewById(R.id.tv_viewhelper_marketprice);
        mMonthTx = (TextView) findViewById(R.id.viewtype_list_one_type17_monthtv);
        mDayTx = (TextView) findViewById(R.id.viewtype_list_one_type17_daytv);

        // The size depends only on the screen width and fixed numbers, so it is worked out once
        // here instead of on every bind.
        ImageAdapUtil.ImageInfo imgInfo = ImageAdapUtil.calculate(ScreenInfo.getInstance().getScreenWidth(),
                300, 300,
                1080);
        LayoutParams params = (LayoutParams) mImage.getLayoutParams();
        if (params == null) {
            params = new LayoutParams(imgInfo.width, imgInfo.height);
        }
        params.width = imgInfo.width;
        params.height = imgInfo.height;
        FontUtils.bindPrice(mPriceRright);
        FontUtils.bindPrice(mPriceMarket);
    }

    @Override
    public void bind(final HomeSection data, int position, int count) {
        // data must be non-null, because only its body is checked. A null body leaves the card
        // unchanged.
        HomeSectionBody itemData = data.mBody;
        if (itemData != null) {
            ColorDrawable placeDrawable = new ColorDrawable(HomeThemeConstant.HOME_THEME_IMAGE_PLACE_HOLDER_COLOR);
            if (itemData != null) {
                // Color.parseColor throws IllegalArgumentException on an unrecognised string. An
                // empty or unrecognised value keeps the previous background.
                if (!TextUtils.isEmpty(data.mBody.mBgColor)) {
                    try {
                        int bgColor = Color.parseColor(data.mBody.mBgColor);
                        if (getBackground() != null && getBackground() instanceof ColorDrawable) {
                            if (((ColorDrawable) getBackground()).getColor() != bgColor) {
                                setBackgroundColor(bgColor);
                            }
                        } else {
                            setBackgroundColor(bgColor);
                        }
                    } catch (IllegalArgumentException e) {
                        // keep the previous background
                    }
                }
                // The same color drawable covers both loading and failure, and the request is
                // tagged with a fixed group name.
                PicUtil.getInstance().load(itemData.mImageUrl).tag("home_theme_image_group")
                        .placeholder(placeDrawable)
                        .error(placeDrawable).fit().into(mImage);
                mTitle.setText(!TextUtils.isEmpty(itemData.mProductName) ? itemData.mProductName : "");
                // Month and day are set straight from the body, without the empty-string fallback
                // used for the title.
                mMonthTx.setText(itemData.special_event_time_month);
                mDayTx.setText(itemData.special_event_time_day);
                setHomePriceInfo(mPriceRright, mPriceMarket, mPriceQiRight, data);
                this.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The listener holds the whole section, and the click reads mBody.mAction
                        // when tapped, not when bound.
                        performItemClick(data);
                    }
                });
            }
        }
    }

    private void performItemClick(HomeSection data) {
        HomeThemeItemClick.handleAction(getContext(), data.mBody.mAction, "");
    }

    @Override
    public void draw(HomeSection data) {

    }

    public static void setHomePriceInfo(TextView priceText, TextView marketPriceText, TextView qiText, HomeSection data) {
        // If any view or the section is null, all three views stay untouched. data.mBody is not
        // checked here, so it must be non-null.
        if (priceText == null || marketPriceText == null || qiText == null || data == null) {
            return;
        }
        // When checkPriceValid accepts the price, the price text is a fixed escaped symbol
        // followed by the raw price string. The qi view's visibility then depends on showPriceQi
        // alone.
        if (PriceRegUtils.checkPriceValid(data.mBody.mProductPrice)) {
            priceText.setText("\u00a5" + data.mBody.mProductPrice);

            if (data.mBody.showPriceQi) {
                qiText.setVisibility(VISIBLE);
            } else {
                // GONE takes the qi view out of the layout, while the invalid-price branch below
                // uses INVISIBLE, which keeps its space.
                qiText.setVisibility(GONE);
            }

            if (PriceRegUtils.checkShowMarketPrice(data.mBody.mProductPrice, data.mBody.mProductMarketPrice)) {
                marketPriceText.setVisibility(VISIBLE);
                marketPriceText.setText("\u00a5" + data.mBody.mProductMarketPrice);
            } else {
                // INVISIBLE keeps the market price's space, so hiding it does not shift the rest
                // of the row.
                marketPriceText.setVisibility(View.INVISIBLE);
            }
        } else {
            // An invalid price blanks the price text and hides the qi and market price views,
            // keeping their space.
            priceText.setText("");
            qiText.setVisibility(View.INVISIBLE);
            marketPriceText.setVisibility(View.INVISIBLE);
        }
    }
}
