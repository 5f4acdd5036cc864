/*
 * Renders a home-page release calendar section: a header image on the left and a row of product
 * cards, each showing a release date, picture, name and status. The layout is inflated once in the
 * constructor, which keeps references to the header image and the card container. draw is left
 * empty, and bind rebuilds the header and every card from a HomeSection each time it is called. A
 * header click sends the section's action to HomeThemeItemClick.handleAction, and a card click
 * passes its whole item to performHomeSectionItemClick.
 */
package com.xiaomi.view.type.widget.hd;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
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

public class HomeReleaseCalendarView extends RelativeLayout implements IHomeItemView {
    private LinearLayout mScrollViewContainer;
    private ImageView mTitleImage;
    /**
     * Default card image size, used when an item gives no width or height. It is computed once,
     * from the screen width at construction time, so a later change in screen width is not picked
     * up.
     */
    private ImageAdapUtil.ImageInfo mImageInfo = ImageAdapUtil.calculate(ScreenInfo.getInstance().getScreenWidth(), 300,
            300, 1080);
    /**
     * Header image size, derived the same way from a 200 by 478 size and applied to the header in
     * bind.
     */
    private ImageAdapUtil.ImageInfo mTitleImageInfo = ImageAdapUtil.calculate(ScreenInfo.getInstance().getScreenWidth(),
            200,
            478, 1080);

    public HomeReleaseCalendarView(Context context) {
        super(context);
        init();
    }

    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.listitem_releasecalendar_small, this);
        mTitleImage = (ImageView) findViewById(R.id.listitem_releasecalendar_title_image);
        mScrollViewContainer = (LinearLayout) findViewById(R.id.listitem_releasecalendar_container);
        // Adds 6dp of vertical padding at top and bottom, converted to pixels for the current
        // density.
        setPadding(0, DensityUtil.dip2px(6f), 0, DensityUtil.dip2px(6f));
    }

    @Override
    public void draw(HomeSection section) {

    }

    @Override
    public void bind(final HomeSection data, int position, int numRow) {
        // With no items the method returns before touching any view, so the header and cards from
        // an earlier bind stay on screen unchanged.
        if(ArrayUtils.checkArrayEmpty(data.mBody.mItems)){
            return;
        }

        // 标题（显示头条）
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(mTitleImageInfo.width,
                mTitleImageInfo.height);
        params.rightMargin = DensityUtil.dip2px(4);
        // These are LinearLayout params, so the header's parent in the inflated layout has to be a
        // LinearLayout.
        mTitleImage.setLayoutParams(params);
        RoundCornerUtils.setViewRoundCorner(mTitleImage, DensityUtil.dip2px(8.0f));
        PicUtil.getInstance().load(data.mBody.mImageUrl).fit().centerCrop().into(mTitleImage);
        // The null listener in the else branch clears any listener left from an earlier bind when
        // this section has no action.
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
        // The container was emptied just above, so every bind inflates fresh cards. Hidden
        // connectors and texts from an earlier bind are not carried over.
        final ArrayList<HomeSectionItem> mItems = data.mBody.mItems;
        for (int i = 0; i < mItems.size(); i++) {
            final HomeSectionItem item = mItems.get(i);
            // Inflating with the container as parent but attachToRoot false keeps the card
            // layout's own LayoutParams. The card is attached later by addView.
            View view = LayoutInflater.from(getContext()).inflate(R.layout.item_releasecalendar_small, mScrollViewContainer, false);
            ImageView imageView = (ImageView) view.findViewById(R.id.home_theme_releasecalendar_item_image_iv);
            TextView title = (TextView) view.findViewById(R.id.home_theme_releasecalendar_item_title_tv);
            TextView status = (TextView) view.findViewById(R.id.home_theme_releasecalendar_item_status_tv);
            TextView top = (TextView) view.findViewById(R.id.home_theme_releasecalendar_item_top_tv);
            View topleft = view.findViewById(R.id.home_theme_releasecalendar_item_top_tv_leftline);
            View topright = view.findViewById(R.id.home_theme_releasecalendar_item_top_tv_rightline);
            // The first item hides its left connector and the last hides its right. With a single
            // item both are hidden.
            if (i == 0) {
                topleft.setVisibility(View.INVISIBLE);
            }
            if (i == mItems.size() - 1) {
                topright.setVisibility(View.INVISIBLE);
            }
            // Here LayoutParams resolves to RelativeLayout.LayoutParams through the superclass,
            // which addRule needs. The image's parent in the card layout is expected to be a
            // RelativeLayout.
            LayoutParams itemParams;
            // A zero width or height means the item has no size of its own, so the shared 300 by
            // 300 default is used. Otherwise the item's own size goes through the same
            // calculation.
            if (item.mWidth == 0 || item.mHeight == 0) {
                itemParams = new LayoutParams(mImageInfo.width, mImageInfo.height);
            } else {
                ImageAdapUtil.ImageInfo imageInfo =
                        ImageAdapUtil.calculate(ScreenInfo.getInstance().getScreenWidth(), item.mWidth, item.mHeight, 1080);
                itemParams = new LayoutParams(imageInfo.width, imageInfo.height);
            }
            // Places the image under the card's header block, with 8dp of space between them.
            itemParams.addRule(BELOW, R.id.home_theme_releasecalendar_item_top_tv_boss);
            itemParams.topMargin = DensityUtil.dip2px(8);
            imageView.setLayoutParams(itemParams);

            PicUtil.getInstance().load(item.mImageUrl).fit().centerCrop().into(imageView);
            // Texts are set only when present; an empty value leaves whatever text the card layout
            // defines.
            if (!TextUtils.isEmpty(item.mProductName)) {
                title.setText(item.mProductName);
            }
            if (!TextUtils.isEmpty(item.mStatusText)) {
                status.setText(item.mStatusText);
            }
            if (!TextUtils.isEmpty(item.mReleaseDate)) {
                top.setText(item.mReleaseDate);
            }
            // The listener captures this iteration's final item, so each card opens its own item.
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
