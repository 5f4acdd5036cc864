/*
 * Formats a countdown in seconds as H:MM:SS, and a millisecond timestamp as month, day, hour and
 * minute.
 */
package com.xiaomi.shop.pay.ui.utils;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 时间相关函数
 */
public class TimeUtils {

    // 得到当前时间的剩余时间 单位s
    public static String getLastTime(long lastTime) {
        // Hours are neither wrapped nor padded: 3725 s gives "1:02:05" and 90000 s gives
        // "25:00:00".
        long hour = lastTime / 3600;
        long minute = lastTime % 3600 / 60;
        long sec = lastTime % 60;
        StringBuilder builder = new StringBuilder();
        builder.append(hour);
        builder.append(":");
        builder.append(minute < 10 ? "0" + minute : minute);
        builder.append(":");
        builder.append(sec < 10 ? "0" + sec : sec);
        return builder.toString();
    }

    public static String getDate(long time) {
        // Uses the default time zone; a new formatter on each call means no SimpleDateFormat state
        // is shared between threads.
        SimpleDateFormat sdf = new SimpleDateFormat("MM月dd日 HH时mm分");
        return sdf.format(new Date(time));
    }
}
