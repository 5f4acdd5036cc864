package com.xiaomi.youpin.common.util;

import java.util.concurrent.TimeUnit;

/**
 * 日期判断
 */
public class DateUtils {

    /**
     * lastTime 与 currentTime 是否相隔不到 days 天
     */
    public static boolean isInSeveralDay(int days, long lastTime, long currentTime) {
        return currentTime - lastTime < TimeUnit.DAYS.toMillis(days);
    }
}
