/*
 * Renders one product cell with a title, an image, the current price, an optional struck-through
 * market price and a row of colored tag labels. The constructor inflates the layout, finds the
 * child views once and sizes the image from the screen width. bind fills those same views from a
 * HomeSectionItem and can run again on the same instance to show another item. A click passes the
 * most recently bound item to HomeThemeItemClick.
 */
package com.xiaomi.view.type.widget;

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

import com.xiaomi.shop.view.type.R;
import com.xiaomi.shop2.util.DensityUtil;
import com.xiaomi.shop2.util.FontUtils;
import com.xiaomi.shop2.util.PicUtil;
import com.xiaomi.shop2.util.ScreenInfo;
import com.xiaomi.view.type.model.HomeSectionItem;
import com.xiaomi.view.type.model.HomeTags;
import com.xiaomi.view.type.model.HomeThemeConstant;
import com.xiaomi.view.type.utils.ImageAdapUtil;
import com.xiaomi.view.type.utils.PriceRegUtils;

public class HomeProduct2ItemChildView extends RelativeLayout {

    private TextView mTitle;
    private TextView mPrice;
    private TextView mMarketPrice;
    private ImageView mImage;
    private LinearLayout mTagsLayout;

    public HomeProduct2ItemChildView(Context context) {
        super(context);
        init(context);
    }

    private void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.listitem_home_product2view_new, this);
        setBackgroundColor(Color.WHITE);
        mTitle = (TextView) findViewById(R.id.listitem_home_product2view_new_title);
        mPrice = (TextView) findViewById(R.id.listitem_home_product2view_new_price);
        mPrice.setTag(67108864, true);
        mMarketPrice = (TextView) findViewById(R.id.listitem_home_product2view_new_marketprice);
        mMarketPrice.setTag(67108864, true);
        mImage = (ImageView) findViewById(R.id.listitem_home_product2view_new_image);
        mTagsLayout = (LinearLayout) findViewById(R.id.listitem_home_product2view_new_taglayout);

        // The image size comes from ImageAdapUtil.calculate with the screen width at construction
        // time. It is set once here, and bind does not recompute it.
        ImageAdapUtil.ImageInfo imageInfo = ImageAdapUtil.calculate(ScreenInfo.getInstance().getScreenWidth(), 534, 570, 1080);
        final int width = imageInfo.width;
        final int height = imageInfo.height;
        // Layout params from the inflated layout are reused when present, so their existing rules
        // stay. Only when there are none are new params created and centered horizontally. In both
        // cases width and height are then overwritten.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mImage.getLayoutParams();
        if (layoutParams == null) {
            layoutParams = new RelativeLayout.LayoutParams(width, height);
            layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        }

        layoutParams.width = width;
        layoutParams.height = height;
        mImage.setLayoutParams(layoutParams);

        // bindPrice is applied to both price views once, at construction, rather than on every
        // bind.
        FontUtils.bindPrice(mPrice);
        FontUtils.bindPrice(mMarketPrice);

    }

    public void bind(String parentViewType, final HomeSectionItem data) {


        mTitle.setText(data.mProductName);
        // One ColorDrawable serves as both placeholder and error image, so a failed load keeps
        // showing the same flat color seen while loading.
        ColorDrawable errorDrawable = new ColorDrawable(HomeThemeConstant.HOME_THEME_IMAGE_PLACE_HOLDER_COLOR);
        PicUtil.getInstance().load(data.mImageUrl)
                .tag("home_theme_image_group")
                .placeholder(errorDrawable)
                .error(errorDrawable)
                .fit()
                .into(mImage);


        // The market price is shown only when checkShowMarketPrice accepts the price pair. The
        // strike-through flag is OR'd into the existing paint flags, so repeated binds leave it
        // set and nothing here clears it.
        if (PriceRegUtils.checkShowMarketPrice(data.mProductPrice, data.mProductMarketPrice)) {
            mMarketPrice.setVisibility(VISIBLE);
            mMarketPrice.setPaintFlags(mMarketPrice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            mMarketPrice.setText(data.mProductMarketPrice);
        } else {
            mMarketPrice.setVisibility(GONE);
        }

        // This call comes after the market-price visibility has been decided and receives both
        // views, so it sees that visibility as just set.
        PriceRegUtils.setHomePriceInfo(mPrice, mMarketPrice, data.mProductPrice);
        if (data.mTags != null && data.mTags.size() > 0) {
            mTagsLayout.setVisibility(View.VISIBLE);
            // Clearing first keeps tag views from piling up when the same cell is bound again.
            mTagsLayout.removeAllViews();
            for (int i = 0; i < data.mTags.size(); i++) {
                HomeTags tags = data.mTags.get(i);
                TextView tv = new TextView(getContext());
                tv.setText(tags.mName);
                tv.setGravity(Gravity.CENTER);
                tv.setTextSize(8.5f);
                tv.setTextColor(Color.WHITE);
                // parseColor throws on a missing or malformed string, so such a tag keeps the
                // default background.
                try {
                    tv.setBackgroundColor(Color.parseColor(tags.mColor));
                } catch (RuntimeException e) {
                    // keep the default background
                }
                // The padding is 15 raw pixels, while the left margin below goes through
                // DensityUtil.dip2px.
                tv.setPadding(15, 0, 15, 0);
                // sTagParams is one static object shared by every tag view in every instance of
                // this class. Changing it here affects all tags already added, not just this one.
                sTagParams.setMargins(DensityUtil.dip2px(5), 0, 0, 0);

                mTagsLayout.addView(tv, sTagParams);
            }

        } else {
            // The layout is hidden without calling removeAllViews, so tags from an earlier bind
            // stay inside it but are not drawn.
            mTagsLayout.setVisibility(View.GONE);
        }


        // Each bind installs a new listener that captures this item and replaces the previous
        // listener, so a click acts on the latest bound data.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                performItemClick(data);
            }
        });
    }

    private void performItemClick(HomeSectionItem data) {

        HomeThemeItemClick.performHomeSectionItemClick(getContext(), data);
    }

    /**
     * The height is converted from dp once, when the class is initialized, and is then shared by
     * all tag views.
     */
    private static final LinearLayout.LayoutParams sTagParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, DensityUtil.dip2px(14));
}
