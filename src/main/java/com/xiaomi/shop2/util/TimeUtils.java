/*
 * Converts between "yyyy-MM-dd HH:mm:ss" text and epoch milliseconds, formats today's date, and
 * times intervals keyed by a flag string. A static map holds each flag's start time.
 * beginTimeCalculate stores it and getTimeCalculate reads and removes it, so each begin yields at
 * most one reading.
 */
package com.xiaomi.shop2.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

public class TimeUtils {

    public final static String HOT_TIME = "hot_time";
    public final static String COLD_TIME = "cold_time";
    /**
     * Start time in epoch ms for each flag; a repeated begin with the same flag overwrites the
     * earlier start.
     */
    private static HashMap<String, Long> sTimeMap = new HashMap<>();
    public static long sColdTime = 0L;

    /**
     * Parses in the default time zone and returns the millisecond value as a decimal string; text
     * not matching the pattern throws ParseException.
     */
    public static String timeToStamp(String s) throws ParseException {
        String res;
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date date = simpleDateFormat.parse(s);
        long ts = date.getTime();
        res = String.valueOf(ts);
        return res;
    }

    //时间戳转时间
    public static String stampToTime(long s) {

        String res;
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        res = simpleDateFormat.format(new Date(s));
        return res;
    }

    public static String timeToDay() {
        String res;
        long time = System.currentTimeMillis();
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
        res = simpleDateFormat.format(new Date(time));
        return res;
    }

    public static void beginTimeCalculate(String flag){
        long time = System.currentTimeMillis();
        sTimeMap.put(flag, time);
    }

    public static long getTimeCalculate(String flag){
        long nowTime = System.currentTimeMillis();
        Long startTime = sTimeMap.get(flag);
        // -1 means no begin was recorded for this flag, or its reading was already taken.
        if (startTime == null) {
            return -1L;
        }
        sTimeMap.remove(flag);
        return nowTime - startTime;
    }

    public static void clearTimeCalculate(String flag){
        sTimeMap.remove(flag);
    }

    public static void clearStartTimeCalculate(){
        clearTimeCalculate(HOT_TIME);
        clearTimeCalculate(COLD_TIME);
        sColdTime = 0;
    }
}
