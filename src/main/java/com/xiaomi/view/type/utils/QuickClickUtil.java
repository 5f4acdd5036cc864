/*
 * Debounces clicks with one shared timestamp: checkQuickClick returns true within 1000 ms of the
 * previous call, and every call, quick or not, resets that timestamp.
 */
package com.xiaomi.view.type.utils;

public class QuickClickUtil {

    private static final int MIN_CLICK_INTEVAL = 1000;
    private static long mLastClickTime;

    /**
     * 一次快速点击判断
     * @return 是否没达到最小点击间隔
     */
    public static boolean checkQuickClick() {
        long currentTime = System.currentTimeMillis();
        if (currentTime - mLastClickTime < MIN_CLICK_INTEVAL) {
            mLastClickTime = currentTime;
            return true;
        }
        mLastClickTime = currentTime;
        return false;
    }
}
