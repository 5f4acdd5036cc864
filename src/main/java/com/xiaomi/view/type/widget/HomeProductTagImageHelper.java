package com.xiaomi.view.type.widget;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.xiaomi.shop.view.type.R;
import com.xiaomi.shop2.util.PicUtil;
import com.xiaomi.view.type.model.HomeSectionItem;

/**
 * The tag image (new, hot, ...) over a product picture: shows mProductTag in the card's
 * viewhelper_product_tag_image, or hides it when the item has none.
 */
public class HomeProductTagImageHelper {

    private final ImageView mTagImage;

    public HomeProductTagImageHelper(View rootView) {
        mTagImage = (ImageView) rootView.findViewById(R.id.viewhelper_product_tag_image);
    }

    public void bind(HomeSectionItem item) {
        if (mTagImage == null) {
            return;
        }
        if (item != null && !TextUtils.isEmpty(item.mProductTag)) {
            PicUtil.getInstance().load(item.mProductTag).fit().into(mTagImage);
            mTagImage.setVisibility(View.VISIBLE);
        } else {
            mTagImage.setVisibility(View.GONE);
        }
    }
}
