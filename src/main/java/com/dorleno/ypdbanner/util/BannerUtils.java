package com.dorleno.ypdbanner.util;

import com.dorleno.ypdbanner.pojo.YPDBannerConfig;

/**
 * Position arithmetic of the looping banner: the pager holds DEFAULT_LOOP_MULTI_COUNT copies of
 * the pages, and starts in the middle copy so it can scroll both ways.
 */
public class BannerUtils {

    public static int getVirtualCount(int realCount) {
        return realCount * YPDBannerConfig.DEFAULT_LOOP_MULTI_COUNT;
    }

    public static int getRealPosition(int position, int realCount) {
        return realCount <= 0 ? 0 : position % realCount;
    }

    /**
     * The pager position of a real page in the middle copy.
     */
    public static int getMiddlePosition(int realPosition, int realCount) {
        return YPDBannerConfig.DEFAULT_LOOP_MULTI_COUNT / 2 * realCount + realPosition;
    }
}
