/*
 * Draws one square gift cell of the given side length: the gift image, with a second image stacked
 * on top that shows only when both the activity and this item carry the selected status. A static
 * flag, shared by every instance, records whether any bound cell was selected. bindData only ever
 * sets that flag, so it stays true until setUnSelect is called before a new set of cells is bound.
 */
package com.xiaomi.view.type.widget;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.xiaomi.shop2.util.PicUtil;
import com.xiaomi.view.type.model.HomeSectionItem;
import com.xiaomi.view.type.model.HomeThemeConstant;

/**
 * One gift of the new-user gift grid: a square picture of the gift, with the "selected" picture
 * over it when the user has chosen this gift. Whether any gift is chosen is kept for all cells
 * together.
 */
public class NewUserGiftChildView extends FrameLayout {

    /**
     * Both activityStatus and item.mStatus must equal this value for a cell to count as selected.
     */
    private static final int STATUS_SELECTED = 1;//选择了

    /**
     * Static, so one value is shared by every cell in the process rather than kept per row.
     */
    private static boolean sSelected;

    private ImageView mGoodImage;
    private ImageView mSelectImage;

    public NewUserGiftChildView(Context context, int width) {
        super(context);
        mGoodImage = new ImageView(context);
        mGoodImage.setScaleType(ImageView.ScaleType.FIT_XY);
        addView(mGoodImage, new LayoutParams(width, width));
        mSelectImage = new ImageView(context);
        mSelectImage.setScaleType(ImageView.ScaleType.FIT_XY);
        mSelectImage.setVisibility(View.GONE);
        // Added second, so it draws above the gift image.
        addView(mSelectImage, new LayoutParams(width, width));
    }

    public static void setUnSelect() {
        sSelected = false;
    }

    public static boolean isSelect() {
        return sSelected;
    }

    public void bindData(HomeSectionItem item, String selectImageUrl, int activityStatus) {
        ColorDrawable placeHolder = new ColorDrawable(HomeThemeConstant.HOME_THEME_IMAGE_PLACE_HOLDER_COLOR);
        PicUtil.getInstance().load(item.mImageUrl).placeholder(placeHolder).error(placeHolder)
                .tag("home_theme_image_group").into(mGoodImage);
        // For example, activityStatus 1 with mStatus 0 gives false, and so does activityStatus 0
        // with mStatus 1.
        boolean selected = activityStatus == STATUS_SELECTED && item.mStatus == STATUS_SELECTED;
        if (selected) {
            sSelected = true;
            // With an empty URL the overlay still becomes visible but loads nothing, keeping any
            // image it already had.
            if (!TextUtils.isEmpty(selectImageUrl)) {
                PicUtil.getInstance().load(selectImageUrl).into(mSelectImage);
            }
        }
        // Unselected cells hide the overlay, so a rebound cell does not keep an earlier selection.
        mSelectImage.setVisibility(selected ? View.VISIBLE : View.GONE);
    }
}
