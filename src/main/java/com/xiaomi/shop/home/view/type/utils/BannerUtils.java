/*
 * Prepares a home banner and its page indicator from a list of section items. It first prunes
 * unusable items from the caller's list in place. It then installs a view factory that wraps each
 * page in a FrameLayout holding a LottieAnimationView, and a listener that mirrors the selected
 * page onto the indicator. Last, it sizes the indicator from the pruned list and hands that same
 * list to the banner before starting auto-play, so the indicator count matches the pages shown.
 */
package com.xiaomi.shop.home.view.type.utils;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieLoader;
import com.xiaomi.shop.home.view.type.view.HomeGalleryIndicator;
import com.xiaomi.shop.home.view.type.view.banner.HomeBanner;
import com.xiaomi.view.type.model.HomeSectionItem;
import com.xiaomi.view.type.utils.RoundCornerUtils;
import com.xiaomi.view.type.widget.HomeThemeItemClick;

import java.util.ArrayList;
import java.util.Iterator;

public class BannerUtils {

    public static void updateBannerData(HomeBanner<HomeSectionItem> mBanner, final HomeGalleryIndicator mIndicator, ArrayList<HomeSectionItem> data, final boolean isBannerPageNeedCorner) {
        if (data == null) {
            return;
        }
        // Removal goes through the iterator because the list changes while it is walked. An item
        // is dropped when mType2 is empty, when it is "video" with no mVideoUrl, or when it is any
        // other type with no mImageUrl.
        Iterator<HomeSectionItem> iterator = data.iterator();
        while (iterator.hasNext()) {
            HomeSectionItem pagerItem = iterator.next();
            if (TextUtils.isEmpty(pagerItem.mType2) || (TextUtils.equals(pagerItem.mType2, "video") && TextUtils.isEmpty(pagerItem.mVideoUrl)) || (!TextUtils.equals(pagerItem.mType2, "video") && TextUtils.isEmpty(pagerItem.mImageUrl))) {
                iterator.remove();
            }
        }
        mBanner.setViewFactory(new HomeBanner.BannerViewFactory<HomeSectionItem>() {

            @Override
            public View createView(final Context context, final HomeSectionItem pagerItem, ViewGroup parent) {
                // A null item gets a bare View, while bindData casts every page view to
                // FrameLayout, so the two must stay in step.
                if (pagerItem == null) {
                    return new View(context);
                } else {
                    FrameLayout fl = new FrameLayout(context);
                    fl.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                    LottieAnimationView imageview = new LottieAnimationView(context);
                    // With corners on, the image is inset by 12 dp horizontally and 10 dp
                    // vertically and clipped to an 8 dp radius.
                    if (isBannerPageNeedCorner) {
                        fl.setPadding(HomeUtils.dip2px(context, 12), HomeUtils.dip2px(context, 10), HomeUtils.dip2px(context, 12), HomeUtils.dip2px(context, 10));
                        RoundCornerUtils.setViewRoundCorner(imageview, HomeUtils.dip2px(context, 8));
                    }
                    fl.addView(imageview, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                    fl.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // The action comes from the item captured when the page was created,
                            // not from the item later passed to bindData.
                            HomeThemeItemClick.onActionClick(context, pagerItem.mAction, "");
                        }
                    });
                    return fl;
                }

            }

            @Override
            public void bindData(View view, int position, HomeSectionItem bannerItem) {
                FrameLayout fl = (FrameLayout) view;
                View childAt = fl.getChildAt(0);
                if (childAt instanceof LottieAnimationView) {
                    String imagUrl;
                    // mImageUrl2 takes precedence over mImageUrl. mVideoUrl is never read here, so
                    // video pages are bound with an image URL.
                    if (TextUtils.isEmpty(bannerItem.mImageUrl2)) {
                        imagUrl = bannerItem.mImageUrl;
                    } else {
                        imagUrl = bannerItem.mImageUrl2;
                    }
                    // A URL the Lottie loader does not accept falls back to ordinary image loading
                    // into the same view, which works because LottieAnimationView is an ImageView.
                    if (!LottieLoader.load(imagUrl, (LottieAnimationView) childAt)) {
                        HomeImageLoader.loadImage((ImageView) childAt, imagUrl);
                    }
                }
            }
        });
        mBanner.setBannerListener(new HomeBanner.OnBannerListener() {

            @Override
            public void onPageSelected(int position, int count) {
                mIndicator.setCurPos(position);
            }

            @Override
            public void onPageScrolled(int position, float offset, int pixel) {
            }
        });

        mIndicator.setSize(data.size());
        mIndicator.setStyle(Color.WHITE, 0x4CFFFFFF);
        // With one page or none the indicator is GONE rather than showing a single position.
        mIndicator.setVisibility(data.size() > 1 ? View.VISIBLE : View.GONE);
        mBanner.updateData(data);
        mBanner.startAutoPlay();
    }
}
