package com.xiaomi.view.type.utils;

import android.os.SystemClock;

import java.util.Calendar;

public class ServerTimerUtils {
    /**
     * 计算当前服务端时间
     * @param serverTime 服务端时间
     * @param systemTime 系统时间
     * @return 当前服务端时间
     */
    public static long getCurrentTime(long serverTime, long systemTime) {
        // systemTime must be an elapsedRealtime() reading taken when serverTime arrived. For
        // example, server 1,000,000 at elapsed 5,000, now elapsed 8,000, gives 1,003,000. Changes
        // to the device clock do not affect it.
        return SystemClock.elapsedRealtime() - systemTime + serverTime;
    }

    /**
     * 获取某个时间点距当前时间的毫秒差距
     * @param targetTime
     * @param serverTime
     * @param systemTime
     * @return
     */
    public static long getSpaceTime(long targetTime, long serverTime, long systemTime) {
        // Positive means targetTime is still ahead. Negative means it has passed.
        return targetTime - getCurrentTime(serverTime, systemTime);
    }


    /**
     * 判断两个日期是否在同一天内
     *
     * @param time1
     * @param time2
     * @return
     */
    public static boolean isToday(long time1, long time2) {
        Calendar cal1 = Calendar.getInstance();
        cal1.setTimeInMillis(time1);

        Calendar cal2 = Calendar.getInstance();
        cal2.setTimeInMillis(time2);

        // Same calendar day in the device's default time zone.
        return cal2.get(Calendar.YEAR) == cal1.get(Calendar.YEAR) &&
                cal2.get(Calendar.DAY_OF_YEAR) - cal1.get(Calendar.DAY_OF_YEAR) == 0;
    }

    /**
     * 获取用本机时间比较两个时间差多少天
     *
     * @param time1
     * @param time2
     * @return
     */
    public static int getCurTimeToTimeDays(long time1, long time2) {
        Calendar cal1 = Calendar.getInstance();
        cal1.setTimeInMillis(time1);

        Calendar cal2 = Calendar.getInstance();
        cal2.setTimeInMillis(time2);

        // Compares calendar days in the default time zone, year included. 1 Jan against 31 Dec
        // of the previous year gives 1.
        return (int) (localDay(cal1) - localDay(cal2));
    }

    private static long localDay(Calendar cal) {
        long local = cal.getTimeInMillis() + cal.get(Calendar.ZONE_OFFSET) + cal.get(Calendar.DST_OFFSET);
        long day = local / 86400000L;
        return local < 0 && local % 86400000L != 0 ? day - 1 : day;
    }

    /**
     * 获取当前时间距今天结束还有多少毫秒，接收的参数为当前时间的毫秒时间戳
     * @param currentTime
     * @return
     */
    public static long getTodayLastTime(long currentTime){
        // The end of day comes from the date of currentTime in the device's zone.
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(currentTime);
        calendar.set(Calendar.HOUR_OF_DAY, 23);
        calendar.set(Calendar.MINUTE, 59);
        calendar.set(Calendar.SECOND, 59);
        calendar.set(Calendar.MILLISECOND, 999);
        return calendar.getTimeInMillis() + 1 - currentTime;//加一毫秒到次日零点
    }


}
