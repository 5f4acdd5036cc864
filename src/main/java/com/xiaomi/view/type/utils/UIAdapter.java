/*
 * Scales a fixed set of layout sizes, designed against a 1080 px wide screen, to the current
 * screen width. The first getInstance call creates the single instance, reads density and width
 * from ScreenInfo once, and fills a sparse array keyed by the numbered constants. Later changes to
 * the screen are not picked up. Callers read rounded pixel sizes through getWidgetPxValue, passing
 * one of the constants as the key.
 */
package com.xiaomi.view.type.utils;

import androidx.collection.SparseArrayCompat;

import com.xiaomi.shop2.util.ScreenInfo;

public class UIAdapter {


    /**
     * Counter used only during static initialization: each constant below takes the next value, so
     * the keys run 1 to 29 in declaration order. It must stay declared above them, because static
     * fields initialize top to bottom.
     */
    private static int sTotalEvents = 1;
    public static final int HOME_STAR_ITEM_HEIGHT = sTotalEvents++;
    public static final int HOME_STAR_ITEM_WIDTH = sTotalEvents++;
    public static final int HOME_PRODUCT_INSIDE_LISTITEM_WIDTH = sTotalEvents++;
    public static final int HOME_PRODUCT_INSIDE_LISTITEM_HEIGHT = sTotalEvents++;
    public static final int HOME_PRODUCT_INSIDE_LISTITEM_IMAGECONTAINER_WIDTH = sTotalEvents++;
    public static final int HOME_PRODUCT_INSIDE_LISTITEM_IMAGECONTAINER_HEIGHT = sTotalEvents++;
    public static final int HOME_PRODUCT_INSIDE_LISTITEM_IMAGE_WIDTH = sTotalEvents++;
    public static final int HOME_PRODUCT_INSIDE_LISTITEM_IMAGE_HEIGHT = sTotalEvents++;
    public static final int HOME_PRODUCT_INSIDE_2LISTITEM_WIDTH = sTotalEvents++;
    public static final int HOME_PRODUCT_INSIDE_2LISTITEM_HEIGHT = sTotalEvents++;
    public static final int HOME_PRODUCT_INSIDE_2LISTITEM_IMAGECONTAINER_WIDTH = sTotalEvents++;
    public static final int HOME_PRODUCT_INSIDE_2LISTITEM_IMAGECONTAINER_HEIGHT = sTotalEvents++;
    public static final int HOME_PRODUCT_INSIDE_2LISTITEM_IMAGE_WIDTH = sTotalEvents++;
    public static final int HOME_PRODUCT_INSIDE_2LISTITEM_IMAGE_HEIGHT = sTotalEvents++;
    public static final int HOME_LISTITEM_LISTNORMAL1_IMAGE_WIDTH = sTotalEvents++;
    public static final int HOME_LISTITEM_LISTNORMAL1_IMAGE_HEIGHT = sTotalEvents++;
    public static final int HOME_BIGIMAGE_WIDTH = sTotalEvents++;
    public static final int HOME_BIGIMAGE_HEIGHT = sTotalEvents++;
    public static final int HOME_GALLERY_WIDTH = sTotalEvents++;
    public static final int HOME_GALLERY_HEIGHT = sTotalEvents++;
    public static final int HOME_SINGLE_TAB_GALLERY_HEIGHT = sTotalEvents++;
    public static final int HOME_MINIFY_GALLERY_WIDTH = sTotalEvents++;
    public static final int HOME_MINIFY_GALLERY_HEIGHT = sTotalEvents++;
    public static final int HOME_MINIFY_GALLERY_IMAGE_WIDTH = sTotalEvents++;
    public static final int HOME_MINIFY_GALLERY_IMAGE_HEIGHT = sTotalEvents++;
    public static final int HOME_BANNER_PRODUCT_ITEM_HEIGHT = sTotalEvents++;
    public static final int HOME_BANNER_STAR_ITEM_HEIGHT = sTotalEvents++;
    public static final int HOME_LISTITEM_RECOMMEND_IMAGE_WIDTH = sTotalEvents++;
    public static final int HOME_LISTITEM_RECOMMEND_IMAGE_HEIGHT = sTotalEvents++;


    /**
     * Maps each key constant to its scaled size in unrounded pixels; it is filled by
     * initUIParameters.
     */
    public SparseArrayCompat<Float> mWidgetUIParamHashMap;
    /**
     * Design-screen reference values; getWidgetRatioPixelFromPx divides by orignalScreenWidth,
     * which is 1080.
     */
    private float orignalDensity = 3;
    private int orignalDensityDpi = 480;
    /**
     * orignalScreenWidthDip uses the fields initialized before it in declaration order: 1080 / 3 =
     * 360.
     */
    private float orignalScreenWidth = 1080, orignalScreenWidthDip = orignalScreenWidth / orignalDensity;
    private float currentDesity;
    private float currentDensityDpi;
    private float currentScreenWidth;
    private float currentScreenWidthDip;


    private static UIAdapter sInstatnce = null;

    /**
     * Builds the instance lazily on the first call and runs initAdapter before returning it, so
     * the map is filled when that first caller gets the reference.
     */
    public static UIAdapter getInstance() {
        if (sInstatnce == null) {
            sInstatnce = new UIAdapter();
            sInstatnce.initAdapter();
        }
        return sInstatnce;
    }

    /**
     * currentScreenWidth must be read before initUIParameters runs, since every scaled size is
     * derived from it.
     */
    private void initAdapter() {
        currentDesity = ScreenInfo.getInstance().getScreenDensity();
        currentDensityDpi = ScreenInfo.getInstance().getScreenDensitydpi();
        currentScreenWidth = ScreenInfo.getInstance().getScreenWidth();
        currentScreenWidthDip = currentScreenWidth / currentDesity;
        initUIParameters();
    }

    private UIAdapter() {

    }

    /**
     * Reuses the map if it already exists, then writes each of the 29 keys with its scaled size.
     * Each value is the design size in 1080-wide pixels times currentScreenWidth / 1080; on a 720
     * px screen, 510 becomes 340.
     */
    private void initUIParameters() {
        if (mWidgetUIParamHashMap == null) {
            mWidgetUIParamHashMap = new SparseArrayCompat<Float>();
        }
        mWidgetUIParamHashMap.put(HOME_STAR_ITEM_HEIGHT, getWidgetRatioPixelFromPx(340));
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
        mWidgetUIParamHashMap.put(HOME_LISTITEM_RECOMMEND_IMAGE_HEIGHT, getWidgetRatioPixelFromPx(630));
    }

    /**
     * 根据1080px的标准值计算相应布局大小
     *
     * @param px
     * @return
     */
    private float getWidgetRatioPixelFromPx(int px) {
        // The division happens in float, so fractions are kept: 340 on a 1440 px screen gives 340
        // / 1080 * 1440 ≈ 453.33.
        return ((float) px / orignalScreenWidth) * currentScreenWidth;
    }

    /**
     * Rounds the stored float to the nearest pixel by adding 0.5 and truncating, so 453.33 becomes
     * 453 and 226.67 becomes 227. Returns 0 when the map has not been created.
     */
    public int getWidgetPxValue(int key) {
        if (mWidgetUIParamHashMap != null) {
            return (int) (mWidgetUIParamHashMap.get(key) + 0.5f);
        }
        return 0;
    }


}
