/*
 * Renders a home section as a single product card with an image, name, price, an optional higher
 * market price, a description line and a sale count. draw inflates the layout into this
 * FrameLayout and applies one of two styles: flush white, or inset with rounded corners. It then
 * builds a GoodsItem that holds the child views. bind fills that holder from the section's first
 * item and reports visibility through StatService. draw must run before bind, because goodsItem is
 * only created in draw, and a tap anywhere on the view dispatches the first item's action.
 */
package com.xiaomi.view.type.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.xiaomi.mobilestats.StatService;
import com.xiaomi.shop.cardshare.utils.PriceTextUtil;
import com.xiaomi.shop.view.type.R;
import com.xiaomi.shop2.util.DensityUtil;
import com.xiaomi.shop2.util.PicUtil;
import com.xiaomi.shop2.util.ScreenInfo;
import com.xiaomi.view.type.model.HomeSection;
import com.xiaomi.view.type.model.HomeSectionItem;
import com.xiaomi.view.type.utils.RoundCornerUtils;

public class HomeProgressGoodsView extends FrameLayout implements IHomeItemView, View.OnClickListener {

    private GoodsItem goodsItem;

    private HomeSection curSection;

    public HomeProgressGoodsView(@NonNull Context context) {
        super(context);
    }

    public HomeProgressGoodsView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void draw(HomeSection homeSection) {
        // Only the view type "activity_sale_and_progress_view" selects the flush style: white
        // background, square detail corners and no padding on the bottom content. Any other type
        // gets a transparent background, 4dp corners and 16dp bottom insets.
        boolean isFullGoods = "activity_sale_and_progress_view".equals(homeSection.mViewType);
        // Inflating with this as the root attaches the layout and returns this view itself, so the
        // padding and background set below land on the HomeProgressGoodsView.
        View rootView = LayoutInflater.from(getContext()).inflate(R.layout.listitem_home_item_view_progress_goods, this);
        View bottomConent = rootView.findViewById(R.id.bottom_content_layout);
        int indentation = DensityUtil.dip2px(16);
        rootView.setPadding(indentation, 0, indentation, 0);
        if (isFullGoods) {
            RoundCornerUtils.setViewRoundCorner(rootView.findViewById(R.id.detail_content_layout), 0);
            rootView.setBackgroundColor(ContextCompat.getColor(getContext(), android.R.color.white));
            bottomConent.setPadding(0,0,0,0);
        } else {
            rootView.setBackgroundColor(ContextCompat.getColor(getContext(), android.R.color.transparent));
            RoundCornerUtils.setViewRoundCorner(rootView.findViewById(R.id.detail_content_layout), DensityUtil.dip2px(4));
            bottomConent.setPadding(indentation,0,indentation,0);
        }
        goodsItem = new GoodsItem(rootView, homeSection);
        curSection = homeSection;
        setOnClickListener(this);
    }

    @Override
    public void bind(HomeSection homeSection, int cellType, int itemSource) {
        this.curSection = homeSection;
        // Only the first item is shown. With no items, the holder keeps whatever it showed before
        // and no visibility event is sent.
        if (homeSection.mBody.mItems != null && homeSection.mBody.mItems.size() > 0) {
            goodsItem.setData(homeSection.mBody.mItems.get(0));
            StatService.onVisible(homeSection.mAction.mSpmStat);
        }
    }

    @Override
    public void onClick(View v) {
        // The section is re-read when tapped, so a tap follows the item from the latest bind
        // rather than the one from draw.
        if (curSection != null && curSection.mBody.mItems != null && curSection.mBody.mItems.size() > 0) {
            HomeThemeItemClick.handleAction(v.getContext(), curSection.mBody.mItems.get(0).mAction, "");
        }
    }

    /**
     * Holds the card's child views, looked up once, so setData can refill them on every bind
     * without repeated lookups.
     */
    private static class GoodsItem {
        private View itemView;

        private ImageView goodsImageView;

        private TextView goodsNameView;

        private TextView goodsPriceView;

        private TextView goodsOriginPriceView;

        private TextView timeView;

        private TextView saleCount;

        private GoodsItem(View view, HomeSection section) {
            itemView = view;
            goodsImageView = findItemView(R.id.image);
            goodsNameView = findItemView(R.id.goods_name);
            goodsPriceView = findItemView(R.id.goods_price);
            goodsOriginPriceView = findItemView(R.id.goods_price_origin);
            timeView = findItemView(R.id.time_desc);
            saleCount = findItemView(R.id.sale_count);
            // The image is sized only when the body gives both dimensions. Width is the screen
            // width minus 32dp, matching the 16dp side padding from draw on both sides, and height
            // keeps the body's aspect ratio. For example, a 1080px screen at density 3 gives width
            // 984, and a 750x300 body gives height 300*984/750 = 393.
            if (section.mBody.mWidth > 0 && section.mBody.mHeight > 0) {
                int width = ScreenInfo.getInstance().getScreenWidth() - DensityUtil.dip2px(32);
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(width,
                        (int) ((float) ((section.mBody.mHeight) * width) / section.mBody.mWidth));
                layoutParams.gravity = Gravity.CENTER;
                goodsImageView.setLayoutParams(layoutParams);
            }
        }

        public void setData(HomeSectionItem item) {
            PicUtil.getInstance().load(item.mImageUrl).placeholder(R.drawable.default_pic_large).into(goodsImageView);
            goodsNameView.setText(item.mTitle);
            PriceTextUtil.setPrice(goodsPriceView, item.mProductPrice);
            // When the market price is not shown, its view becomes INVISIBLE rather than GONE, so
            // the price row keeps its space.
            if (isShowMarketPrice(item.mProductPrice, item.mProductMarketPrice)) {
                PriceTextUtil.setMarketPrice(goodsOriginPriceView, item.mProductMarketPrice);
            } else {
                goodsOriginPriceView.setVisibility(View.INVISIBLE);
            }
            timeView.setText(item.mDesc);
            // An empty or null sale count hides the label but keeps its space. A non-empty one
            // sets it VISIBLE again, which matters when the view is rebound.
            if (TextUtils.isEmpty(item.mSaleCount)) {
                saleCount.setVisibility(View.INVISIBLE);
            } else {
                saleCount.setVisibility(View.VISIBLE);
                saleCount.setText(item.mSaleCount);
            }
        }

        /**
         * Returns true only when both strings pass PriceTextUtil.checkPriceValid, differ as text
         * and parse to a strictly lower price. For example, "1999" vs "2499" gives true, "1999.0"
         * vs "1999" gives false after parsing, and a string Double.valueOf cannot parse gives
         * false.
         */
        private boolean isShowMarketPrice(String price, String marketPrice) {
            if (PriceTextUtil.checkPriceValid(price) && PriceTextUtil.checkPriceValid(marketPrice)) {
                if (TextUtils.equals(price, marketPrice)) {
                    return false;
                }
                try {
                    return Double.valueOf(price) < Double.valueOf(marketPrice);
                } catch (Exception e) {
                    return false;
                }
            }
            return false;
        }

        /**
         * The generic return lets each field be assigned without a cast; a mismatched id and field
         * type fails with ClassCastException at the assignment.
         */
        private <T extends View> T findItemView(int id) {
            return itemView.findViewById(id);
        }


    }
}
