/*
 * Fixed pixel and dip sizes for home-page items, grouped as width and height pairs whose ratio
 * gives each item's aspect.
 */
package com.xiaomi.shop.constants;

public class UIConstant {

    // ---------------------- home product listitem -----------------------
    public static final int HOMEFRAGMENT_LISTITEM_WIDTH_PX = 1020;
    /**
     * The ratio 1020:720 reduces to 17:12.
     */
    public static final int HOMEFRAGMENT_LISTITEM_HEIGHT_PX = 720;

    // listitem width/height
    public static final int HOME_PRODUCT_LISTITEM_WIDTH_PX = 540;
    public static final int HOME_PRODUCT_LISTITEM_HEIGHT_PX = 681;

    public static final int HOME_PRODUCT_LISTITEM_PRODUCT_INSIDE_WIDTH_PX = 510;
    /**
     * Together with the image height below, this makes the inside image square, 400 by 400.
     */
    public static final int HOME_PRODUCT_LISTITEM_PRODUCT_INSIDE_IMG_WIDTH_PX = 400;
    public static final int HOME_PRODUCT_LISTITEM_PRODUCT_INSIDE_HEIGHT_PX = 587;
    public static final int HOME_PRODUCT_LISTITEM_PRODUCT_INSIDE_IMG_HEIGHT_PX = 400;

    // ---------------------- home banner -----------------------
    // home big image
    public static final int HOME_BIGIMAGE_WIDTH_PX = 1020;
    /**
     * This image is taller than wide: 1440 / 1020 is about 1.41.
     */
    public static final int HOME_BIGIMAGE_HEIGHT_PX = 1440;

    public static final int HOME_GALLERY_WIDTH_PX = 1020;
    public static final int HOME_GALLERY_HEIGHT_PX = 570;

    public static final int HALF_OF_SCREENWIDTH_PX = 540;

    //home topic items
    public static final int HOME_TOPIC_LISTITEM_WIDTH_PX = 1020;
    /**
     * Same 1020 by 570 size as the gallery above.
     */
    public static final int HOME_TOPIC_LISTITEM_HEIGHT_PX = 570;

    public static final int HOME_TOPIC_LISTITEM_PRODUCT_INSIDE_WIDTH_PX = 310;
    public static final int HOME_TOPIC_LISTITEM_PRODUCT_INSIDE_HEIGHT_PX = 480;


    /**
     * Each px value is three times the dip value, within rounding: 170 * 3 = 510, and 117 * 3 =
     * 351 against 350.
     */
    public static final int HOME_COLORFUL_ITEM_WIDTH_DIP = 170;
    public static final int HOME_COLORFUL_ITEM_HEIGHT_DIP = 117;
    public static final int HOME_COLORFUL_ITEM_WIDTH_PX = 510;
    public static final int HOME_COLORFUL_ITEM_HEIGHT_PX = 350;
}
