/*
 * Loads remote images into ImageViews through a shared picture utility configured with a Glide
 * builder. The shorter overloads default to a placeholder and centre-crop scaling.
 */
package com.xiaomi.shop.home.view.type.utils;

import android.graphics.drawable.ColorDrawable;
import android.widget.ImageView;

import com.xiaomi.shop.glide.GlideConfig;
import com.xiaomi.shop.home.view.type.R;
import com.xiaomi.shop2.util.PicUtil;
import com.xiaomi.view.type.model.HomeThemeConstant;

public class HomeImageLoader {

    public static void loadImage(ImageView imageView, String imageUrl) {
        loadImage(imageView, imageUrl, true);
    }

    public static void loadImage(ImageView imageView, String imageUrl, boolean isEnablePlaceHolder) {
        loadImage(imageView, imageUrl, isEnablePlaceHolder, false);
    }

    public static void loadImage(ImageView imageView, String imageUrl, boolean isEnablePlaceHolder, boolean fitCenter) {
        if (fitCenter){
            loadImage(imageView, imageUrl, isEnablePlaceHolder, ImageView.ScaleType.FIT_CENTER);
        }else {
            loadImage(imageView, imageUrl, isEnablePlaceHolder, ImageView.ScaleType.CENTER_CROP);
        }
    }


    public static void loadImage(ImageView imageView, String imageUrl, boolean isEnablePlaceHolder, ImageView.ScaleType scaleType) {
        // 使用Glide进行图片加载
        if (imageUrl == null) {
            imageUrl = "";
        }
        // The URL is stored as a view tag, so a repeat call with the same URL on the same view
        // returns before changing the scale type or starting a load. A null URL is turned into ""
        // and goes through the same check.
        if (imageView.getTag(R.id.homev2_lib_id_glide) != null && imageUrl.equals(imageView.getTag(R.id.homev2_lib_id_glide))) {
            return;
        }
        imageView.setTag(R.id.homev2_lib_id_glide, imageUrl);

        // The placeholder is a flat colour drawable and is only attached when isEnablePlaceHolder
        // is set.
        ColorDrawable cd = new ColorDrawable(HomeThemeConstant.HOME_THEME_IMAGE_PLACE_HOLDER_COLOR);
        GlideConfig.Builder builder = new GlideConfig.Builder().with(imageView.getContext());
        imageView.setScaleType(scaleType);
        if (isEnablePlaceHolder) {
            builder.setPlaceHolder(cd);
        }
        GlideConfig mConfig = builder.build();
        PicUtil.getInstance().displayGifImage(imageUrl, imageView, mConfig);
    }

}
