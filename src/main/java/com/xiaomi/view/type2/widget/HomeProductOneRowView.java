/*
 * Shows a single-row product entry: an image, name, brief, current price, an optional
 * struck-through market price and a row of coloured text tags. init inflates the layout, finds the
 * views, and tags and font-binds both price views. bind fills everything from the section body and
 * sets a click listener that passes the whole section to HomeThemeItemClick. The visibility of the
 * market price and of the tag row is set on every bind, so a reused view does not keep what an
 * earlier section showed.
 */
package com.xiaomi.view.type2.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.xiaomi.shop.view.type2.R;
import com.xiaomi.shop2.util.DensityUtil;
import com.xiaomi.shop2.util.FontUtils;
import com.xiaomi.shop2.util.PicUtil;
import com.xiaomi.view.type2.model.HomeSection;
import com.xiaomi.view.type2.model.HomeTags;
import com.xiaomi.view.type2.model.HomeThemeConstant;
import com.xiaomi.view.type2.utils.PriceRegUtils;

public class HomeProductOneRowView extends RelativeLayout implements
        IHomeItemView {

    private TextView mName;
    private TextView mDesc;
    private TextView mPrice;
    private TextView mMarketPrice;
    private ImageView mImage;
    private LinearLayout mTagsLayout;

    /**
     * Every tag view in every instance shares this one static params object. Its height is fixed
     * at 14 dp, and bind resets its left margin to 5 dp before each addView.
     */
    private static final LinearLayout.LayoutParams sTagParams = new LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.WRAP_CONTENT,
            DensityUtil.dip2px(14));

    public HomeProductOneRowView(Context context) {
        super(context);
        init(context);
    }

    private void init(Context context) {
        inflate(context, R.layout.recycler_item_home_list_one_row, this);

        mName = (TextView) findViewById(R.id.listitem_home_listonerow_name);
        mDesc = (TextView) findViewById(R.id.listitem_home_listonerow_desc);
        mPrice = (TextView) findViewById(R.id.listitem_home_listonerow_price);
        mPrice.setTag(67108864, true);
        FontUtils.bindPrice(mPrice);
        mMarketPrice = (TextView) findViewById(R.id.listitem_home_listonerow_marketprice);
        mMarketPrice.setTag(67108864, true);
        mImage = (ImageView) findViewById(R.id.listitem_home_listonerow_image);
        mTagsLayout = (LinearLayout) findViewById(R.id.listitem_home_listonerow_taglayout);
        FontUtils.bindPrice(mMarketPrice);
    }

    @Override
    public void bind(final HomeSection data, int position) {
        mName.setText(data.mBody.mProductName);
        mDesc.setText(data.mBody.mProductBrief);

        ColorDrawable cd = new ColorDrawable(HomeThemeConstant.HOME_THEME_IMAGE_PLACE_HOLDER_COLOR);
        PicUtil.getInstance().load(data.mBody.mImageUrl).tag("home_theme_image_group")
                .placeholder(cd).error(cd).fit().into(mImage);
        // PriceRegUtils decides from the price and market price whether the market price is shown.
        // When it is, the strike-through flag is OR-ed onto the current paint flags, so any flags
        // already set are kept.
        if (PriceRegUtils.checkShowMarketPrice(data.mBody.mProductPrice, data.mBody.mMarketPrice)) {
            mMarketPrice.setVisibility(View.VISIBLE);
            mMarketPrice.setPaintFlags(mMarketPrice.getPaintFlags()
                    | Paint.STRIKE_THRU_TEXT_FLAG);
            mMarketPrice.setText(data.mBody.mMarketPrice);
        } else {
            mMarketPrice.setVisibility(View.GONE);
        }

        // Runs after the market price's visibility and text are set, and gets the market price
        // view along with the price view.
        PriceRegUtils.setHomePriceInfo(mPrice,mMarketPrice, data.mBody.mProductPrice);

        // A null or empty tag list hides the row. Otherwise the old tag views are removed first,
        // so binding again does not stack new tags on top of old ones.
        if (data.mBody.mTags != null && data.mBody.mTags.size() > 0) {
            mTagsLayout.setVisibility(View.VISIBLE);
            mTagsLayout.removeAllViews();
            for (int i = 0; i < data.mBody.mTags.size(); i++) {
                // Each tag becomes a new TextView with centred white 8.5 sp text, built fresh on
                // every bind.
                final HomeTags tags = data.mBody.mTags.get(i);
                TextView tagText = new TextView(getContext());
                tagText.setText(tags.mName);
                tagText.setGravity(Gravity.CENTER);
                tagText.setTextSize(8.5f);
                tagText.setTextColor(Color.WHITE);
                // A null, empty or unparseable colour string leaves the tag without a background.
                if (!TextUtils.isEmpty(tags.mColor)) {
                    try {
                        tagText.setBackgroundColor(Color.parseColor(tags.mColor));
                    } catch (IllegalArgumentException e) {
                        // keep the default background
                    }
                }
                // The horizontal padding is 20 raw pixels per side, while the margin and height
                // are converted from dp.
                tagText.setPadding(20, 0, 20, 0);
                sTagParams.setMargins(DensityUtil.dip2px(5), 0,0,  0);
                mTagsLayout.addView(tagText, sTagParams);
            }
        } else {
            mTagsLayout.setVisibility(View.GONE);
        }

        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                performItemClick(data);
            }
        });
    }

    private void performItemClick(HomeSection section) {
        HomeThemeItemClick.performHomeSectionClick(getContext(), section);
    }

}
