/*
 * Binds the first item of a section into a single product card: an image that may be a GIF, the
 * title, the brief, a price block, an action button and tag views. Tapping the card sends that
 * item to HomeThemeItemClick. The button colors start from resources in the constructor and are
 * replaced only when a section supplies both button color strings. Because of that, they carry
 * over between binds. bind passes the button color to the price helper and also tints the button
 * background with it.
 */
package com.xiaomi.view.type.widget.hd;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.xiaomi.shop.glide.GlideConfig;
import com.xiaomi.shop.view.type.R;
import com.xiaomi.shop2.util.DensityUtil;
import com.xiaomi.shop2.util.FontUtils;
import com.xiaomi.shop2.util.PicUtil;
import com.xiaomi.shop2.util.ScreenInfo;
import com.xiaomi.view.type.model.HomeSection;
import com.xiaomi.view.type.model.HomeSectionItem;
import com.xiaomi.view.type.model.HomeThemeConstant;
import com.xiaomi.view.type.utils.PriceRegUtils;
import com.xiaomi.view.type.widget.HomeProductTagImageHelper;
import com.xiaomi.view.type.widget.HomeThemeItemClick;
import com.xiaomi.view.type.widget.IHomeItemView;

public class HDListOneType14View extends RelativeLayout implements IHomeItemView {

    private static final int PIC_WIDTH_RATIO  = 1044;
    private static final int PIC_HEIGHT_RATIO = 654;
    private TextView         mBrief;
    private TextView         mPriceMarket;
    private ImageView        mImage;
    private TextView         mBtnTxt;
    private TextView         mTitle;
    private TextView         mPriceRright;
    private TextView         mPriceQiRight;
    private HomeProductTagImageHelper mTagImageHelper;
    private ViewHelperProductTagArray mTagArrayHelper;
    /**
     * These fields keep their values between binds, so a section without button colors reuses the
     * last parsed ones.
     */
    private int              mBtnColor;
    private int              mBtnTxtColor;

    public HDListOneType14View(Context context) {
        super(context);
        init(context);
        mBtnColor = getResources().getColor(R.color.btn_buy_red);
        mBtnTxtColor = getResources().getColor(R.color.home_text_color_white);
    }

    private void init(Context context) {

        LayoutInflater.from(context).inflate(R.layout.listitem_list_one_type14, this);
        int padding = DensityUtil.dip2px(6);
        // The 6dp padding on each side matches the 12dp taken from the screen width when the image
        // is sized below.
        setPadding(padding, 0, padding, 0);
        mImage = (ImageView) findViewById(R.id.iv_list_one_type14_product);

        mTitle = (TextView) findViewById(R.id.viewhelper_big_tcp_title);
        mBrief = (TextView) findViewById(R.id.viewhelper_big_tcp_brief);
        View priceLayout = findViewById(R.id.viewhelper_price_layout_right);
        mPriceRright = (TextView) priceLayout.findViewById(R.id.tv_viewhelper_price);
        mPriceRright.setTag(67108864, Boolean.TRUE);
        mPriceQiRight = (TextView) priceLayout.findViewById(R.id.tv_viewhelper_price_qi);
        mPriceMarket = (TextView) priceLayout.findViewById(R.id.tv_viewhelper_marketprice);
        mBtnTxt = (TextView) findViewById(R.id.tv_HDAction);


        mTagImageHelper = new HomeProductTagImageHelper(this);
        mTagArrayHelper = new ViewHelperProductTagArray(this);

        int screenWidth = ScreenInfo.getInstance().getScreenWidth();
        LayoutParams params = (LayoutParams) mImage.getLayoutParams();
        if (params == null) {
            // The fallback 16:9 height is always replaced, because width and height are both set
            // on the next lines.
            params = new LayoutParams(LayoutParams.MATCH_PARENT, screenWidth * 9 / 16);
        }
        // Example: a 1080px screen where 12dp is 36px gives a width of 1044 and a height of 1044 *
        // 654 / 1044 = 654.
        params.width = screenWidth - DensityUtil.dip2px(12);
        params.height = (params.width * PIC_HEIGHT_RATIO) / PIC_WIDTH_RATIO;
        FontUtils.bindPrice(mPriceRright);
        FontUtils.bindPrice(mPriceMarket);
    }

    @Override
    public void bind(HomeSection data, int position, int count) {
        // data itself is used without a null check, so callers must pass a non-null section. A
        // null or empty item list leaves the previous contents showing.
        if (data.mBody != null && data.mBody.mItems != null && data.mBody.mItems.size() > 0) {
            final HomeSectionItem itemData = data.mBody.mItems.get(0);
            // The same color drawable is used as both the placeholder and the error image.
            ColorDrawable placeDrawable = new ColorDrawable(HomeThemeConstant.HOME_THEME_IMAGE_PLACE_HOLDER_COLOR);
            if (itemData != null) {
                // The background is only reset when the color changes. Like the button colors, a
                // malformed value here is caught and leaves the background as it is.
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
                        e.printStackTrace();
                    }
                }
                PicUtil.getInstance().displayGifImage(itemData.mImageUrl, mImage, new GlideConfig.Builder()
                        .setPlaceHolder(placeDrawable).setErrorHolder(placeDrawable)
                        .build());
                // TextUtils.isEmpty treats null as empty, so a missing name or brief clears the
                // text left from the previous bind.
                mTitle.setText(!TextUtils.isEmpty(itemData.mProductName) ? itemData.mProductName : "");
                mBrief.setText(!TextUtils.isEmpty(itemData.mProductBrief) ? itemData.mProductBrief : "");
                if (!TextUtils.isEmpty(data.mBody.btn_color) && !TextUtils.isEmpty(data.mBody.btn_txt_color)) {
                    // If the button color parses but the text color throws, mBtnColor is already
                    // updated while mBtnTxtColor keeps its old value.
                    try {
                        mBtnColor = Color.parseColor(data.mBody.btn_color);
                        mBtnTxtColor = Color.parseColor(data.mBody.btn_txt_color);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
                PriceRegUtils.setHDPriceInfo(mPriceRright, mPriceMarket, mPriceQiRight, itemData, mBtnColor);
                // The cast requires the button's layout background to be a GradientDrawable.
                // mutate() gives this view its own copy, so the tint does not spread to other
                // views that share the drawable's state.
                GradientDrawable bgDrawable = (GradientDrawable) mBtnTxt.getBackground();
                if (bgDrawable != null) {
                    bgDrawable = (GradientDrawable) bgDrawable.mutate();
                    bgDrawable.setColor(mBtnColor);
                    mBtnTxt.setBackgroundDrawable(bgDrawable);
                }
                mBtnTxt.setTextColor(mBtnTxtColor);


                // A fixed label is used when the item has no button text.
                if (!TextUtils.isEmpty(itemData.mBtnTxt)) {
                    mBtnTxt.setText(itemData.mBtnTxt);
                } else {
                    mBtnTxt.setText("\u7acb\u5373\u8d2d\u4e70");
                }
                mTagImageHelper.bind(itemData);
                mTagArrayHelper.bind(itemData);
                // Each bind sets a new listener that holds on to that bind's item.
                this.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        performItemClick(itemData);
                    }
                });
            }
        }
    }

    private void performItemClick(HomeSectionItem itemData) {
        HomeThemeItemClick.performHomeSectionItemClick(getContext(), itemData);
    }

    @Override
    public void draw(HomeSection data) {

    }
}
