/*
 * Displays the first item of a home section as one row with an image, title, optional brief, price
 * block and product tags, and opens that item on tap. The constructor inflates the layout and
 * caches every child view once. bind refills those cached views on each call, so the view can be
 * reused for new sections. A missing or empty section only gets a default picture.
 */
package com.xiaomi.view.type.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.xiaomi.shop.view.type.R;
import com.xiaomi.shop2.util.FontUtils;
import com.xiaomi.shop2.util.PicUtil;
import com.xiaomi.shop2.util.ScreenInfo;
import com.xiaomi.view.type.model.HomeSection;
import com.xiaomi.view.type.model.HomeSectionItem;
import com.xiaomi.view.type.model.HomeThemeConstant;
import com.xiaomi.view.type.utils.PlainUtils;
import com.xiaomi.view.type.utils.PriceRegUtils;
import com.xiaomi.view.type.widget.hd.ViewHelperProductTagArray;

public class HomeSquareLeftImageRightTextView extends LinearLayout implements IHomeItemView {
    private ImageView mTopImage;
    private TextView  mBottomTitle;
    private TextView  mBottomSubTitle;
    private ViewHelperProductTagArray mTagArrayHelper;
    private TextView                  tv_productMarketPrice;
    private TextView                  tv_productPrice;
    private TextView                  tv_productPriceQi;

    public HomeSquareLeftImageRightTextView(Context context) {
        super(context);
        init(context);
    }

    private void init(Context context) {
        LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.listitem_left_image_right_text, this);
        mTopImage = (ImageView) findViewById(R.id.iv_top_image);
        // Image height is at least half the screen width, e.g. 540 px on a 1080 px wide screen,
        // before any picture arrives.
        mTopImage.setMinimumHeight(ScreenInfo.getInstance().getScreenWidth() / 2);
        mBottomTitle = (TextView) findViewById(R.id.tv_bottom_title);
        mBottomSubTitle = (TextView) findViewById(R.id.tv_bottom_sub_title);
        View layout_price = findViewById(R.id.layout_viewhelper_price);
        // Price views are found inside the price block rather than the whole row.
        tv_productPrice = (TextView) layout_price.findViewById(R.id.tv_viewhelper_price);
        tv_productPrice.setTag(1 << 26, true);
        tv_productPriceQi = (TextView) layout_price.findViewById(R.id.tv_viewhelper_price_qi);
        tv_productMarketPrice = (TextView) layout_price.findViewById(R.id.tv_viewhelper_marketprice);
        mTagArrayHelper = new ViewHelperProductTagArray(this);
        FontUtils.bindPrice(tv_productPrice);
        FontUtils.bindPrice(tv_productMarketPrice);

    }

    @Override
    public void draw(HomeSection section) {
    }

    @Override
    public void bind(HomeSection section, int sectionIndex, int itemCount) {
        // Returns early after loading the default picture, so text, prices, tags and the click
        // listener stay as the previous bind left them.
        if (dataIsNull(section)) {
            PicUtil.getInstance().load(R.drawable.default_pic_large)
                    .placeholder(R.color.bg_image_placeholder).error(R.color.bg_image_placeholder)
                    .into(mTopImage);
            return;
        }

        // dataIsNull has ruled out a null or empty list, so index 0 exists; later items are
        // ignored.
        final HomeSectionItem item = section.mBody.mItems.get(0);
        ColorDrawable loadingDrawable = new ColorDrawable(
                HomeThemeConstant.HOME_THEME_IMAGE_PLACE_HOLDER_COLOR);
        PicUtil.getInstance().load(item.mImageUrl).placeholder(loadingDrawable)
                .error(loadingDrawable).into(mTopImage);
        mBottomTitle.setText(item.mProductName);
        if (TextUtils.isEmpty(item.mProductBrief)) {
            mBottomSubTitle.setVisibility(GONE);
        } else {
            // VISIBLE is set again because a reused view may still be GONE from an item without a
            // brief.
            mBottomSubTitle.setVisibility(VISIBLE);
            mBottomSubTitle.setText(item.mProductBrief);
        }
        PriceRegUtils.setHomePriceInfo(tv_productPrice, tv_productMarketPrice, tv_productPriceQi,
                item);
        mTagArrayHelper.bind(item);
        // Each bind replaces the listener, which captures this item, so a reused row opens its
        // latest item.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The cast requires an Activity context; the transition from mTopImage starts
                // before the shared click handler runs.
                PlainUtils.checkinActivityTransition(item.mAction.mPath, (Activity) getContext(),
                        mTopImage, mTopImage.getDrawable(), item.mImageUrl);
                performItemClick(item);
            }
        });

    }

    private void performItemClick(HomeSectionItem item) {
        HomeThemeItemClick.performHomeSectionItemClick(getContext(), item);
    }

    /**
     * True for a null section, body or list, or a list of size zero.
     */
    private boolean dataIsNull(HomeSection section) {
        return section == null || section.mBody == null || section.mBody.mItems == null
                || section.mBody.mItems.size() == 0;
    }
}
