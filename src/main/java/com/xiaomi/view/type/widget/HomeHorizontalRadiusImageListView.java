/*
 * Builds a horizontal row of fixed-size rounded images from a home section's items, one ImageView
 * per non-null item, each opening that item's action when tapped. The constructor inflates the
 * layout and looks up the container, which bind then empties and refills on every call. The
 * rounded transformation is created once and shared by every image load.
 */
package com.xiaomi.view.type.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.squareup.picasso.Transformation;
import com.xiaomi.shop.view.type.R;
import com.xiaomi.shop2.util.ArrayUtils;
import com.xiaomi.shop2.util.DensityUtil;
import com.xiaomi.shop2.util.PicUtil;
import com.xiaomi.shop2.widget.transformation.RoundedTransformationBuilder;
import com.xiaomi.view.type.model.HomeSection;
import com.xiaomi.view.type.model.HomeSectionItem;

/**
 * 首页-横向圆角列表主题
 *
 */
public class HomeHorizontalRadiusImageListView extends LinearLayout
        implements IHomeItemView {

    private LinearLayout mContainer;

    /**
     * Shared by all images this view loads: corner radius 6 and no border.
     */
    private Transformation mRoundedTransformation = new RoundedTransformationBuilder()
            .borderWidthDp(0)
            .cornerRadius(6f)
            .build();

    public HomeHorizontalRadiusImageListView(Context context) {
        super(context);
        initView();
    }

    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.listitem_home_horizontal_radius_block_list, this);
        mContainer = (LinearLayout) findViewById(R.id.container);
    }

    @Override
    public void bind(final HomeSection section, int pv, int dataHashCode) {
        // This returns before the container is cleared, so a null or empty section leaves the
        // images from the previous bind on screen.
        if (section == null || section.mBody == null
                || ArrayUtils.checkArrayEmpty(section.mBody.mItems)) {
            return;
        }
        mContainer.removeAllViews();
        for (int i = 0; i < section.mBody.mItems.size(); i++) {
            final HomeSectionItem item = section.mBody.mItems.get(i);
            if (null == item) {
                continue;
            }
            ImageView imageView = new ImageView(getContext());
            // Each image is 100 by 133 dp with a 4 dp gap on its left, and fit() scales the
            // downloaded picture to those bounds.
            LinearLayout.LayoutParams layoutParams = new LinearLayout.
                    LayoutParams(DensityUtil.dip2px(100), DensityUtil.dip2px(133));
            layoutParams.leftMargin = DensityUtil.dip2px(4);
            imageView.setLayoutParams(layoutParams);
            PicUtil.getInstance().load(item.mImageUrl)
                    .transform(mRoundedTransformation)
                    .fit().into(imageView);
            mContainer.addView(imageView);

            imageView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    HomeThemeItemClick.handleAction(getContext(), item.mAction, "");
                }
            });

            // The params object is already attached to the view, so setting the margin after
            // addView still applies at layout and gives the row a 4 dp trailing gap. A null last
            // item is skipped before this point, and then no image gets the gap.
            if (i == section.mBody.mItems.size() - 1) {
                layoutParams.rightMargin = DensityUtil.dip2px(4);
            }
        }
    }

    @Override
    public void draw(HomeSection section) {

    }

}
