/*
 * Renders a home-page release news section: a header image followed by a row of news cards, each
 * with a picture, a title and a view count. It follows the same pattern as the release calendar
 * section. The layout is inflated once in the constructor, draw is left empty, and bind rebuilds
 * the header and all cards from a HomeSection on each call. Card images get their top corners
 * rounded through an outline on API 21 and later. Header and card clicks are forwarded to
 * HomeThemeItemClick.
 */
package com.xiaomi.view.type.widget.hd;

import android.content.Context;
import android.graphics.Outline;
import android.os.Build;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewOutlineProvider;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.xiaomi.shop.view.type.R;
import com.xiaomi.shop2.util.ArrayUtils;
import com.xiaomi.shop2.util.DensityUtil;
import com.xiaomi.shop2.util.PicUtil;
import com.xiaomi.shop2.util.ScreenInfo;
import com.xiaomi.view.type.model.HomeSection;
import com.xiaomi.view.type.model.HomeSectionItem;
import com.xiaomi.view.type.utils.ImageAdapUtil;
import com.xiaomi.view.type.utils.RoundCornerUtils;
import com.xiaomi.view.type.widget.HomeThemeItemClick;
import com.xiaomi.view.type.widget.IHomeItemView;

import java.util.ArrayList;

public class HomeReleaseNewsView extends LinearLayout implements IHomeItemView {
    private LinearLayout mScrollViewContainer;
    private ImageView mTitleImage;
    /**
     * Fallback card image size for items without a size of their own. It is fixed at construction
     * from the screen width.
     */
    private ImageAdapUtil.ImageInfo mImageInfo = ImageAdapUtil.calculate(ScreenInfo.getInstance().getScreenWidth(), 300,
            300, 1080);
    /**
     * Header image size from a 200 by 478 size, also fixed at construction.
     */
    private ImageAdapUtil.ImageInfo mTitleImageInfo = ImageAdapUtil.calculate(ScreenInfo.getInstance().getScreenWidth(),
            200,
            478, 1080);

    public HomeReleaseNewsView(Context context) {
        super(context);
        init();
    }

    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.listitem_releasenews_small, this);
        mTitleImage = (ImageView) findViewById(R.id.listitem_releasenews_title_image);
        mScrollViewContainer =
                (LinearLayout) findViewById(R.id.home_theme_discovery_small_content_container);
        setPadding(0, DensityUtil.dip2px(6f), 0, DensityUtil.dip2px(6f));
    }

    @Override
    public void draw(HomeSection section) {

    }

    @Override
    public void bind(final HomeSection data, int position, int numRow) {
        // An empty item list returns early and leaves the previous header and cards in place.
        if(ArrayUtils.checkArrayEmpty(data.mBody.mItems)){
            return;
        }

        // 标题（显示头条）
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(mTitleImageInfo.width,
                mTitleImageInfo.height);
        params.rightMargin = DensityUtil.dip2px(4);
        // Unlike the calendar section, the header here also gets a 12dp left margin. The params
        // are LinearLayout ones, so the header's parent has to be a LinearLayout.
        params.leftMargin = DensityUtil.dip2px(12.0f);
        mTitleImage.setLayoutParams(params);
        RoundCornerUtils.setViewRoundCorner(mTitleImage, DensityUtil.dip2px(8.0f));
        PicUtil.getInstance().load(data.mBody.mImageUrl).fit().centerCrop().into(mTitleImage);
        // With no action the listener is cleared, so the header does not keep a click target from
        // an earlier bind.
        if (data.mBody != null && data.mBody.mAction != null) {
            mTitleImage.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    HomeThemeItemClick.handleAction(getContext(), data.mBody.mAction, "");
                }
            });
        } else {
            mTitleImage.setOnClickListener(null);
        }

        // 列表
        mScrollViewContainer.removeAllViewsInLayout();
        // Every bind inflates new cards into the container that was just emptied; no earlier card
        // view is reused.
        final ArrayList<HomeSectionItem> mItems = data.mBody.mItems;
        for (int i = 0; i < mItems.size(); i++) {
            final HomeSectionItem item = mItems.get(i);
            View view = LayoutInflater.from(getContext()).inflate(R.layout.item_releasenews_small, mScrollViewContainer, false);
            ImageView imageView = (ImageView) view.findViewById(R.id.home_theme_discovery_item_image_iv);
            TextView title = (TextView) view.findViewById(R.id.home_theme_discovery_item_title_tv);
            TextView count = (TextView) view.findViewById(R.id.home_theme_discovery_item_count_tv);

            // These are explicitly RelativeLayout params, because inside this LinearLayout
            // subclass a bare LayoutParams would name the LinearLayout kind. The image's parent in
            // the card layout is expected to be a RelativeLayout.
            RelativeLayout.LayoutParams itemParams;
            // A zero width or height selects the 300 by 300 default; otherwise the item's own size
            // is used.
            if (item.mWidth == 0 || item.mHeight == 0) {
                itemParams = new RelativeLayout.LayoutParams(mImageInfo.width, mImageInfo.height);
            } else {
                ImageAdapUtil.ImageInfo imageInfo =
                        ImageAdapUtil.calculate(ScreenInfo.getInstance().getScreenWidth(), item.mWidth, item.mHeight, 1080);
                itemParams = new RelativeLayout.LayoutParams(imageInfo.width, imageInfo.height);
            }
            imageView.setLayoutParams(itemParams);

            PicUtil.getInstance().load(item.mImageUrl).fit().centerCrop().into(imageView);
            // 8dp corner radius, declared final so the anonymous outline provider can capture it.
            final int radius = DensityUtil.dip2px(8);
            // Outline providers and clipping to an outline exist only from API 21, so older
            // devices show square corners.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                imageView.setOutlineProvider(new ViewOutlineProvider() {
                    @Override
                    public void getOutline(View view, Outline outline) {
                        int width = view.getRight() - view.getLeft();
                        int height = view.getBottom() - view.getTop();
                        // The rounded rectangle runs radius pixels past the bottom edge, so its
                        // lower corners fall outside the view and only the top two corners are
                        // rounded. For example, a 300 by 200 view with radius 24 gets a 300 by 224
                        // outline, and the clip trims only the top corners.
                        outline.setRoundRect(0, 0, width, height + radius, radius);
                    }
                });
                // Without this the outline would only shape the shadow and would not clip the
                // image.
                imageView.setClipToOutline(true);
            }
            // Title and view count are set only when non-empty; otherwise the layout's default
            // text stays.
            if (!TextUtils.isEmpty(item.mNoticeTitle)) {
                title.setText(item.mNoticeTitle);
            }
            if (!TextUtils.isEmpty(item.mPageViewsCount)) {
                count.setText(item.mPageViewsCount);
            }
            view.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    HomeThemeItemClick.performHomeSectionItemClick(getContext(), item);
                }
            });
            mScrollViewContainer.addView(view);
        }
    }
}
