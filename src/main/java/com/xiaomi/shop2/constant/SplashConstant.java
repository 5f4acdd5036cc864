/*
 * String constants for a log tag, the two splash type values "video" and "image", and the GIF MIME
 * type.
 */
package com.xiaomi.shop2.constant;

public class SplashConstant {

    public static final String TAG = "--Splash--";

    public static final String SPLASH_TYPE_VIDEO = "video";
    public static final String SPLASH_TYPE_IMAGE = "image";
    public static final String IMAGE_TYPE_GIF = "image/gif";


}
