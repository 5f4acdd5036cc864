/*
 * Lets the host supply, per theme string, the pulling and refreshing Lottie compositions, their
 * image-asset folder and delegate, plus one theme-independent refresh configuration.
 */
package com.dorleno.ypdrefresh.provider;

import android.content.Context;

import com.airbnb.lottie.ImageAssetDelegate;
import com.airbnb.lottie.LottieComposition;
import com.dorleno.ypdrefresh.pojo.YPDRefreshConfigData;

/**
 * 宿主提供下拉刷新头部的 lottie 动画与配置
 */
public interface OnYPDRefreshResourceProvider {

    String getImageAssetsFolder(String theme);

    LottieComposition getPullingLottie(Context context, String theme);

    LottieComposition getRefreshLottie(Context context, String theme);

    YPDRefreshConfigData getYPDRefreshConfigData();

    ImageAssetDelegate getImageAssetsDelegate(String theme);
}
