/*
 * Converts fixed pixel sizes from a 1080-px-wide design into pixels for the current screen width
 * and serves them by integer key. The static block numbers each public constant as a distinct key.
 * The singleton is built on first use, reads the screen metrics once from ScreenInfo, and stores
 * each scaled size in a sparse array under its key. Callers pass a constant to getWidgetPxValue
 * and get that size rounded to whole pixels.
 */
package com.xiaomi.view.type2.utils;

import androidx.collection.SparseArrayCompat;

import com.xiaomi.shop2.util.ScreenInfo;

public class UIAdapter {
    /**
     * Each constant below is a lookup key into mWidgetUIParamHashMap, not a size; the static block
     * numbers them 1 to 29 in assignment order.
     */
    public static final int HOME_STAR_ITEM_HEIGHT;

    // 510 - 340
    public static final int HOME_STAR_ITEM_WIDTH;

    // HOME_PRODUCT_INSIDE_LISTITEM_WIDTH = x * 340.
    public static final int HOME_PRODUCT_INSIDE_LISTITEM_WIDTH;
    public static final int HOME_PRODUCT_INSIDE_LISTITEM_HEIGHT; // x * 430
    public static final int HOME_PRODUCT_INSIDE_LISTITEM_IMAGECONTAINER_WIDTH; //x * 360
    public static final int HOME_PRODUCT_INSIDE_LISTITEM_IMAGECONTAINER_HEIGHT; // x * 312
    public static final int HOME_PRODUCT_INSIDE_LISTITEM_IMAGE_WIDTH; // x * 192
    public static final int HOME_PRODUCT_INSIDE_LISTITEM_IMAGE_HEIGHT; //x * 192


    // HOME_PRODUCT_INSIDE_2LISTITEM_WIDTH = x * 504
    public static final int HOME_PRODUCT_INSIDE_2LISTITEM_WIDTH;
    // x * 577
    public static final int HOME_PRODUCT_INSIDE_2LISTITEM_HEIGHT;
    // x *540
    public static final int HOME_PRODUCT_INSIDE_2LISTITEM_IMAGECONTAINER_WIDTH;
    // x * 432
    public static final int HOME_PRODUCT_INSIDE_2LISTITEM_IMAGECONTAINER_HEIGHT;
    // x * 312
    public static final int HOME_PRODUCT_INSIDE_2LISTITEM_IMAGE_WIDTH;
    // x *312
    public static final int HOME_PRODUCT_INSIDE_2LISTITEM_IMAGE_HEIGHT;


    //ListNormal1 x * 1080 & X*600
    public static final int HOME_LISTITEM_LISTNORMAL1_IMAGE_WIDTH;
    public static final int HOME_LISTITEM_LISTNORMAL1_IMAGE_HEIGHT;

    //BigImage x*1080 &  1589
    public static final int HOME_BIGIMAGE_WIDTH;
    public static final int HOME_BIGIMAGE_HEIGHT;

    //Gallery x* 1080 & x*768
    public static final int HOME_GALLERY_WIDTH;
    public static final int HOME_GALLERY_HEIGHT;
    /**
     * Stored as 540 design px, against 768 for HOME_GALLERY_HEIGHT.
     */
    public static final int HOME_SINGLE_TAB_GALLERY_HEIGHT;

    //Gallery_MiniFy HOME_MINIFY_GALLERY_WIDTH x * 840
    //HOME_MINIFY_GALLERY_HEIGHT x * 1040
    //Image 840:570
    public static final int HOME_MINIFY_GALLERY_WIDTH; // 840
    public static final int HOME_MINIFY_GALLERY_HEIGHT; //1040
    public static final int HOME_MINIFY_GALLERY_IMAGE_WIDTH;
    public static final int HOME_MINIFY_GALLERY_IMAGE_HEIGHT;


    //Banner HOME_BANNER_PRODUCT_ITEM_HEIGHT = x * 480, HOME_BANNER_STAR_ITEM_HEIGHT = x * 370
    public static final int HOME_BANNER_PRODUCT_ITEM_HEIGHT;
    public static final int HOME_BANNER_STAR_ITEM_HEIGHT;


    public static final int HOME_LISTITEM_RECOMMEND_IMAGE_WIDTH;
    public static final int HOME_LISTITEM_RECOMMEND_IMAGE_HEIGHT;

    /**
     * The reference screen the design sizes were measured on: 1080 px wide at density 3 (480 dpi),
     * so 1080 / 3 = 360 dp. Scaling reads only orignalScreenWidth.
     */
    private float orignalDensity = 3;
    private int orignalDensityDpi = 480;
    private float orignalScreenWidth = 1080;
    private float orignalScreenWidthDip = orignalScreenWidth / orignalDensity;

    /**
     * Filled once by initAdapter. Sizes scale by width in px, so two screens of equal pixel width
     * get equal values whatever their density.
     */
    private float currentDesity;
    private float currentDensityDpi;
    private float currentScreenWidth;
    private float currentScreenWidthDip;

    /**
     * Key is one of the constants above; the value is the scaled size in px as an unrounded float.
     */
    public SparseArrayCompat<Float> mWidgetUIParamHashMap;

    /**
     * Declared above the static block so it already holds 1 when the block starts counting; after
     * the block it stands at 30.
     */
    private static int sTotalEvents = 1;

    static {
        // Post-increment gives this first key 1 and each later line the next integer, so keys stay
        // distinct as long as each constant is assigned exactly once here.
        HOME_STAR_ITEM_HEIGHT = sTotalEvents++;
        HOME_STAR_ITEM_WIDTH = sTotalEvents++;
        HOME_PRODUCT_INSIDE_LISTITEM_WIDTH = sTotalEvents++;
        HOME_PRODUCT_INSIDE_LISTITEM_HEIGHT = sTotalEvents++;
        HOME_PRODUCT_INSIDE_LISTITEM_IMAGECONTAINER_WIDTH = sTotalEvents++;
        HOME_PRODUCT_INSIDE_LISTITEM_IMAGECONTAINER_HEIGHT = sTotalEvents++;
        HOME_PRODUCT_INSIDE_LISTITEM_IMAGE_WIDTH = sTotalEvents++;
        HOME_PRODUCT_INSIDE_LISTITEM_IMAGE_HEIGHT = sTotalEvents++;
        HOME_PRODUCT_INSIDE_2LISTITEM_WIDTH = sTotalEvents++;
        HOME_PRODUCT_INSIDE_2LISTITEM_HEIGHT = sTotalEvents++;
        HOME_PRODUCT_INSIDE_2LISTITEM_IMAGECONTAINER_WIDTH = sTotalEvents++;
        HOME_PRODUCT_INSIDE_2LISTITEM_IMAGECONTAINER_HEIGHT = sTotalEvents++;
        HOME_PRODUCT_INSIDE_2LISTITEM_IMAGE_WIDTH = sTotalEvents++;
        HOME_PRODUCT_INSIDE_2LISTITEM_IMAGE_HEIGHT = sTotalEvents++;
        HOME_LISTITEM_LISTNORMAL1_IMAGE_WIDTH = sTotalEvents++;
        HOME_LISTITEM_LISTNORMAL1_IMAGE_HEIGHT = sTotalEvents++;
        HOME_BIGIMAGE_WIDTH = sTotalEvents++;
        HOME_BIGIMAGE_HEIGHT = sTotalEvents++;
        HOME_GALLERY_WIDTH = sTotalEvents++;
        HOME_GALLERY_HEIGHT = sTotalEvents++;
        HOME_SINGLE_TAB_GALLERY_HEIGHT = sTotalEvents++;
        HOME_MINIFY_GALLERY_WIDTH = sTotalEvents++;
        HOME_MINIFY_GALLERY_HEIGHT = sTotalEvents++;
        HOME_MINIFY_GALLERY_IMAGE_WIDTH = sTotalEvents++;
        HOME_MINIFY_GALLERY_IMAGE_HEIGHT = sTotalEvents++;
        HOME_BANNER_PRODUCT_ITEM_HEIGHT = sTotalEvents++;
        HOME_BANNER_STAR_ITEM_HEIGHT = sTotalEvents++;
        HOME_LISTITEM_RECOMMEND_IMAGE_WIDTH = sTotalEvents++;
        HOME_LISTITEM_RECOMMEND_IMAGE_HEIGHT = sTotalEvents++;
    }

    private static UIAdapter sInstatnce;

    private UIAdapter() {

    }

    /**
     * Builds and initialises the instance on the first call only. The screen width is read then,
     * so later changes to it do not alter the stored sizes.
     */
    public static UIAdapter getInstance() {

        if (sInstatnce == null) {
            sInstatnce = new UIAdapter();
            sInstatnce.initAdapter();
        }

        return sInstatnce;
    }

    private void initAdapter() {
        currentDesity = ScreenInfo.getInstance().getScreenDensity();
        currentDensityDpi = ScreenInfo.getInstance().getScreenDensitydpi();
        currentScreenWidth = ScreenInfo.getInstance().getScreenWidth();
        // For example, 1440 px at density 4 gives 360 dp.
        currentScreenWidthDip = currentScreenWidth / currentDesity;
        // Must run after currentScreenWidth is set, because every size is multiplied by it; a
        // width of 0 would make all sizes 0.
        initUIParameters();

    }

    private void initUIParameters() {

        // Creates the map only if it is absent. The puts below overwrite by key, so a second run
        // refreshes values without adding duplicates.
        if (mWidgetUIParamHashMap == null) {
            mWidgetUIParamHashMap = new SparseArrayCompat<Float>();
        }

        // 465 - 30 - 95 = 340 design px, the same as HOME_PRODUCT_INSIDE_LISTITEM_WIDTH.
        mWidgetUIParamHashMap.put(HOME_STAR_ITEM_HEIGHT, getWidgetRatioPixelFromPx(465-30-95));
        mWidgetUIParamHashMap.put(HOME_STAR_ITEM_WIDTH, getWidgetRatioPixelFromPx(510));
        mWidgetUIParamHashMap.put(HOME_PRODUCT_INSIDE_LISTITEM_WIDTH, getWidgetRatioPixelFromPx(340));
        mWidgetUIParamHashMap.put(HOME_PRODUCT_INSIDE_LISTITEM_HEIGHT, getWidgetRatioPixelFromPx(430));
        mWidgetUIParamHashMap.put(HOME_PRODUCT_INSIDE_LISTITEM_IMAGECONTAINER_WIDTH, getWidgetRatioPixelFromPx(360));
        mWidgetUIParamHashMap.put(HOME_PRODUCT_INSIDE_LISTITEM_IMAGECONTAINER_HEIGHT, getWidgetRatioPixelFromPx(312));
        mWidgetUIParamHashMap.put(HOME_PRODUCT_INSIDE_LISTITEM_IMAGE_WIDTH, getWidgetRatioPixelFromPx(192));
        mWidgetUIParamHashMap.put(HOME_PRODUCT_INSIDE_LISTITEM_IMAGE_HEIGHT, getWidgetRatioPixelFromPx(192));


        mWidgetUIParamHashMap.put(HOME_PRODUCT_INSIDE_2LISTITEM_WIDTH, getWidgetRatioPixelFromPx(504));
        mWidgetUIParamHashMap.put(HOME_PRODUCT_INSIDE_2LISTITEM_HEIGHT, getWidgetRatioPixelFromPx(577));
        mWidgetUIParamHashMap.put(HOME_PRODUCT_INSIDE_2LISTITEM_IMAGECONTAINER_WIDTH, getWidgetRatioPixelFromPx(540));
        mWidgetUIParamHashMap.put(HOME_PRODUCT_INSIDE_2LISTITEM_IMAGECONTAINER_HEIGHT, getWidgetRatioPixelFromPx(432));
        mWidgetUIParamHashMap.put(HOME_PRODUCT_INSIDE_2LISTITEM_IMAGE_WIDTH, getWidgetRatioPixelFromPx(312));
        mWidgetUIParamHashMap.put(HOME_PRODUCT_INSIDE_2LISTITEM_IMAGE_HEIGHT, getWidgetRatioPixelFromPx(312));

        mWidgetUIParamHashMap.put(HOME_LISTITEM_LISTNORMAL1_IMAGE_WIDTH, getWidgetRatioPixelFromPx(1080));
        mWidgetUIParamHashMap.put(HOME_LISTITEM_LISTNORMAL1_IMAGE_HEIGHT, getWidgetRatioPixelFromPx(600));

        // Put order does not matter, since each value is stored under its own key.
        mWidgetUIParamHashMap.put(HOME_BIGIMAGE_HEIGHT, getWidgetRatioPixelFromPx(1589));
        mWidgetUIParamHashMap.put(HOME_BIGIMAGE_WIDTH, getWidgetRatioPixelFromPx(1080));

        mWidgetUIParamHashMap.put(HOME_GALLERY_HEIGHT, getWidgetRatioPixelFromPx(768));
        mWidgetUIParamHashMap.put(HOME_SINGLE_TAB_GALLERY_HEIGHT, getWidgetRatioPixelFromPx(540));
        mWidgetUIParamHashMap.put(HOME_GALLERY_WIDTH, getWidgetRatioPixelFromPx(1080));

        mWidgetUIParamHashMap.put(HOME_MINIFY_GALLERY_HEIGHT, getWidgetRatioPixelFromPx(1040));
        mWidgetUIParamHashMap.put(HOME_MINIFY_GALLERY_WIDTH, getWidgetRatioPixelFromPx(840));
        mWidgetUIParamHashMap.put(HOME_MINIFY_GALLERY_IMAGE_HEIGHT, getWidgetRatioPixelFromPx(570));
        mWidgetUIParamHashMap.put(HOME_MINIFY_GALLERY_IMAGE_WIDTH, getWidgetRatioPixelFromPx(840));

        mWidgetUIParamHashMap.put(HOME_BANNER_PRODUCT_ITEM_HEIGHT, getWidgetRatioPixelFromPx(480));
        mWidgetUIParamHashMap.put(HOME_BANNER_STAR_ITEM_HEIGHT, getWidgetRatioPixelFromPx(370));

        mWidgetUIParamHashMap.put(HOME_LISTITEM_RECOMMEND_IMAGE_WIDTH, getWidgetRatioPixelFromPx(1008));
        mWidgetUIParamHashMap.put(HOME_LISTITEM_RECOMMEND_IMAGE_HEIGHT,getWidgetRatioPixelFromPx(630));
    }

    private float getWidgetRatioPixelFromPx(int oringalPixel) {
        // Scales linearly by width: on a 720-px screen, 340 design px becomes 340 / 1080 * 720 ≈
        // 226.67 px; on a 1080-px screen the value is unchanged.
        return ((float) oringalPixel / orignalScreenWidth) * currentScreenWidth;
    }

    /**
     * type must be one of the constants above. The stored float is rounded half up: 226.67 + 0.5 =
     * 227.17, which truncates to 227. Returns 0 only when the map field is null.
     */
    public int getWidgetPxValue(int type) {
        if (mWidgetUIParamHashMap != null) {
            return (int) (mWidgetUIParamHashMap.get(type) + 0.5f);
        }

        return 0;
    }
}
