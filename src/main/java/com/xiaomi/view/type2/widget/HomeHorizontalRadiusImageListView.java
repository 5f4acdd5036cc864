/*
 * Shows a section's items as a horizontal row of rounded-corner images, one per non-null item.
 * Each bind rebuilds the row from scratch. Tapping an image hands the item's action to
 * HomeThemeItemClick with an empty extra argument.
 */
package com.xiaomi.view.type2.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.squareup.picasso.Transformation;
import com.xiaomi.shop.view.type2.R;
import com.xiaomi.shop2.util.ArrayUtils;
import com.xiaomi.shop2.util.DensityUtil;
import com.xiaomi.shop2.util.PicUtil;
import com.xiaomi.shop2.widget.transformation.RoundedTransformationBuilder;
import com.xiaomi.view.type2.model.HomeSection;
import com.xiaomi.view.type.model.HomeSectionItem;

public class HomeHorizontalRadiusImageListView extends LinearLayout implements IHomeItemView {
    private LinearLayout mContainer;
    /**
     * A single transformation shared by all images: corner radius 6, no border.
     */
    private Transformation mRoundedTransformation = new RoundedTransformationBuilder()
            .borderWidthDp(0)
            .cornerRadius(6.0f)
            .build();
    public HomeHorizontalRadiusImageListView(Context context) {
        super(context);
        initView();
    }

    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.recycler_item_home_horizontal_radius_block_list, this);
        mContainer = (LinearLayout) findViewById(R.id.container);
    }

    @Override
    public void bind(HomeSection section, int sectionIndex) {
        // Null or empty input returns before the row is cleared, so the images from the previous
        // bind remain.
        if(section == null || section.mBody == null || ArrayUtils.checkArrayEmpty(section.mBody.mItems)) {
            return;
        }
        // Cleared before adding, so rebinding the same view does not stack duplicate images.
        mContainer.removeAllViews();
        for (int i = 0; i < section.mBody.mItems.size(); i++) {
            final HomeSectionItem item = section.mBody.mItems.get(i);
            if (item != null) {
                ImageView imageView = new ImageView(getContext());
                // Each image is 100 by 133 dp with a 4 dp gap on its left.
                final LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(DensityUtil.dip2px(100), DensityUtil.dip2px(133));
                params.leftMargin = DensityUtil.dip2px(4);
                imageView.setLayoutParams(params);
                PicUtil.getInstance().load(item.mImageUrl).transform(mRoundedTransformation).fit().into(imageView);
                mContainer.addView(imageView);
                imageView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        HomeThemeItemClick.handleAction(getContext(), item.mAction, "");
                    }
                });
                // params is the same object already attached to the image, so adding the right
                // margin after addView still applies to it. If the last item is null, no image
                // gets the right margin.
                if (i == section.mBody.mItems.size() - 1) {
                    params.rightMargin = DensityUtil.dip2px(4);
                }
            }
        }
    }
}
