/*
 * Shows a home section's first item as a banner image above text filled in by
 * ViewHelperTitleDescTimeCountPic. A tap opens that item. The banner keeps a 2:1 ratio of screen
 * width to height, and the loaded image is resized and centre-cropped to the same size.
 */
package com.xiaomi.view.type2.widget;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.xiaomi.shop.view.type2.R;
import com.xiaomi.shop2.util.PicUtil;
import com.xiaomi.shop2.util.ScreenInfo;
import com.xiaomi.view.type2.model.HomeSection;
import com.xiaomi.view.type.model.HomeSectionItem;
import com.xiaomi.view.type2.model.HomeThemeConstant;

public class HomeBannerThreeRowTextView extends LinearLayout implements IHomeItemView {

    private ImageView mBannerImage;
    private ViewHelperTitleDescTimeCountPic mViewHelperTitleDescTimeCountPic;

    public HomeBannerThreeRowTextView(Context context) {
        super(context);
        initView();
    }

    private void initView() {
        View view = LayoutInflater.from(getContext())
                .inflate(R.layout.recycler_item_image_three_row_text, this);
        mBannerImage = (ImageView) findViewById(R.id.banner_image);
        // Height is half the screen width, e.g. 1080 px wide gives a 540 px tall banner.
        LayoutParams imageParams = new LayoutParams(LayoutParams.MATCH_PARENT, ScreenInfo.getInstance().getScreenWidth() / 2);
        mBannerImage.setLayoutParams(imageParams);
        // The helper is built once from the inflated view and reused on every bind.
        mViewHelperTitleDescTimeCountPic = new ViewHelperTitleDescTimeCountPic(view);
    }

    @Override
    public void bind(HomeSection section, int pos) {
        if (dataIsNull(section)) {
            return;
        }
        final HomeSectionItem item = section.mBody.mItems.get(0);

        mViewHelperTitleDescTimeCountPic.bind(item);

        ColorDrawable shallowDecolor = new ColorDrawable(HomeThemeConstant.HOME_THEME_IMAGE_PLACE_HOLDER_COLOR);
        // Resizing to the same width and half-width as the view, with centre crop, fills the
        // banner exactly; the placeholder colour shows while loading and on failure.
        PicUtil.getInstance()
                .load(item.mImageUrl)
                .centerCrop()
                .placeholder(shallowDecolor)
                .error(shallowDecolor)
                .resize(ScreenInfo.getInstance().getScreenWidth(), ScreenInfo.getInstance().getScreenWidth() /2)
                .into(mBannerImage);
        this.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                performItemClick(item);
            }
        });
    }

    private void performItemClick(final HomeSectionItem item) {
        HomeThemeItemClick.performHomeSectionItemClick(getContext(), item);
    }

    /**
     * True for a null section, a missing body, a null item list or an empty one; bind then leaves
     * the view untouched.
     */
    private boolean dataIsNull(HomeSection section) {
        if (section == null || section.mBody == null || section.mBody.mItems == null || section.mBody.mItems.size() == 0) {
            return true;
        }
        return false;
    }
}
