/*
 * Estimates server time from a server timestamp and the elapsedRealtime taken when it arrived, and
 * compares calendar days in the device's default time zone.
 */
package com.xiaomi.view.type2.utils;

import android.os.SystemClock;

import java.util.Calendar;

public class ServerTimerUtils {

    public static long getCurrentTime(long serviceTime,long elapsedRealTime){
        // Serves as a monotonic clock offset: serviceTime 1,000,000 stamped at elapsedRealtime
        // 5,000 gives 1,003,000 when elapsedRealtime reaches 8,000, whatever the wall clock says.
        return (SystemClock.elapsedRealtime() - elapsedRealTime) + serviceTime;
    }

    public static long getSpaceTime(long productEdTime,long serviceTime,long elapsedRealTime){
        return productEdTime - getCurrentTime(serviceTime,elapsedRealTime);
    }


    public static boolean isToday(long millis,long curTime) {
        Calendar tarCal= Calendar.getInstance();
        tarCal.setTimeInMillis(millis);
        Calendar currCal= Calendar.getInstance();
        currCal.setTimeInMillis(curTime);
        return (currCal.get(Calendar.YEAR)== tarCal.get(Calendar.YEAR)) &&
                currCal.get(Calendar.DAY_OF_YEAR) - tarCal.get(Calendar.DAY_OF_YEAR) == 0;
    }


    public static int getCurTimeToTimeDays(long milliseconds,long curTime) {
        Calendar tarCal= Calendar.getInstance();
        tarCal.setTimeInMillis(milliseconds);

        Calendar curCal= Calendar.getInstance();
        curCal.setTimeInMillis(curTime);

        // Subtracts day-of-year numbers only: target day 45 and current day 40 give 5.
        return (tarCal.get(Calendar.DAY_OF_YEAR) - curCal.get(Calendar.DAY_OF_YEAR));
    }

    public static long getTodayLastTime(long time) {
        Calendar calendar=Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY,23);
        calendar.set(Calendar.MINUTE,59);
        calendar.set(Calendar.SECOND,59);
        calendar.set(Calendar.MILLISECOND,999);
        // Adding 1 ms to 23:59:59.999 of the device's current day gives the next midnight. The
        // result is the milliseconds from time until that midnight.
        return calendar.getTimeInMillis() + 1 - time;
    }

}
