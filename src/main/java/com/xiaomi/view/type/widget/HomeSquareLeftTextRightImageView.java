/*
 * Renders a home section's first item in one row: an image, title, optional brief, price block and
 * tags, with a tap opening the item. init inflates the layout and keeps references to each child
 * view. bind then writes the item's data into them on every call, which lets one instance be
 * rebound. Without usable section data, bind loads only a default picture.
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

public class HomeSquareLeftTextRightImageView extends LinearLayout
implements IHomeItemView {

    private ImageView                 mTopImage;
    private TextView                  mBottomTitle;
    private TextView                  mBottomSubTitle;
    private ViewHelperProductTagArray mTagArrayHelper;
    private TextView                  tv_productMarketPrice;
    private TextView                  tv_productPrice;
    private TextView                  tv_productPriceQi;


    public HomeSquareLeftTextRightImageView(Context context) {
        super(context);
        init(context);
    }

    private void init(Context context) {
        LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.listitem_left_text_right_image, this);
        mTopImage = (ImageView) findViewById(R.id.iv_top_image);
        // Sets a floor of half the screen width on image height; a 720 px wide screen gives 360
        // px.
        mTopImage.setMinimumHeight(ScreenInfo.getInstance().getScreenWidth() / 2);
        mBottomTitle = (TextView) findViewById(R.id.tv_bottom_title);
        View layout_price = findViewById(R.id.layout_viewhelper_price);
        tv_productPrice = (TextView) layout_price.findViewById(R.id.tv_viewhelper_price);
        tv_productPrice.setTag(1 << 26, true);
        tv_productPriceQi = (TextView) layout_price.findViewById(R.id.tv_viewhelper_price_qi);
        tv_productMarketPrice = (TextView) layout_price.findViewById(R.id.tv_viewhelper_marketprice);
        // The subtitle is looked up on the whole row, while the three price views above come from
        // the price block.
        mBottomSubTitle = (TextView) findViewById(R.id.tv_bottom_sub_title);
        mTagArrayHelper = new ViewHelperProductTagArray(this);
        FontUtils.bindPrice(tv_productPrice);
        FontUtils.bindPrice(tv_productMarketPrice);
    }

    @Override
    public void draw(HomeSection section) {
    }

    @Override
    public void bind(HomeSection section, int sectionIndex, int itemCount) {
        if (dataIsNull(section)) {
            // Only the default picture is loaded here, with no placeholder or error drawable;
            // other views keep their last bound content.
            PicUtil.getInstance().load(R.drawable.default_pic_large).into(mTopImage);
            return;
        }
        // The checks in dataIsNull guarantee at least one item; only this first one is displayed.
        final HomeSectionItem item = section.mBody.mItems.get(0);
        ColorDrawable loadingDrawable = new ColorDrawable(
                HomeThemeConstant.HOME_THEME_IMAGE_PLACE_HOLDER_COLOR);
        PicUtil.getInstance().load(item.mImageUrl).placeholder(loadingDrawable)
                .error(loadingDrawable).into(mTopImage);
        mBottomTitle.setText(item.mProductName);
        // TextUtils.isEmpty covers both null and empty briefs, which hide the subtitle without
        // leaving space.
        if (TextUtils.isEmpty(item.mProductBrief)) {
            mBottomSubTitle.setVisibility(GONE);
        } else {
            mBottomSubTitle.setVisibility(VISIBLE);
            mBottomSubTitle.setText(item.mProductBrief);
        }
        // tv_productPrice, tv_productMarketPrice and tv_productPriceQi are all set from the item
        // by one shared helper.
        PriceRegUtils.setHomePriceInfo(tv_productPrice, tv_productMarketPrice, tv_productPriceQi,
                item);
        mTagArrayHelper.bind(item);
        // The listener is replaced on each bind and holds the final item from this call.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // getContext must be an Activity for this cast; the image transition is started
                // before the item click is dispatched.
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
     * Any null link in section, mBody or mItems, or an empty list, returns true.
     */
    private boolean dataIsNull(HomeSection section) {
        return section == null || section.mBody == null || section.mBody.mItems == null
                || section.mBody.mItems.size() == 0;
    }
}
