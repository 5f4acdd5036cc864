/*
 * Fixed pixel sizes, an animation range and a scale time for the home screen, kept as static
 * constants with no logic. Width and height values come in pairs, so a view that keeps an aspect
 * ratio depends on both values of a pair. For example, the gallery pair 1080 by 665 gives a ratio
 * of about 1.62.
 */
package com.xiaomi.shop2.constant;

public class UIConstant {
    //动画变换值
    public static final double HOME_ANIMATION_STARTVALUE = 0.0d;
    /**
     * Together with the start value of 0.0, this bounds a span of 0.88 rather than a full 1.0.
     */
    public static final double HOME_ANIMATION_ENDVALUE = 0.88d;

    public static final int HOME_GALLERY_WIDTH_PX = 1080;
    public static final int HOME_GALLERY_HEIGHT_PX = 665;

    public static final int HOME_MINIFY_GALLERY_WIDTH_PX = 840;
    public static final int HOME_MINIFY_GALLERY_HEIGHT_PX = 1040;
    /**
     * The minify image has the same 840 width as its gallery but is 570 tall against 1040, leaving
     * 470 px of the gallery height outside the image.
     */
    public static final int HOME_MINIFY_GALLERY_IMAGE_WIDTH__PX = 840;
    public static final int HOME_MINIFY_GALLERY_IMAGE_HEIGHT_PX = 570;

    //处理放大缩小的时间
    public static final long HOME_IMAGE_SCALETIME = 150;

    //IMAGE 单张大图样式
    public static final int HOME_BIGIMAGE_WIDTH_PX = 1080;
    /**
     * The big image pair, 1080 by 1589, is taller than wide, unlike the 1080 by 665 gallery.
     */
    public static final int HOME_BIGIMAGE_HEIGHT_PX = 1589;

    public static final int HOME_LISTITEM_LISTNORMAL1_IMAGE_WIDTH = 1080;
    /**
     * 1080 by 600 gives a ratio of 1.8.
     */
    public static final int HOME_LISTITEM_LISTNORMAL1_IMAGE_HEIGHT = 600;
    public static final int HOME_LISTITEM_RECOMMEND_IMAGE_WIDTH = 1008;
    /**
     * 1008 by 630 gives a ratio of 1.6.
     */
    public static final int HOME_LISTITEM_RECOMMEND_IMAGE_HEIGHT = 630;

    //颜色区域宽度
    public static final int HOME_COLORFUL_ITEM_WIDTH_PX = 510;
    //颜色区域高度
    public static final int HOME_COLORFUL_ITEM_HEIGHT_PX = 340;

    //颜色区域-PLAY ITEM宽度
    public static final int HOME_COLORFUL_PLAY_ITEM_WIDTH_PX = 540;
    //颜色区域-PLAY ITEM高度
    public static final int HOME_COLORFUL_PLAY_ITEM_HEIGHT_PX = 168;

    //广告栏样式
    public static final int HOME_BANNER_STAR_ITEM_HEIGHT_PX = 370;
    //广告栏样式
    public static final int HOME_BANNER_PRODUCT_ITEM_HEIGHT_PX = 480;
    //PRODUCT 2列表中的每个ITEM高度
    public static final int HOME_PRODUCT_2LISTITEM_PRODUCT_INSIDE_HEIGHT_PX = 577;

    public static final int HOME_PRODUCT_2LISTITEM_PRODUCT_INSIDE_WIDTH_PX = 504;

    /**
     * This image container pair, 540 by 432, is separate from the 504 by 577 item pair above, and
     * its width is 36 px larger.
     */
    public static final int HOME_PRODUCT_2LISTITEM_PRODUCT_INSIDE_IMGCONTAINER_WIDTH_PX = 540;

    public static final int HOME_PRODUCT_2LISTITEM_PRODUCT_INSIDE_IMGCONTAINER_HEIGHT_PX = 432;


    /**
     * A square 312 image inside the 540 by 432 container leaves 228 px of spare width and 120 px
     * of spare height.
     */
    public static final int HOME_PRODUCT_2LISTITEM_PRODUCT_INSIDE_IMG_WIDTH_PX = 312;
    public static final int HOME_PRODUCT_2LISTITEM_PRODUCT_INSIDE_IMG_HEIGHT_PX = 312;

    //PRODUCT 列表中的每个ITEM尺寸
    public static final int HOME_PRODUCT_LISTITEM_PRODUCT_INSIDE_WIDTH_PX = 340;
    public static final int HOME_PRODUCT_LISTITEM_PRODUCT_INSIDE_HEIGHT_PX = 430;
    /**
     * A square 192 image; against the 360 by 312 container below, that leaves 168 px and 120 px
     * spare.
     */
    public static final int HOME_PRODUCT_LISTITEM_PRODUCT_INSIDE_IMG_WIDTH_PX = 192;
    public static final int HOME_PRODUCT_LISTITEM_PRODUCT_INSIDE_IMG_HEIGHT_PX = 192;

    public static final int HOME_PRODUCT_LISTITEM_PRODUCT_INSIDE_IMGCONTAINER_WIDTH_PX = 360;
    public static final int HOME_PRODUCT_LISTITEM_PRODUCT_INSIDE_IMGCONTAINER_HEIGHT_PX = 312;

}
