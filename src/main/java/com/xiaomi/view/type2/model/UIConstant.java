/*
 * Fixed home-page view sizes, mostly named in px, plus image scale and animation values. All are
 * public static final primitives, so users compile the literals in and must be rebuilt when a
 * value changes.
 */
package com.xiaomi.view.type2.model;

public class UIConstant {
    public static final int HOME_BIGIMAGE_WIDTH_PX = 1080;
    /**
     * The width to height ratio is 1080:1589, so the height is about 1.47 times the width.
     */
    public static final int HOME_BIGIMAGE_HEIGHT_PX = 1589;

    public static final int HOME_GALLERY_WIDTH_PX = 1080;
    /**
     * The ratio 1080:768 gives a height of about 0.71 times the width.
     */
    public static final int HOME_GALLERY_HEIGHT_PX = 768;

    /**
     * There is no paired width constant.
     */
    public static final int HOME_SINGLE_TAB_GALLERY_HEIGHT_PX = 540;

    public static final int HOME_MINIFY_GALLERY_WIDTH_PX = 840;
    public static final int HOME_MINIFY_GALLERY_HEIGHT_PX = 1040;
    public static final int HOME_MINIFY_GALLERY_IMAGE_WIDTH__PX = 840;
    /**
     * The image keeps the 840 container width but is 570 tall, which is 470 less than
     * HOME_MINIFY_GALLERY_HEIGHT_PX.
     */
    public static final int HOME_MINIFY_GALLERY_IMAGE_HEIGHT_PX = 570;

    /**
     * A long whose name gives no unit.
     */
    public static final long HOME_IMAGE_SCALETIME = 150;
    /**
     * 0.0F is a float literal widened to double, which yields exactly 0.0.
     */
    public static final double HOME_ANIMATION_STARTVALUE = 0.0F;
    public static final double HOME_ANIMATION_ENDVALUE = 0.88;

    public static final int HOME_PRODUCT_LISTITEM_PRODUCT_INSIDE_WIDTH_PX = 340;
    public static final int HOME_PRODUCT_LISTITEM_PRODUCT_INSIDE_HEIGHT_PX = 430;
    /**
     * The container is 20 wider than the item (360 vs 340) but 118 shorter (312 vs 430).
     */
    public static final int HOME_PRODUCT_LISTITEM_PRODUCT_INSIDE_IMGCONTAINER_WIDTH_PX = 360;
    public static final int HOME_PRODUCT_LISTITEM_PRODUCT_INSIDE_IMGCONTAINER_HEIGHT_PX = 312;
    public static final int HOME_PRODUCT_LISTITEM_PRODUCT_INSIDE_IMG_WIDTH_PX = 192;
    public static final int HOME_PRODUCT_LISTITEM_PRODUCT_INSIDE_IMG_HEIGHT_PX = 192;

    public static final int HOME_PRODUCT_2LISTITEM_PRODUCT_INSIDE_WIDTH_PX = 504;
    public static final int HOME_PRODUCT_2LISTITEM_PRODUCT_INSIDE_HEIGHT_PX = 577;
    /**
     * The container exceeds the item width by 36 (540 vs 504). Its 312 square image matches the
     * one-item container height.
     */
    public static final int HOME_PRODUCT_2LISTITEM_PRODUCT_INSIDE_IMGCONTAINER_WIDTH_PX = 540;
    public static final int HOME_PRODUCT_2LISTITEM_PRODUCT_INSIDE_IMGCONTAINER_HEIGHT_PX = 432;
    public static final int HOME_PRODUCT_2LISTITEM_PRODUCT_INSIDE_IMG_WIDTH_PX = 312;
    public static final int HOME_PRODUCT_2LISTITEM_PRODUCT_INSIDE_IMG_HEIGHT_PX = 312;

    public static final int HOME_BANNER_PRODUCT_ITEM_HEIGHT_PX = 480;
    public static final int HOME_BANNER_STAR_ITEM_HEIGHT_PX = 370;

    public static final int HOME_LISTITEM_LISTNORMAL1_IMAGE_WIDTH = 1080;
    public static final int HOME_LISTITEM_LISTNORMAL1_IMAGE_HEIGHT = 600;

    /**
     * This evaluates to 840 + 168 = 1008.
     */
    public static final int HOME_LISTITEM_RECOMMEND_IMAGE_WIDTH = 840 + 84 * 2;
    public static final int HOME_LISTITEM_RECOMMEND_IMAGE_HEIGHT = 630;

    public static final int HOME_COLORFUL_ITEM_WIDTH_PX = 510;
    public static final int HOME_COLORFUL_ITEM_HEIGHT_PX = 340;

    public static final int HOME_COLORFUL_PLAY_ITEM_WIDTH_PX = 540;
    public static final int HOME_COLORFUL_PLAY_ITEM_HEIGHT_PX = 168;

}
