package com.xiaomi.view.type.widget;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.xiaomi.shop2.util.PicUtil;
import com.xiaomi.shop2.util.ScreenInfo;
import com.xiaomi.view.type.model.HomeSection;
import com.xiaomi.view.type.model.HomeSectionItem;
import com.xiaomi.view.type.model.HomeThemeConstant;

import java.util.ArrayList;

/**
 * Coupon header ("list_header_coupon"): the coupons' images side by side. A coupon whose start time
 * has not come yet (server time at the response plus the time since) shows its not-started image.
 * A tap opens the coupon's item.
 */
public class HomeHeaderCoupon extends LinearLayout implements IHomeItemView {

    private long mResponseLocalTime;

    public HomeHeaderCoupon(Context context, long responseLocalTime) {
        super(context);
        setOrientation(HORIZONTAL);
        mResponseLocalTime = responseLocalTime;
    }

    @Override
    public void draw(HomeSection data) {
    }

    @Override
    public void bind(HomeSection data, int position, int count) {
        bindItems(data.mBody == null ? null : data.mBody.mItems, data.mBody == null ? 0 : data.mBody.mHeight,
                HomeThemeConstant.HOME_THEME_IMAGE_PLACE_HOLDER_COLOR);
    }

    /**
     * bind's work, for the sections of both card sets (view.type2's header extends this one):
     * bodyHeight is the section body's height, placeHolderColor the set's image placeholder.
     */
    protected void bindItems(ArrayList<HomeSectionItem> items, int bodyHeight, int placeHolderColor) {
        removeAllViews();
        if (items == null || items.isEmpty()) {
            return;
        }
        int height = bodyHeight > 0 ? ScreenInfo.getInstance().getScreenWidth() * bodyHeight / 1080
                : LayoutParams.WRAP_CONTENT;
        ColorDrawable placeHolder = new ColorDrawable(placeHolderColor);
        for (final HomeSectionItem item : items) {
            ImageView image = new ImageView(getContext());
            image.setScaleType(ImageView.ScaleType.FIT_XY);
            String url = item.mImageUrl;
            // server and start times are in seconds
            long now = item.mServerTime + (System.currentTimeMillis() - mResponseLocalTime) / 1000;
            if (item.mServerTime > 0 && now < item.mStartTime && !TextUtils.isEmpty(item.img_url_unstart)) {
                url = item.img_url_unstart;
            }
            PicUtil.getInstance().load(url).placeholder(placeHolder).error(placeHolder)
                    .tag("home_theme_image_group").into(image);
            image.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    onItemClick(item);
                }
            });
            addView(image, new LayoutParams(0, height, 1));
        }
    }

    /** A tap on a coupon opens its item; each card set opens it in its own way. */
    protected void onItemClick(HomeSectionItem item) {
        HomeThemeItemClick.performHomeSectionItemClick(getContext(), item);
    }
}
