/*
 * Base frame layout for subclasses. It converts design sizes to pixels in proportion to screen
 * width, from a 360-unit design for dp values or a 1080-unit design for px values. It also
 * provides a static helper that loads a URL into an ImageView with center crop, an optional
 * placeholder colour and an optional listener.
 */
package com.xiaomi.shop.home.view.type.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.xiaomi.shop.glide.GlideConfig;
import com.xiaomi.shop.glide.GlideLoaderListener;
import com.xiaomi.shop2.util.PicUtil;
import com.xiaomi.shop2.util.ScreenInfo;
import com.xiaomi.view.type.model.HomeThemeConstant;

public abstract class HomeBaseView extends FrameLayout {

    public HomeBaseView(@NonNull Context context) {
        super(context);
    }

    public HomeBaseView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    protected int getActualPxFromDp(int dp) {
        // Scales by screen width and truncates toward zero. For example, 12 on a 1080 px wide
        // screen gives 12/360*1080 = 36 px.
        return (int) (dp / 360f * ScreenInfo.getInstance().getScreenWidth());
    }

    protected int getActualPxFromDp(float f) {
        return (int) (f / 360f * ScreenInfo.getInstance().getScreenWidth());
    }

    protected int getActualPxFromPx(int px) {
        // For example, 300 on a 720 px wide screen gives 300/1080*720 = 200 px.
        return (int) (px / 1080f * ScreenInfo.getInstance().getScreenWidth());
    }

    public static void loadImage(ImageView imageView, String url){
        loadImage(imageView, url, true, null);
    }

    public static void loadImage(ImageView imageView, String url, boolean usePlaceHolder, GlideLoaderListener listener){
        // A null or empty URL returns without touching the view, so any image already shown stays.
        if(TextUtils.isEmpty(url))
            return;

        GlideConfig.Builder builder = new GlideConfig.Builder().with(imageView.getContext())
                .centerCrop();

        if(usePlaceHolder)
            builder.setPlaceHolder(new ColorDrawable(HomeThemeConstant.HOME_THEME_IMAGE_PLACE_HOLDER_COLOR));

        if(listener != null)
            builder.setListener(listener);

        // Every URL goes through displayGifImage, whether or not it is animated.
        PicUtil.getInstance().displayGifImage(url, imageView, builder.build());
    }
}
