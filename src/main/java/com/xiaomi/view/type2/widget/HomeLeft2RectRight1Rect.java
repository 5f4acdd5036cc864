/*
 * Shows three products in one block: two cells on the left and one on the right. The constructor
 * inflates the layout and finds each cell's image, title, text container and price views. It then
 * gives every image and text container a height taken from the screen width. bind needs exactly
 * three items and fills them in list order: left top, left bottom, right. In each cell both the
 * image and the text container open that cell's item through HomeThemeItemClick.
 */
package com.xiaomi.view.type2.widget;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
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
import com.xiaomi.view.type2.utils.PriceRegUtils;

public class HomeLeft2RectRight1Rect extends LinearLayout implements IHomeItemView {
    private ImageView mLeftTopImage;
    private TextView mLeftTopTitle;
    private TextView mLeftTopPrice;
    private TextView mLeftTopPriceQi;
    private TextView mLeftTopMarketPrice;
    private LinearLayout mLeftTopTextContainer;

    private ImageView mLeftBottomImage;
    private TextView mLeftBottomTitle;
    private TextView mLeftBottomPrice;
    private TextView mLeftBottomPriceQi;
    private TextView mLeftBottomMarketPrice;
    private LinearLayout mLeftBottomTextContainer;

    private ImageView mRightImage;
    private TextView mRightTitle;
    private TextView mRightPrice;
    private TextView mRightPriceQi;
    private TextView mRightMarketPrice;
    private LinearLayout mRightBottomTextContainer;

    public HomeLeft2RectRight1Rect(Context context) {
        super(context);
        initView();
        calculateView();
    }

    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.recycler_item_left2_right1_rect, this);

        mLeftTopImage = (ImageView) findViewById(R.id.left_top_image);
        mLeftTopTextContainer = (LinearLayout) findViewById(R.id.left_top_text_container);
        // All three price sub-layouts share the same child ids, so the price lookups are limited
        // to each sub-layout. A search over the whole view would return the first cell's views
        // every time.
        View leftTopPriceLayout = findViewById(R.id.layout_left_top_price);
        mLeftTopPrice = (TextView) leftTopPriceLayout.findViewById(R.id.tv_viewhelper_price);
        // Only the main price view of each cell gets this Boolean tag under the key 67108864.
        mLeftTopPrice.setTag(67108864, true);
        mLeftTopPriceQi = (TextView) leftTopPriceLayout.findViewById(R.id.tv_viewhelper_price_qi);
        mLeftTopMarketPrice = (TextView) leftTopPriceLayout.findViewById(R.id.tv_viewhelper_marketprice);

        mLeftBottomImage = (ImageView) findViewById(R.id.left_bottom_image);
        mLeftBottomTextContainer = (LinearLayout) findViewById(R.id.left_bottom_text_container);
        View leftBottomPriceLayout = findViewById(R.id.layout_left_bottom_price);
        mLeftBottomPrice = (TextView) leftBottomPriceLayout.findViewById(R.id.tv_viewhelper_price);
        mLeftBottomPrice.setTag(67108864, true);
        mLeftBottomPriceQi = (TextView) leftBottomPriceLayout.findViewById(R.id.tv_viewhelper_price_qi);
        mLeftBottomMarketPrice = (TextView) leftBottomPriceLayout.findViewById(R.id.tv_viewhelper_marketprice);

        mRightImage = (ImageView) findViewById(R.id.right_image);
        mRightBottomTextContainer = (LinearLayout) findViewById(R.id.right_bottom_text_container);
        View rightPriceLayout = findViewById(R.id.layout_right_price);
        mRightPrice = (TextView) rightPriceLayout.findViewById(R.id.tv_viewhelper_price);
        mRightPrice.setTag(67108864, true);
        mRightPriceQi = (TextView) rightPriceLayout.findViewById(R.id.tv_viewhelper_price_qi);
        mRightMarketPrice = (TextView) rightPriceLayout.findViewById(R.id.tv_viewhelper_marketprice);

        mLeftTopTitle = (TextView) findViewById(R.id.left_top_title);
        mLeftBottomTitle = (TextView) findViewById(R.id.left_bottom_title);
        mRightTitle = (TextView) findViewById(R.id.right_title);
        FontUtils.bindPrice(mLeftTopPrice);
        FontUtils.bindPrice(mLeftBottomPrice);
        FontUtils.bindPrice(mRightPrice);
    }

    /**
     * 计算这个模板的尺寸
     */
    private void calculateView() {
        // Heights scale from a width of 1080: the left images get 476, the right image 1132 and
        // each text container 180. On a 1080 px screen the left column sums to 476 + 180 + 476 +
        // 180 = 1312 and the right to 1132 + 180 = 1312, so the two columns match. On a 720 px
        // screen the integer results are 317, 120 and 754, which give 874 on both sides.
        LinearLayout.LayoutParams topParams = new LinearLayout.LayoutParams(
                LayoutParams.MATCH_PARENT,
                ScreenInfo.getInstance().getScreenWidth() * 476 / 1080);
        // A new LinearLayout.LayoutParams replaces the one from the layout file. Any margins,
        // weight or gravity set there for these views are dropped, and their width becomes
        // MATCH_PARENT.
        mLeftTopImage.setLayoutParams(topParams);

        LinearLayout.LayoutParams bottomParams = new LinearLayout.LayoutParams(
                LayoutParams.MATCH_PARENT,
                ScreenInfo.getInstance().getScreenWidth() * 476 / 1080);
        mLeftBottomImage.setLayoutParams(bottomParams);

        // The ratio is above 1, so the right image ends up taller than the screen is wide. On a
        // 1080 px screen it is 1132 px.
        LinearLayout.LayoutParams rightParams = new LinearLayout.LayoutParams(
                LayoutParams.MATCH_PARENT,
                ScreenInfo.getInstance().getScreenWidth() * 1132 / 1080);
        mRightImage.setLayoutParams(rightParams);

        // Each text container gets a fixed height from the screen width rather than from its
        // content: 180 px on a 1080 px screen and 120 px on a 720 px screen.
        mLeftTopTextContainer.setLayoutParams(
                new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                        ScreenInfo.getInstance().getScreenWidth() * 180 / 1080));
        mLeftBottomTextContainer.setLayoutParams(
                new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                        ScreenInfo.getInstance().getScreenWidth() * 180 / 1080));
        mRightBottomTextContainer.setLayoutParams(
                new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                        ScreenInfo.getInstance().getScreenWidth() * 180 / 1080));
    }

    @Override
    public void bind(HomeSection section, int position) {
        // Any count other than three returns early, leaving the previous bind's content and
        // listeners in place.
        if (dataIsNull(section)) {
            return;
        }

        // The size check ensures that indexes 0 to 2 exist.
        final HomeSectionItem item1stUp = section.mBody.mItems.get(0);
        final HomeSectionItem item2ndDown = section.mBody.mItems.get(1);
        final HomeSectionItem item3rdRight = section.mBody.mItems.get(2);

        // One ColorDrawable is shared as the placeholder and the error image for all three loads.
        ColorDrawable placeHolderColor = new ColorDrawable(HomeThemeConstant.HOME_THEME_IMAGE_PLACE_HOLDER_COLOR);

        PicUtil.getInstance().load(item1stUp.mImageUrl)
                .placeholder(placeHolderColor).error(placeHolderColor)
                .fit()
                .into(mLeftTopImage);
        mLeftTopTitle.setText(item1stUp.mProductName);
        PriceRegUtils.setHomePriceInfo(mLeftTopPrice, mLeftTopMarketPrice, mLeftTopPriceQi, item1stUp);
        // The listeners are rebuilt on each bind and capture this bind's final item, so a recycled
        // view opens the item it currently shows.
        mLeftTopImage.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                performItemClick(item1stUp);
            }
        });
        mLeftTopTextContainer.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                performItemClick(item1stUp);
            }
        });

        PicUtil.getInstance().load(item2ndDown.mImageUrl)
                .placeholder(placeHolderColor).error(placeHolderColor)
                .fit()
                .into(mLeftBottomImage);
        mLeftBottomTitle.setText(item2ndDown.mProductName);
        PriceRegUtils.setHomePriceInfo(mLeftBottomPrice, mLeftBottomMarketPrice, mLeftBottomPriceQi, item2ndDown);
        mLeftBottomImage.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                performItemClick(item2ndDown);
            }
        });
        mLeftBottomTextContainer.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                performItemClick(item2ndDown);
            }
        });

        PicUtil.getInstance().load(item3rdRight.mImageUrl)
                .placeholder(placeHolderColor).error(placeHolderColor)
                .fit()
                .into(mRightImage);
        mRightTitle.setText(item3rdRight.mProductName);
        PriceRegUtils.setHomePriceInfo(mRightPrice, mRightMarketPrice, mRightPriceQi, item3rdRight);
        mRightImage.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                performItemClick(item3rdRight);
            }
        });
        // The right cell's text container is held in mRightBottomTextContainer, and it opens the
        // same item as the right image.
        mRightBottomTextContainer.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                performItemClick(item3rdRight);
            }
        });
    }

    /**
     * All six listeners route through here, passing this view's context.
     */
    private void performItemClick(HomeSectionItem item) {
        HomeThemeItemClick.performHomeSectionItemClick(getContext(), item);
    }

    /**
     * Returns true for null parts and for any item count other than three, including an empty
     * list.
     */
    private boolean dataIsNull(HomeSection section) {
        return section == null
                || null == section.mBody
                || null == section.mBody.mItems
                || 3 != section.mBody.mItems.size();
    }
}
