/*
 * Builds the single-product share card body. The base class constructor calls setAndcreatView,
 * which inflates the card layout, sizes the goods image and the bottom area from the display
 * width, and stores the text views in fields. Only after super returns does this constructor fill
 * in the name, subtitle, policy line, numbered selling points and prices from the goods data.
 * Because of that order, the views must be looked up in setAndcreatView before updateName and
 * updatePrice can use them.
 */
package com.xiaomi.shop.cardshare.View;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.xiaomi.shop.cardshare.R;
import com.xiaomi.shop.cardshare.mode.GoodsTitle;
import com.xiaomi.shop.cardshare.utils.DrawableUtils;
import com.xiaomi.shop.cardshare.utils.PriceTextUtil;
import com.xiaomi.shop.shareapi.entity.ShareContent;
import com.xiaomi.shop2.util.ArrayUtils;
import com.xiaomi.shop2.util.DensityUtil;
import com.xiaomi.shop2.util.Device;
import com.xiaomi.shop2.utils.RoundCornerUtils;
import com.xiaomi.shop2.util.ScreenInfo;

/**
 * 单品弹框
 */
public class ProductCardView extends RootProductCardView {
    // 标题
    private TextView mProductNameView;
    // 副标题
    private TextView mProductDescView;
    private TextView mDescPolicyView;
    // 卡信息和政策
    private LinearLayout mContainer;
    private TextView mPriceView;
    private TextView mMarketPrice;
    private TextView mExpireTip;

    /**
     * Full display width, read once when the class loads. It fixes the content width and is the
     * base for the bottom area height and the goods image height; for example, 1080 px gives a
     * bottom area of (int)(1080 * 0.277) = 299 px.
     */
    public static final int WIDTH_VIEW = Device.DISPLAY_WIDTH;
    // 底部二维码区域高度
    public static final int HEIGHT_BOTTOM = (int) (WIDTH_VIEW * 0.277);

    public ProductCardView(Context context, GoodsTitle goodsTitle, String type, String title, ShareContent shareContentCard, View.OnClickListener downPosterListener, ImgLoadCallback imgLoadCallback) {
        super(context, goodsTitle, type, title, shareContentCard, downPosterListener, imgLoadCallback);
        updateName(goodsTitle);
        updatePrice(goodsTitle.price, goodsTitle.market_price);
    }

    //展示全部内容
    @Override
    public View setAndcreatView(View contentView, View bottomView, ImageView qrcodeImg) {
        // The width and height are written into the views' existing layout params, so both views
        // must already have params from their inflated layout.
        if (isSetContentViewWidth()) {
            contentView.getLayoutParams().width = WIDTH_VIEW;
        }
        bottomView.getLayoutParams().height = HEIGHT_BOTTOM;
        //content中的内容
        View createView = inflate(mContext, R.layout.product_share_card, null);
        // The background is white. The first four corner radii are zero and the last four are 12
        // scaled dp each, so two corners stay square and two are rounded.
        DrawableUtils.loadBgDrawable(createView, DrawableUtils.getCornerDrawable(Color.WHITE, new float[]{0, 0, 0, 0, getActualPxFromDp(12),
                getActualPxFromDp(12), getActualPxFromDp(12), getActualPxFromDp(12)}));

        ImageView goodsImg = createView.findViewById(R.id.card_goods_img);

        RoundCornerUtils.setViewRoundCorner(goodsImg, DensityUtil.dip2px(12));

        mContainer = createView.findViewById(R.id.product_detail_desc_container);
        mDescPolicyView = createView.findViewById(R.id.market_free_tax);
        mProductNameView = createView.findViewById(R.id.product_detail_name);
        mProductDescView = createView.findViewById(R.id.product_detail_desc);
        mPriceView = createView.findViewById(R.id.price);
        mMarketPrice = createView.findViewById(R.id.market_price);


        // The image height is 1.1 times the width left after 32 scaled dp of margin. If both the
        // display and the screen are 1080 px wide: 32/360*1080 = 96, and (1080 - 96) * 1.1 =
        // 1082.4, giving 1082 px.
        int hGood = (int) ((WIDTH_VIEW - getActualPxFromDp(32)) * 1.1f);
        //单品图片固定高度
        goodsImg.getLayoutParams().height = hGood;
        loadGoodImg(goodsImg);

        return createView;
    }

    /**
     * Returns at once for null goods data and leaves the inflated text as it is. The subtitle is
     * parsed as HTML and hidden when empty. The policy line is touched only if the layout has that
     * view.
     */
    private void updateName(GoodsTitle goodsTitle) {
        if (goodsTitle == null) return;

        mProductNameView.setText(goodsTitle.name);
        if (!TextUtils.isEmpty(goodsTitle.product_desc)) {
            mProductDescView.setVisibility(View.VISIBLE);
            mProductDescView.setText(Html.fromHtml(goodsTitle.product_desc));
        } else {
            mProductDescView.setVisibility(View.GONE);
        }
        if (mDescPolicyView != null) {
            if (!TextUtils.isEmpty(goodsTitle.desc_policy)) {
                mDescPolicyView.setVisibility(View.VISIBLE);
                mDescPolicyView.setText(goodsTitle.desc_policy);
            } else {
                mDescPolicyView.setVisibility(View.GONE);
            }
        }

        // Rebuilds the selling-point rows from scratch on each call, one inflated row per array
        // entry. The first three rows get a circled-number prefix; later rows get none, so a
        // fourth entry shows just its text.
        if (!ArrayUtils.checkArrayEmpty(goodsTitle.product_desc_array)) {
            mContainer.setVisibility(View.VISIBLE);
            mContainer.removeAllViews();
            View view;
            int size = goodsTitle.product_desc_array.size();
            for (int i = 0; i < size; i++) {
                view = LayoutInflater.from(getContext()).inflate(R.layout.goods_detail_item_name_description_item, null);
                TextView tag = view.findViewById(R.id.text);
                tag.setText(getPrefix(i) + goodsTitle.product_desc_array.get(i));
                mContainer.addView(view);
            }
        } else {
            mContainer.setVisibility(View.GONE);
        }
    }


    /**
     * The market price appears only when it is positive and above the sale price. For example,
     * price 1999 with market 2299 shows both, while market 1999 hides the market view.
     */
    public void updatePrice(float price, float marketPrice) {
        PriceTextUtil.setPrice(mPriceView, PriceTextUtil.format(price));
        if (marketPrice > 0 && marketPrice > price) {
            String marketPriceDesc = PriceTextUtil.format(marketPrice);
            PriceTextUtil.setMarketPrice(mMarketPrice, marketPriceDesc);
        } else if (mMarketPrice != null) {
            mMarketPrice.setVisibility(View.GONE);
        }

    }

    /**
     * Maps row positions 0 to 2 to their index drawables and returns -1 for any other position.
     */
    private int getIndexResId(int pos) {
        switch (pos) {
            case 0:
                return R.drawable.goods_detail_product_desc_index_1;
            case 1:
                return R.drawable.goods_detail_product_desc_index_2;
            case 2:
                return R.drawable.goods_detail_product_desc_index_3;
        }
        return -1;
    }

    /**
     * Scales a value from a 360-unit-wide design to the real screen width, e.g. 12 on a 1080 px
     * screen gives 12/360*1080 = 36 px. A nonzero input that truncates to 0 is raised to 1 so it
     * never vanishes.
     */
    private int getActualPxFromDp(int dp) {
        int value = (int) ((dp / 360f) * ScreenInfo.getInstance().getScreenWidth());
        return (value == 0 && dp != 0) ? 1 : value;
    }

    /**
     * Masks uiMode from the application context's configuration and compares it with the night
     * flag.
     */
    private boolean isNightMode() {
        return (getContext().getApplicationContext().getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES;
    }

    private String getPrefix(int index) {
        String text = "";
        if (index == 0) {
            text = "① ";
        } else if (index == 1) {
            text = "② ";
        } else if (index == 2) {
            text = "③ ";
        }
        return text;
    }

    /**
     * Read once in setAndcreatView during construction. Returning false leaves the content view at
     * the width from its layout.
     */
    protected boolean isSetContentViewWidth() {
        return true;
    }
}
