/*
 * Renders one product tile with an image, a name, the current price, an optional struck-through
 * market price and a row of coloured text tags. init inflates the layout, sizes the image from
 * ImageAdapUtil.calculate on the screen width and hooks both price labels to FontUtils. bind then
 * fills every part from a HomeSectionItem and installs a click listener that dispatches the item
 * click. Tag views are rebuilt on every bind, and all of them are added with one static
 * LayoutParams object shared by every instance of the class.
 */
package com.xiaomi.view.type2.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.xiaomi.shop.view.type2.R;
import com.xiaomi.shop2.util.DensityUtil;
import com.xiaomi.shop2.util.FontUtils;
import com.xiaomi.shop2.util.PicUtil;
import com.xiaomi.shop2.util.ScreenInfo;
import com.xiaomi.view.type.model.HomeSectionItem;
import com.xiaomi.view.type.model.HomeTags;
import com.xiaomi.view.type2.model.HomeThemeConstant;
import com.xiaomi.view.type.utils.ImageAdapUtil;
import com.xiaomi.view.type.utils.ImageAdapUtil.ImageInfo;
import com.xiaomi.view.type2.utils.PriceRegUtils;

public class HomeProduct2ItemChildView extends RelativeLayout {

    private TextView mTitle;
    private TextView mPrice;
    private TextView mMarketPrice;
    private ImageView mImage;
    private LinearLayout mTagsLayout;

    /**
     * Its 14dp height is computed once when the class loads. The margins are set again before each
     * tag is added.
     */
    private static final android.widget.LinearLayout.LayoutParams sTagParams = new LinearLayout.LayoutParams(
            LayoutParams.WRAP_CONTENT, DensityUtil.dip2px(14));

    public HomeProduct2ItemChildView(Context context) {
        super(context);
        init(context);
    }

    private void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.recycler_item_home_product2view_new, this);
        setBackgroundColor(Color.WHITE);
        mTitle = (TextView) findViewById(R.id.listitem_home_product2view_new_title);
        mPrice = (TextView) findViewById(R.id.listitem_home_product2view_new_price);
        mPrice.setTag(67108864, true);
        mMarketPrice = (TextView) findViewById(R.id.listitem_home_product2view_new_marketprice);
        mMarketPrice.setTag(67108864, true);
        mImage = (ImageView) findViewById(R.id.listitem_home_product2view_new_image);
        mTagsLayout = (LinearLayout) findViewById(R.id.listitem_home_product2view_new_taglayout);
        // 2对多的图片策略

        ImageInfo info =  ImageAdapUtil.calculate(ScreenInfo.getInstance().getScreenWidth(), 534, 570, 1080);
        int width = info.width;
        int height = info.height;
        // Existing params get the calculated width and height. Only a freshly made set is also
        // centred horizontally.
        RelativeLayout.LayoutParams img_params = (RelativeLayout.LayoutParams) mImage.getLayoutParams();
        if (img_params == null) {
            img_params = new RelativeLayout.LayoutParams(width, height);
            img_params.addRule(RelativeLayout.CENTER_HORIZONTAL);
        }
        img_params.width = width;
        img_params.height = height;
        mImage.setLayoutParams(img_params);

        // Both price labels are bound to FontUtils once here rather than on every bind.
        FontUtils.bindPrice(mPrice);
        FontUtils.bindPrice(mMarketPrice);
    }

    /**
     * data must be non-null, because its fields are read at once. viewType is not read.
     */
    public void bind(final String viewType, final HomeSectionItem data) {
        mTitle.setText(data.mProductName);
        ColorDrawable placeHolder = new ColorDrawable(HomeThemeConstant.HOME_THEME_IMAGE_PLACE_HOLDER_COLOR);
        PicUtil.getInstance().load(data.mImageUrl)
                .tag("home_theme_image_group")
                .placeholder(placeHolder)
                .error(placeHolder)
                .fit()
                .into(mImage);
        // When PriceRegUtils allows the market price, it is drawn with strike-through, and the
        // flag is OR-ed into the existing paint flags so others survive. Otherwise the label is
        // GONE and takes no room.
        if (PriceRegUtils.checkShowMarketPrice(data.mProductPrice, data.mProductMarketPrice)) {
            mMarketPrice.setVisibility(View.VISIBLE);
            mMarketPrice.setPaintFlags(mMarketPrice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            mMarketPrice.setText(data.mProductMarketPrice);
        } else {
            mMarketPrice.setVisibility(View.GONE);
        }
        // Runs after the market-price visibility is decided, and receives both labels along with
        // the current price.
        PriceRegUtils.setHomePriceInfo(mPrice, mMarketPrice, data.mProductPrice);

        // A null or empty tag list hides the row. Otherwise the old tag views are removed first,
        // so rebinding a recycled tile does not stack tags.
        if (data.mTags != null && data.mTags.size() > 0) {
            mTagsLayout.setVisibility(View.VISIBLE);
            mTagsLayout.removeAllViews();
            for (int i = 0; i < data.mTags.size(); i++) {
                HomeTags tag = data.mTags.get(i);
                TextView tag_textview = new TextView(getContext());
                tag_textview.setText(tag.mName);
                tag_textview.setGravity(Gravity.CENTER);
                // The 8.5 is in sp, the unit setTextSize(float) uses.
                tag_textview.setTextSize(8.5f);
                tag_textview.setTextColor(Color.WHITE);
                // parseColor throws on a missing or malformed mColor, so such a tag keeps the
                // default background.
                try {
                    tag_textview.setBackgroundColor(Color.parseColor(tag.mColor));
                } catch (RuntimeException e) {
                    // keep the default background
                }
                // The horizontal padding is 15 raw pixels, not dp, so it looks narrower on denser
                // screens.
                tag_textview.setPadding(15, 0, 15, 0);
                // Every tag, the first included, gets a 5dp left margin and no other margin.
                sTagParams.setMargins(DensityUtil.dip2px(5), 0, 0, 0);
                mTagsLayout.addView(tag_textview, sTagParams);
            }
        } else {
            mTagsLayout.setVisibility(View.GONE);
        }

        // Each bind replaces the previous listener, so the click always uses the most recently
        // bound item.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                performItemClick(data);
            }
        });
    }

    private void performItemClick(HomeSectionItem item) {
        HomeThemeItemClick.performHomeSectionItemClick(getContext(), item);
    }
}
