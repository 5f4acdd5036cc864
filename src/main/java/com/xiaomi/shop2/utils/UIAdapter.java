/*
 * Scales fixed home-screen widget sizes, given in pixels for a 1080 px wide design, in proportion
 * to the current screen width. Each size key is a consecutive int taken from sTotalEvents while
 * the class initializes. getInstance returns the single instance; initAdapter must run once
 * ScreenInfo knows the screen, filling mWidgetUIParamHashMap with scaled floats that
 * getWidgetPxValue rounds to whole pixels.
 */
package com.xiaomi.shop2.utils;

import android.support.v4.util.SparseArrayCompat;

import com.xiaomi.shop2.util.ScreenInfo;

public class UIAdapter {
    /**
     * Static initializers run in text order, so each constant below takes the counter's current
     * value and then bumps it: HOME_STAR_ITEM_HEIGHT is 1, HOME_STAR_ITEM_WIDTH is 2, and so on.
     * The counter must stay declared above them, and inserting or moving a constant renumbers
     * every one after it.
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

    public static final int HOME_MINIFY_GALLERY_WIDTH = sTotalEvents++;
    public static final int HOME_MINIFY_GALLERY_HEIGHT = sTotalEvents++;
    public static final int HOME_MINIFY_GALLERY_IMAGE_WIDTH = sTotalEvents++;
    public static final int HOME_MINIFY_GALLERY_IMAGE_HEIGHT = sTotalEvents++;

    public static final int HOME_BANNER_PRODUCT_ITEM_HEIGHT = sTotalEvents++;

    public static final int HOME_BANNER_STAR_ITEM_HEIGHT = sTotalEvents++;

    public static final int HOME_LISTITEM_RECOMMEND_IMAGE_WIDTH = sTotalEvents++;
    public static final int HOME_LISTITEM_RECOMMEND_IMAGE_HEIGHT = sTotalEvents++;

    private float currentDesity;
    private float currentDensityDpi;
    private float currentScreenWidth;
    private float currentScreenWidthDip;

    /**
     * Design baseline: a screen 1080 px wide at density 3.0, so orignalScreenWidthDip works out to
     * 360.
     */
    private float orignalDensity = 3.0f;
    private int orignalDensityDpi = 480;
    private float orignalScreenWidth = 1080;
    private float orignalScreenWidthDip = orignalScreenWidth / orignalDensity;

    /**
     * Maps each key constant to its scaled size in float pixels; null until initAdapter runs.
     */
    public SparseArrayCompat<Float> mWidgetUIParamHashMap;

    /**
     * The JVM initializes this holder class, and so creates INSTANCE, on the first getInstance
     * call, once per class loader.
     */
    private static class SingletonHolder {
        private static UIAdapter INSTANCE = new UIAdapter();
    }

    private UIAdapter() {
    }

    public static UIAdapter getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * Reads density, dpi and width from ScreenInfo and rebuilds every entry; calling it again
     * after the screen width changes overwrites the old values, since put replaces an existing
     * key.
     */
    public void initAdapter() {
        currentDesity = ScreenInfo.getInstance().getScreenDensity();
        currentDensityDpi = ScreenInfo.getInstance().getScreenDensitydpi();
        currentScreenWidth = ScreenInfo.getInstance().getScreenWidth();
        currentScreenWidthDip = currentScreenWidth / currentDesity;

        initUIParameters();
    }

    private void initUIParameters() {
        // The map is created on the first call and reused on later ones.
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


        // A design value of 1080 scales to exactly the current screen width, since 1080 / 1080 is
        // 1.
        mWidgetUIParamHashMap.put(HOME_LISTITEM_LISTNORMAL1_IMAGE_WIDTH, getWidgetRatioPixelFromPx(1080));
        mWidgetUIParamHashMap.put(HOME_LISTITEM_LISTNORMAL1_IMAGE_HEIGHT, getWidgetRatioPixelFromPx(600));

        mWidgetUIParamHashMap.put(HOME_BIGIMAGE_HEIGHT, getWidgetRatioPixelFromPx(1589));
        mWidgetUIParamHashMap.put(HOME_BIGIMAGE_WIDTH, getWidgetRatioPixelFromPx(1080));

        mWidgetUIParamHashMap.put(HOME_GALLERY_HEIGHT, getWidgetRatioPixelFromPx(665));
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
     * Divides by the design width before multiplying, in float: 340 on a 720 px wide screen gives
     * 340 / 1080 * 720, about 226.67.
     */
    private float getWidgetRatioPixelFromPx(int widgetPx) {
        return (float) widgetPx / orignalScreenWidth * currentScreenWidth;
    }

    public int getWidgetPxValue(int enumValue) {
        // Adding 0.5 before the int cast rounds a positive size to the nearest pixel, so 226.67
        // becomes 227. A key with no entry, or a call before initAdapter, unboxes null and throws
        // NullPointerException.
        return (int) (mWidgetUIParamHashMap.get(enumValue) + 0.5f);
    }
}
