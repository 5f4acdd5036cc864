/*
 * Renders one product card of a ranked row: a square product image under a rounded cover, a name,
 * a current price, an optional market price and a rank badge. init inflates the layout and caches
 * the child views once per construction. setData then sizes and fills those views from a
 * HomeSectionItem and makes the whole card open the item's action on click. setPosition picks the
 * badge and is independent of setData, so a caller such as RankViewForSingle calls both.
 */
package com.xiaomi.view.type.widget;

import android.content.Context;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.RelativeSizeSpan;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.xiaomi.shop.cardshare.utils.PriceTextUtil;
import com.xiaomi.shop.view.type.R;
import com.xiaomi.shop2.util.DensityUtil;
import com.xiaomi.shop2.util.FontUtils;
import com.xiaomi.shop2.util.PicUtil;
import com.xiaomi.shop2.util.ScreenInfo;
import com.xiaomi.view.type.model.HomeSectionItem;
import com.xiaomi.view.type.utils.RoundCornerUtils;

public class RankItemViewForSingle extends RelativeLayout {
    private ImageView mTopLabelIv;
    private ImageView mProductIv;
    private TextView mProductNameTv;
    private View mCoverIv;
    private TextView mCurrentPriceUnitTv;
    private TextView mCurrentPriceTv;
    private TextView mOriginalPriceTv;

    public RankItemViewForSingle(Context context) {
        super(context);
        init();
    }

    public RankItemViewForSingle(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public RankItemViewForSingle(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Corner rounding and the bold price font do not depend on the item, so they are applied once
     * here and are not repeated when setData is called again.
     */
    private void init() {
        inflate(getContext(), R.layout.item_view_single_rank_item, this);
        mTopLabelIv = findViewById(R.id.rank_item_label_iv);
        mProductIv = findViewById(R.id.rank_item_iv);
        mProductNameTv = findViewById(R.id.rank_item_tv);
        mCoverIv = findViewById(R.id.cover_iv);
        mCurrentPriceUnitTv = findViewById(R.id.rank_current_price_unit_tv);
        mCurrentPriceTv = findViewById(R.id.rank_current_price_tv);
        mOriginalPriceTv = findViewById(R.id.rank_original_price_tv);

        RoundCornerUtils.setViewRoundCorner(mCoverIv, DensityUtil.dip2px(8));
        RoundCornerUtils.setViewRoundCorner(mProductIv, DensityUtil.dip2px(8));
        FontUtils.bindPrice(mCurrentPriceUnitTv);
        FontUtils.bindPrice(mCurrentPriceTv);
        FontUtils.bindPrice(mOriginalPriceTv);
        mCurrentPriceUnitTv.getPaint().setFakeBoldText(true);
        mCurrentPriceTv.getPaint().setFakeBoldText(true);
        mOriginalPriceTv.getPaint().setFakeBoldText(true);
    }

    public void setData(HomeSectionItem data) {
        // This matches the per-card column width used in RankViewForSingle.bind: screen width
        // minus 52dp, split three ways with integer division. For example, if dip2px(52) returns
        // 156, a 1080-pixel screen gives (1080 - 156) / 3 = 308, so the image and cover become
        // 308x308 squares.
        int width = (ScreenInfo.getInstance().getScreenWidth() - DensityUtil.dip2px(52)) / 3;
        mProductIv.getLayoutParams().height = width;
        mProductIv.getLayoutParams().width = width;
        mCoverIv.getLayoutParams().height = width;
        mCoverIv.getLayoutParams().width = width;
        if (!TextUtils.isEmpty(data.mImageUrl)) {
            PicUtil.getInstance().load(data.mImageUrl)
                    .fit()
                    .centerCrop()
                    .into(mProductIv);
        }

        if (!TextUtils.isEmpty(data.mProductName)) {
            mProductNameTv.setText(data.mProductName);
        } else {
            mProductNameTv.setText("");
        }
        if (!TextUtils.isEmpty(data.mProductPrice)) {
            // With showPriceQi, a trailing 起 is drawn at half the text size. The span covers only
            // that one appended character, so the price digits keep their full size.
            if (data.showPriceQi) {
                SpannableStringBuilder priceBuilder = new SpannableStringBuilder();
                priceBuilder.append(data.mProductPrice);
                SpannableString qi = new SpannableString("起");
                qi.setSpan(new RelativeSizeSpan(0.5f), 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                priceBuilder.append(qi);
                mCurrentPriceTv.setText(priceBuilder);
            } else {
                mCurrentPriceTv.setText(data.mProductPrice);
            }

        } else {
            // Without a price, the currency unit view is hidden and the price text is cleared, so
            // the unit does not show on its own.
            mCurrentPriceUnitTv.setVisibility(GONE);
            mCurrentPriceTv.setText("");
        }
        // PriceTextUtil decides from both prices whether the market price appears; otherwise the
        // field's text is cleared.
        if (PriceTextUtil.checkShowMarketPrice(data.mProductPrice, data.mProductMarketPrice)) {
            PriceTextUtil.setMarketPrice(mOriginalPriceTv, data.mProductMarketPrice);
        } else {
            mOriginalPriceTv.setText("");
        }
        // Each call replaces the previous listener, so a card that is bound again opens the action
        // of the latest item it was given.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                HomeThemeItemClick.handleAction(getContext(), data.mAction, "");
            }
        });
    }

    /**
     * Index 0 and index 1 get the first and second badges. Every other value, including 2, later
     * indices and negatives, gets the third badge.
     */
    public void setPosition(int i) {
        if (i == 0) {
            mTopLabelIv.setImageResource(R.drawable.icon_rank_single_item_top_1);
        } else if (i == 1) {
            mTopLabelIv.setImageResource(R.drawable.icon_rank_single_item_top_2);
        } else {
            mTopLabelIv.setImageResource(R.drawable.icon_rank_single_item_top_3);
        }

    }
}
