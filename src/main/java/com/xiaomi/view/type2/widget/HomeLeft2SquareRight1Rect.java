/*
 * Renders a section of three products as two stacked images on the left and one image on the
 * right. The constructor inflates the layout, keeps each slot's image, title, price views and text
 * container, then sizes the block and its two left images from the screen width. bind maps items
 * 0, 1 and 2 to the left-top, left-bottom and right slots. For each slot it loads the image, fills
 * the title and prices through PriceRegUtils, and sends taps on the image or text container to
 * that item. A section that is null or does not hold exactly three items leaves the views
 * untouched.
 */
package com.xiaomi.view.type2.widget;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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

public class HomeLeft2SquareRight1Rect extends LinearLayout implements IHomeItemView {

    /**
     * Left-top slot views, one set per slot. The three price views of a slot are looked up inside
     * that slot's own price container, because all three containers reuse the same child ids.
     */
    private ImageView mLeftTopImage;
    private LinearLayout mLeftTopTextContainer;
    private TextView mLeftTopTitle;
    private TextView mLeftTopPrice;
    private TextView mLeftTopPriceQi;
    private TextView mLeftTopMarketPrice;

    private ImageView mLeftBottomImage;
    private LinearLayout mLeftBottomTextContainer;
    private TextView mLeftBottomTitle;
    private TextView mLeftBottomPrice;
    private TextView mLeftBottomPriceQi;
    private TextView mLeftBottomMarketPrice;

    private ImageView mRightImage;
    private LinearLayout mRightBottomTextContainer;
    private TextView mRightTitle;
    private TextView mRightPrice;
    private TextView mRightPriceQi;
    private TextView mRightMarketPrice;


    public HomeLeft2SquareRight1Rect(Context context) {
        super(context);

        initView();
        calculateView();
    }

    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.recycler_item_left2_square_right1, this);

        mLeftTopImage = (ImageView) findViewById(R.id.left_top_image);
        mLeftTopTextContainer = (LinearLayout) findViewById(R.id.left_top_text_container);
        View leftTopPriceContainer = findViewById(R.id.layout_left_top_price);
        mLeftTopPrice = (TextView) leftTopPriceContainer.findViewById(R.id.tv_viewhelper_price);
        mLeftTopPrice.setTag(R.id.tag_first, true);

        mLeftTopPriceQi = ((TextView) leftTopPriceContainer.findViewById(R.id.tv_viewhelper_price_qi));
        mLeftTopMarketPrice = (TextView) leftTopPriceContainer.findViewById(R.id.tv_viewhelper_marketprice);

        mLeftBottomImage = (ImageView) findViewById(R.id.left_bottom_image);
        mLeftBottomTextContainer = (LinearLayout) findViewById(R.id.left_bottom_text_container);
        View leftBottomPriceContainer = findViewById(R.id.layout_left_bottom_price);
        mLeftBottomPrice = (TextView) leftBottomPriceContainer.findViewById(R.id.tv_viewhelper_price);
        mLeftBottomPrice.setTag(R.id.tag_first, true);
        mLeftBottomPriceQi = (TextView) leftBottomPriceContainer.findViewById(R.id.tv_viewhelper_price_qi);
        mLeftBottomMarketPrice = (TextView) leftBottomPriceContainer.findViewById(R.id.tv_viewhelper_marketprice);

        mRightImage = (ImageView) findViewById(R.id.right_image);
        mRightBottomTextContainer = (LinearLayout) findViewById(R.id.right_bottom_text_container);
        View rightPriceContainer = findViewById(R.id.layout_right_price);
        mRightPrice = (TextView) rightPriceContainer.findViewById(R.id.tv_viewhelper_price);
        mRightPrice.setTag(R.id.tag_first, true);
        mRightPriceQi = (TextView) rightPriceContainer.findViewById(R.id.tv_viewhelper_price_qi);
        mRightMarketPrice = (TextView) rightPriceContainer.findViewById(R.id.tv_viewhelper_marketprice);

        mLeftTopTitle = ((TextView) findViewById(R.id.left_top_title));
        mLeftBottomTitle = (TextView) findViewById(R.id.left_bottom_title);
        mRightTitle = ((TextView) findViewById(R.id.right_title));

        FontUtils.bindPrice(mLeftTopPrice);
        FontUtils.bindPrice(mLeftBottomPrice);
        FontUtils.bindPrice(mRightPrice);
    }

    /**
     * Runs once from the constructor, after initView has found the image views. The block's height
     * is set to the full screen width. Each left image gets a side of 300/1080 of the screen
     * width, multiplied before dividing so integer math keeps precision: a 720 px screen gives
     * 720*300/1080 = 200 px. The right image gets no size here and follows the layout file.
     */
    private void calculateView() {
        int screenW = ScreenInfo.getInstance().getScreenWidth();
        this.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, screenW));
        // sizes are scaled from a 1080px-wide design
        RelativeLayout.LayoutParams leftTopImageParams = (RelativeLayout.LayoutParams) mLeftTopImage.getLayoutParams();
        // The params are changed in place without setLayoutParams. This takes effect because it
        // happens in the constructor, before the view is first measured.
        leftTopImageParams.width = screenW * 300 / 1080;
        leftTopImageParams.height = screenW * 300 / 1080;

        RelativeLayout.LayoutParams leftBottomImageParams = (RelativeLayout.LayoutParams) mLeftBottomImage.getLayoutParams();
        leftBottomImageParams.width = screenW * 300 / 1080;
        leftBottomImageParams.height = screenW * 300 / 1080;
    }

    /**
     * Returns at once when dataIsNull rejects the section. A reused view then keeps the images,
     * texts and listeners from its previous bind.
     */
    @Override
    public void bind(final HomeSection section, int position) {

        if (dataIsNull(section)) return;

        // Positions are fixed: item 0 fills the left-top slot, item 1 the left-bottom slot and
        // item 2 the right slot. dataIsNull has already ensured there are exactly three entries.
        final HomeSectionItem item0 = section.mBody.mItems.get(0);
        final HomeSectionItem item1 = section.mBody.mItems.get(1);
        final HomeSectionItem item2 = section.mBody.mItems.get(2);

        // One placeholder drawable serves all three loads, both while loading and when a load
        // fails.
        ColorDrawable placeholder = new ColorDrawable(HomeThemeConstant.HOME_THEME_IMAGE_PLACE_HOLDER_COLOR);
        PicUtil.getInstance().load(item0.mImageUrl).placeholder(placeholder).error(placeholder).into(mLeftTopImage);

        mLeftTopTitle.setText(item0.mProductName);
        PriceRegUtils.setHomePriceInfo(
                mLeftTopPrice,
                mLeftTopMarketPrice,
                mLeftTopPriceQi,
                item0);

        // A slot's image and its text container both open the same item, so a tap on either part
        // of the slot does the same thing.
        mLeftTopImage.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                performItemClick(item0);
            }
        });

        mLeftTopTextContainer.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                performItemClick(item0);
            }
        });

        PicUtil.getInstance().load(item1.mImageUrl).placeholder(placeholder).error(placeholder).into(mLeftBottomImage);

        mLeftBottomTitle.setText(item1.mProductName);

        PriceRegUtils.setHomePriceInfo(
                mLeftBottomPrice,
                mLeftBottomMarketPrice,
                mLeftBottomPriceQi,
                item1);

        mLeftBottomImage.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                performItemClick(item1);
            }
        });

        mLeftBottomTextContainer.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                performItemClick(item1);
            }
        });

        PicUtil.getInstance().load(item2.mImageUrl).placeholder(placeholder).error(placeholder).into(mRightImage);

        mRightTitle.setText(item2.mProductName);

        PriceRegUtils.setHomePriceInfo(
                mRightPrice,
                mRightMarketPrice,
                mRightPriceQi,
                item2);

        mRightImage.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                performItemClick(item2);
            }
        });

        mRightBottomTextContainer.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                performItemClick(item2);
            }
        });
    }

    /**
     * Every slot uses this one path to HomeThemeItemClick, passing the view's context and the
     * tapped item.
     */
    private void performItemClick(HomeSectionItem item) {
        HomeThemeItemClick.performHomeSectionItemClick(getContext(), item);
    }

    /**
     * True for a null section, body or item list, and for any list whose size is not exactly 3.
     * Two or four items are rejected too rather than partly shown.
     */
    private boolean dataIsNull(HomeSection section) {
        return section == null || section.mBody == null ||
                section.mBody.mItems == null || section.mBody.mItems.size() != 3;
    }
}
