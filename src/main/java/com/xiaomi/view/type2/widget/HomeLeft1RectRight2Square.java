/*
 * Shows three products in one block: one cell on the left and two on the right. The constructor
 * inflates the layout and finds each cell's image, title, text container and price views. It then
 * sizes the block and the two right images from the screen width. bind needs exactly three items
 * and fills the cells in list order: first the left, then the right top, then the right bottom. In
 * each cell both the image and the text container open that cell's item through
 * HomeThemeItemClick.
 */
package com.xiaomi.view.type2.widget;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.xiaomi.shop.view.type2.R;
import com.xiaomi.shop2.util.FontUtils;
import com.xiaomi.shop2.util.PicUtil;
import com.xiaomi.shop2.util.ScreenInfo;
import com.xiaomi.view.type2.model.HomeSection;
import com.xiaomi.view.type.model.HomeSectionItem;
import com.xiaomi.view.type2.model.HomeThemeConstant;
import com.xiaomi.view.type2.utils.PriceRegUtils;

public class HomeLeft1RectRight2Square extends LinearLayout implements IHomeItemView {
    private ImageView mLeftImage;
    private TextView mLeftTitle;
    private TextView mLeftPrice;
    private TextView mLeftPriceQi;
    private TextView mLeftMarketPrice;
    private LinearLayout mLeftTextContainer;

    private ImageView mRightTopImage;
    private TextView mRightTopTitle;
    private TextView mRightTopPrice;
    private TextView mRightTopPriceQi;
    private TextView mRightTopMarketPrice;
    private LinearLayout mRightTopTextContainer;

    private ImageView mRightBottomImage;
    private TextView mRightBottomTitle;
    private TextView mRightBottomPrice;
    private TextView mRightBottomPriceQi;
    private TextView mRightBottomMarketPrice;
    private LinearLayout mRightBottomTextContainer;

    public HomeLeft1RectRight2Square(Context context) {
        super(context);
        initView();
        calculateView();
    }

    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.recycler_item_left1_right2_square, this);
        mLeftImage = (ImageView) findViewById(R.id.iv_left_image);
        mLeftTextContainer = (LinearLayout) findViewById(R.id.layout_text_container);
        // Every price sub-layout reuses the same child ids, so each lookup is limited to its own
        // sub-layout. A findViewById on the whole item would return the first cell's views for
        // every cell.
        View leftPriceLayout = findViewById(R.id.layout_left_price);
        mLeftPrice = (TextView) leftPriceLayout.findViewById(R.id.tv_viewhelper_price);
        // Each main price view gets a Boolean tag under the key 67108864 before
        // FontUtils.bindPrice runs on it.
        mLeftPrice.setTag(67108864, true);
        mLeftPriceQi = (TextView) leftPriceLayout.findViewById(R.id.tv_viewhelper_price_qi);
        mLeftMarketPrice = (TextView) leftPriceLayout.findViewById(R.id.tv_viewhelper_marketprice);

        mRightTopImage = (ImageView) findViewById(R.id.iv_right_top_image);
        mRightTopTextContainer = (LinearLayout) findViewById(R.id.layout_right_top_text_container);
        View rightTopPriceLayout = findViewById(R.id.layout_right_top_price);
        mRightTopPrice = (TextView) rightTopPriceLayout.findViewById(R.id.tv_viewhelper_price);
        mRightTopPrice.setTag(67108864, true);
        mRightTopPriceQi = (TextView) rightTopPriceLayout.findViewById(R.id.tv_viewhelper_price_qi);
        mRightTopMarketPrice = (TextView) rightTopPriceLayout.findViewById(R.id.tv_viewhelper_marketprice);

        mRightBottomImage = (ImageView) findViewById(R.id.iv_right_bottom_image);
        mRightBottomTextContainer = (LinearLayout) findViewById(R.id.layout_right_bottom_text_container);
        View rightBottomPriceLayout = findViewById(R.id.layout_right_bottom_price);
        mRightBottomPrice = (TextView) rightBottomPriceLayout.findViewById(R.id.tv_viewhelper_price);
        mRightBottomPrice.setTag(67108864, true);
        mRightBottomPriceQi = (TextView) rightBottomPriceLayout.findViewById(R.id.tv_viewhelper_price_qi);
        mRightBottomMarketPrice = (TextView) rightBottomPriceLayout.findViewById(R.id.tv_viewhelper_marketprice);
        mLeftTitle = (TextView) findViewById(R.id.tv_left_title);
        mRightTopTitle = (TextView) findViewById(R.id.tv_right_top_title);
        mRightBottomTitle = (TextView) findViewById(R.id.tv_right_bottom_title);
        // Only the three main price views get the price font binding; the qi and market price
        // views do not.
        FontUtils.bindPrice(mLeftPrice);
        FontUtils.bindPrice(mRightTopPrice);
        FontUtils.bindPrice(mRightBottomPrice);
    }

    /**
     * 计算这个模板的尺寸
     */
    private void calculateView() {
        // The whole block is made as tall as the screen is wide.
        LayoutParams layoutParams = new LinearLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, ScreenInfo.getInstance().getScreenWidth());
        setLayoutParams(layoutParams);

        // The params from inflation are edited in place rather than replaced. This runs in the
        // constructor, before the first layout pass, so the new sizes are used. The cast needs the
        // image's parent in the layout file to be a RelativeLayout.
        RelativeLayout.LayoutParams r1 = (RelativeLayout.LayoutParams) mRightTopImage.getLayoutParams();
        // The right images are square, with a side of 300/1080 of the screen width. Multiplying
        // before dividing keeps the integer result close: 1080 px gives 300, 720 px gives 200 and
        // 1000 px gives 277.
        r1.width = ScreenInfo.getInstance().getScreenWidth() * 300 / 1080;
        r1.height = ScreenInfo.getInstance().getScreenWidth() * 300 / 1080;

        RelativeLayout.LayoutParams r2 = (RelativeLayout.LayoutParams) mRightBottomImage.getLayoutParams();
        r2.width = ScreenInfo.getInstance().getScreenWidth() * 300 / 1080;
        r2.height = ScreenInfo.getInstance().getScreenWidth() * 300 / 1080;
    }

    @Override
    public void bind(HomeSection section, int position) {
        // Any count other than three returns early, leaving the views and click listeners from the
        // previous bind in place.
        if (dataIsNull(section))
            return;

        // The size check ensures that indexes 0 to 2 exist.
        final HomeSectionItem item1 = section.mBody.mItems.get(0);
        final HomeSectionItem item2 = section.mBody.mItems.get(1);
        final HomeSectionItem item3 = section.mBody.mItems.get(2);

        // One ColorDrawable serves as both the placeholder and the error image for all three
        // loads.
        ColorDrawable placeHolderColor = new ColorDrawable(HomeThemeConstant.HOME_THEME_IMAGE_PLACE_HOLDER_COLOR);

        PicUtil.getInstance().load(item1.mImageUrl)
                .placeholder(placeHolderColor).error(placeHolderColor)
                .into(mLeftImage);
        mLeftTitle.setText(item1.mProductName);
        PriceRegUtils.setHomePriceInfo(mLeftPrice, mLeftMarketPrice, mLeftPriceQi, item1);
        // The listeners are rebuilt on every bind and capture this bind's final item, so a
        // recycled view opens the item it now shows.
        mLeftImage.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                performItemClick(item1);
            }
        });
        mLeftTextContainer.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                performItemClick(item1);
            }
        });

        PicUtil.getInstance().load(item2.mImageUrl)
                .placeholder(placeHolderColor).error(placeHolderColor)
                .into(mRightTopImage);
        mRightTopTitle.setText(item2.mProductName);
        PriceRegUtils.setHomePriceInfo(mRightTopPrice, mRightTopMarketPrice, mRightTopPriceQi, item2);
        mRightTopImage.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                performItemClick(item2);
            }
        });
        mRightTopTextContainer.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                performItemClick(item2);
            }
        });

        PicUtil.getInstance().load(item3.mImageUrl)
                .placeholder(placeHolderColor).error(placeHolderColor)
                .into(mRightBottomImage);
        mRightBottomTitle.setText(item3.mProductName);
        PriceRegUtils.setHomePriceInfo(mRightBottomPrice, mRightBottomMarketPrice, mRightBottomPriceQi, item3);
        mRightBottomImage.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                performItemClick(item3);
            }
        });
        mRightBottomTextContainer.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                performItemClick(item3);
            }
        });
    }

    /**
     * All six click listeners go through here, passing this view's context.
     */
    private void performItemClick(HomeSectionItem item) {
        HomeThemeItemClick.performHomeSectionItemClick(getContext(), item);
    }

    /**
     * Returns true for null parts and also for any list size other than three, such as two or four
     * items.
     */
    private boolean dataIsNull(HomeSection section) {
        return section == null
                || null == section.mBody
                || null == section.mBody.mItems
                || 3 != section.mBody.mItems.size();
    }
}
