/*
 * Supplies the pull-to-refresh library with its Lottie animations, image folder and header height,
 * choosing light or dark assets by theme. Only the exact theme "light" selects the light files.
 * Any other value, including null, gets the dark ones.
 */
package com.xiaomi.yp_ui.widget;

import android.content.Context;
import android.text.TextUtils;

import com.airbnb.lottie.ImageAssetDelegate;
import com.airbnb.lottie.LottieComposition;
import com.airbnb.lottie.LottieCompositionFactory;
import com.airbnb.lottie.LottieResult;
import com.xiaomi.youpin.common.util.ConvertUtils;
import com.dorleno.ypdrefresh.pojo.YPDRefreshConfigData;
import com.dorleno.ypdrefresh.provider.OnYPDRefreshResourceProvider;

public class YPDRefreshAssetsProvider implements OnYPDRefreshResourceProvider{
    @Override
    public String getImageAssetsFolder(String theme) {
        return TextUtils.equals(theme, "light") ? "images_ptr_light/" : "images_ptr_dark/";
    }

    @Override
    public LottieComposition getPullingLottie(Context context, String theme) {
        // Loads and parses the asset synchronously on the calling thread; getValue yields null if
        // loading failed.
        LottieResult<LottieComposition> result = LottieCompositionFactory.fromAssetSync(context, TextUtils.equals(theme, "light") ? "ptr_1_light.json" : "ptr_1.json");
        return result.getValue();
    }

    @Override
    public LottieComposition getRefreshLottie(Context context, String theme) {
        LottieResult<LottieComposition> result = LottieCompositionFactory.fromAssetSync(context, TextUtils.equals(theme, "light") ? "ptr_2_light.json" : "ptr_2.json");
        return result.getValue();
    }

    @Override
    public YPDRefreshConfigData getYPDRefreshConfigData() {
        // Header height of 90dp, converted to pixels each time this is called.
        return new YPDRefreshConfigData().setHeight(ConvertUtils.dp2px(90f));
    }

    @Override
    public ImageAssetDelegate getImageAssetsDelegate(String theme) {
        // No custom image delegate is supplied for any theme.
        return null;
    }
}
