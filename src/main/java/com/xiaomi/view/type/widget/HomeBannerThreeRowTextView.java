/*
 * Shows, for the first item of a HomeSection, a banner image half the screen width high above text
 * filled by ViewHelperTitleDescTimeCountPic, and opens that item on click. initView inflates the
 * layout and hands the inflated view to the helper, and bind() fills the helper and the image from
 * the same item.
 */
package com.xiaomi.view.type.widget;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.xiaomi.shop.view.type.R;
import com.xiaomi.shop2.util.PicUtil;
import com.xiaomi.shop2.util.ScreenInfo;
import com.xiaomi.view.type.model.HomeSection;
import com.xiaomi.view.type.model.HomeSectionItem;
import com.xiaomi.view.type.model.HomeThemeConstant;

public class HomeBannerThreeRowTextView extends LinearLayout implements IHomeItemView {

    private ImageView mBannerImage;
    private ViewHelperTitleDescTimeCountPic mViewHelperTitleDescTimeCountPic;

    public HomeBannerThreeRowTextView(Context context) {
        super(context);
        initView();
    }

    private void initView() {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.listitem_image_three_row_text, this);
        mBannerImage = (ImageView) findViewById(R.id.banner_image);
        // The height is half the screen width, for example 540 px on a 1080 px wide screen, giving
        // a 2:1 frame.
        mBannerImage.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, ScreenInfo.getInstance().getScreenWidth() / 2));

        mViewHelperTitleDescTimeCountPic = new ViewHelperTitleDescTimeCountPic(view);
    }

    @Override
    public void bind(HomeSection data, int pos, int lastPos) {
        // A null section, body or item list, or an empty list, leaves the view as it was last
        // bound.
        if (dataIsNull(data)) return;
        // Only the first item is shown, and any later items are ignored.
        final HomeSectionItem item = data.mBody.mItems.get(0);
        mViewHelperTitleDescTimeCountPic.bind(item);
        ColorDrawable colorDrawable = new ColorDrawable(HomeThemeConstant.HOME_THEME_IMAGE_PLACE_HOLDER_COLOR);
        // The image is requested at the frame's own size, screen width by half the screen width,
        // with the placeholder color shown while loading and on error.
        PicUtil.getInstance().load(item.mImageUrl).centerCrop()
                .placeholder(colorDrawable).error(colorDrawable)
                .resize(ScreenInfo.getInstance().getScreenWidth(), ScreenInfo.getInstance().getScreenWidth() / 2)
                .into(mBannerImage);

        // The listener is replaced on every bind, so a click always opens the item bound last.
        this.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                performItemClick(item);
            }
        });
    }

    @Override
    public void draw(HomeSection data) {

    }

    private void performItemClick(HomeSectionItem item) {
        HomeThemeItemClick.performHomeSectionItemClick(getContext(), item);
    }

    private boolean dataIsNull(HomeSection data) {
        return data == null || data.mBody == null ||
                data.mBody.mItems == null || data.mBody.mItems.size() == 0;
    }
}
