/*
 * Builds a row of small banner tiles, one per section item, each with its own image size, rounded
 * corners, optional title and click action. init computes a default tile size from a 470 by 313
 * design size. bind clears the container and inflates fresh tile views on every call, sizing each
 * from the item's width and height when both are set and from the default otherwise. draw does
 * nothing.
 */
package com.xiaomi.view.type.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.xiaomi.shop.view.type.R;
import com.xiaomi.shop2.util.ArrayUtils;
import com.xiaomi.shop2.util.DensityUtil;
import com.xiaomi.shop2.util.PicUtil;
import com.xiaomi.shop2.util.ScreenInfo;
import com.xiaomi.view.type.model.HomeSection;
import com.xiaomi.view.type.model.HomeSectionItem;
import com.xiaomi.view.type.utils.ImageAdapUtil;
import com.xiaomi.view.type.utils.RoundCornerUtils;

import java.util.ArrayList;

/**
 * 首页运营区(小图)
 */
public class HomeDiscoverySmallView extends LinearLayout implements IHomeItemView {

    private LinearLayout mScrollViewContainer;

    /**
     * Default tile size for items that lack a width or height, computed once from the screen width
     * at construction.
     */
    private ImageAdapUtil.ImageInfo mImageInfo;

    public HomeDiscoverySmallView(Context context) {
        super(context);
        init();
    }

    public HomeDiscoverySmallView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public HomeDiscoverySmallView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        init();
    }

    private void init() {
        mImageInfo =
                ImageAdapUtil.calculate(ScreenInfo.getInstance()
                        .getScreenWidth(), 470, 313, 1080);
        LayoutInflater.from(getContext())
                .inflate(R.layout.listitem_discovery_small, this);

        mScrollViewContainer = (LinearLayout) findViewById(R.id.home_theme_discovery_small_content_container);
    }

    @Override
    public void draw(HomeSection data) {
    }

    @Override
    public void bind(HomeSection data, int pageNumber, int position) {
        // An empty item list keeps the tiles already shown.
        if (ArrayUtils.checkArrayEmpty(data.mBody.mItems)) {
            return;
        }

        // removeAllViewsInLayout drops the old tiles without requesting a layout; the addView
        // calls below request one.
        mScrollViewContainer.removeAllViewsInLayout();

        final ArrayList<HomeSectionItem> items = data.mBody.mItems;

        for (int i = 0; i < items.size(); i++) {

            final HomeSectionItem homeSectionItem = items.get(i);

            // Inflated against the container so that the root's layout attributes apply, but not
            // attached; addView at the end of the loop attaches it.
            View itemView = LayoutInflater.from(getContext())
                    .inflate(R.layout.item_discovery_small, mScrollViewContainer, false);
            ImageView backgroundIv = (ImageView) itemView.findViewById(R.id.home_theme_discovery_item_image_iv);
            TextView titleTv = (TextView) itemView.findViewById(R.id.home_theme_discovery_item_title_tv);

            // RelativeLayout params require the image's parent in item_discovery_small to be a
            // RelativeLayout.
            RelativeLayout.LayoutParams params;
            if (homeSectionItem.mWidth != 0 && homeSectionItem.mHeight != 0) {
                ImageAdapUtil.ImageInfo imageInfo = ImageAdapUtil.calculate(ScreenInfo.getInstance()
                        .getScreenWidth(), homeSectionItem.mWidth, homeSectionItem.mHeight, 1080);

                params = new RelativeLayout.LayoutParams(imageInfo.width, imageInfo.height);
            } else {
                params = new RelativeLayout.LayoutParams(mImageInfo.width, mImageInfo.height);
            }

            // Only the first tile gets a 5 dp left margin, while every tile gets 5 dp right and
            // top, so each gap between tiles and each outer edge is 5 dp.
            if (i == 0) {
                params.leftMargin = DensityUtil.dip2px(5f);
            }
            params.rightMargin = DensityUtil.dip2px(5f);
            params.topMargin = DensityUtil.dip2px(5f);
            backgroundIv.setLayoutParams(params);

            PicUtil.getInstance()
                    .load(homeSectionItem.mImageUrl)
                    .fit()
                    .centerCrop()
                    .into(backgroundIv);

            // Rounds the image's corners with a 4 dp radius.
            RoundCornerUtils.setViewRoundCorner(backgroundIv, DensityUtil.dip2px(4f));

            // An empty title leaves the text from the inflated layout.
            if (!TextUtils.isEmpty(homeSectionItem.mTitle)) {
                titleTv.setText(homeSectionItem.mTitle);
            }

            itemView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    HomeThemeItemClick.performHomeSectionItemClick(getContext(), homeSectionItem);
                }
            });
            mScrollViewContainer.addView(itemView);
        }
    }
}
