/*
 * Fixed values for the home cover video and the banner animation; the long fields are durations
 * and a delay.
 */
package com.xiaomi.shop.home.view.type.data;

public class ConfigProfile {
    public static final int sHomeCoverVideoHeight = 640;
    public static final long sHomeCoverVideoDuration = 800;
    public static final long sHomeBannerAnimDuration = 550;
    public static final long sHomeBannerAnimDelay = 250;
}
