/*
 * Shows one item as a rounded-corner image on the left, with title, subtitle and action text on
 * the right. The constructor inflates the layout and sizes the image from the screen width. bind
 * loads the first item's image through the shared rounded-corner transformation, fills the three
 * texts and makes the whole view open that item.
 */
package com.xiaomi.view.type2.widget;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.squareup.picasso.Transformation;
import com.xiaomi.shop.view.type2.R;
import com.xiaomi.shop2.util.PicUtil;
import com.xiaomi.shop2.util.ScreenInfo;
import com.xiaomi.shop2.widget.transformation.RoundedTransformationBuilder;
import com.xiaomi.view.type2.model.HomeSection;
import com.xiaomi.view.type.model.HomeSectionItem;
import com.xiaomi.view.type2.model.HomeThemeConstant;

public class HomeLeftRectRightTextMoreView extends LinearLayout implements IHomeItemView {

    /**
     * Built once per view and reused on every bind, including for the fallback picture. It gives
     * the image a corner radius of 6 and no border.
     */
    private Transformation mRadiusImageTransformation = new RoundedTransformationBuilder()
            .borderWidthDp(0)
            .cornerRadius(6)
            .build();

    private ImageView mLeftImage;
    private TextView mTitle;
    private TextView mSubTitle;
    private TextView mMoreDesc;

    public HomeLeftRectRightTextMoreView(Context context) {
        super(context);
        init(context);

    }

    private void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.recycler_item_left_image_right_text_more, this);

        mLeftImage = (ImageView) findViewById(R.id.left_image);
        mTitle = (TextView) findViewById(R.id.title);
        mSubTitle = (TextView) findViewById(R.id.sub_title);
        mMoreDesc = (TextView) findViewById(R.id.more_desc);

        // sizes are scaled from a 1080px-wide design
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mLeftImage.getLayoutParams();
        // On a 1080 px screen the image is 220 x 140 px. On a 720 px screen it is 720*220/1080 =
        // 146 by 720*140/1080 = 93 px, since integer division drops the fractions.
        layoutParams.height = ScreenInfo.getInstance().getScreenWidth() * 140 / 1080;
        layoutParams.width = ScreenInfo.getInstance().getScreenWidth() * 220 / 1080;
    }

    @Override
    public void bind(final HomeSection section, int position) {
        // With no section, body or items, only the default picture is shown. The texts and any
        // earlier click listener stay as they were.
        if (dataIsNull(section)) {
            PicUtil.getInstance().load(R.drawable.default_pic_large).transform(mRadiusImageTransformation).into(mLeftImage);
            return;
        }

        // Only the first item is used; any extra items are ignored.
        final HomeSectionItem item = section.mBody.mItems.get(0);

        ColorDrawable placeholder = new ColorDrawable(HomeThemeConstant.HOME_THEME_IMAGE_PLACE_HOLDER_COLOR);
        PicUtil.getInstance().load(item.mImageUrl).transform(mRadiusImageTransformation).placeholder(placeholder).error(placeholder).into(mLeftImage);

        mTitle.setText(item.mTitle);
        mSubTitle.setText(item.mSubTitle);
        mMoreDesc.setText(item.mActionDesc);

        // The listener is on the whole view, so a tap anywhere on it opens the item.
        this.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                performItemClick(item);
            }
        });
    }

    private void performItemClick(HomeSectionItem item) {
        HomeThemeItemClick.performHomeSectionItemClick(getContext(), item);
    }

    private boolean dataIsNull(HomeSection section) {
        return section == null || section.mBody == null ||
                section.mBody.mItems == null || section.mBody.mItems.size() == 0;
    }
}
