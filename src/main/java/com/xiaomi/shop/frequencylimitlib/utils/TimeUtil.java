/*
 * Turns a unit, a count and a calendar mode into the start of a limit window, as epoch
 * milliseconds in the device's default time zone. reverseStartTime picks one helper per unit.
 * Minute and hour windows always reach back a fixed span from now. Day, week, month and year
 * windows also do so when the calendar mode is off. When it is on, they snap to the start of the
 * period that lies duration-1 periods back.
 */
package com.xiaomi.shop.frequencylimitlib.utils;

import com.xiaomi.shop.frequencylimitlib.bean.LimitConst;
import com.xiaomi.shop.frequencylimitlib.bean.YPFrequencyLimitTimeUnit;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class TimeUtil {

    //获取当前时间点之前 duration 分钟的时间
    public static long getMillisSinceMinuteAgoStart(int duration) {
        // 获取当前时间的毫秒数
        long currentTimeMillis = Calendar.getInstance().getTimeInMillis();
        // 减去 duration 分钟的毫秒数,
        long minutesInMillis = duration * LimitConst.ONE_MINUTE_MILLES;
        long startTimeMillis = currentTimeMillis - minutesInMillis;
        return startTimeMillis;
    }

    //获取当前时间点之前 duration 小时的时间
    public static long getMillisSinceHourAgoStart(int duration) {
        // 获取当前时间的毫秒数
        long currentTimeMillis = Calendar.getInstance().getTimeInMillis();
        // 减去 duration 小时的毫秒数,
        long minutesInMillis = duration * LimitConst.ONE_HOUR_MILLES;
        long startTimeMillis = currentTimeMillis - minutesInMillis;
        return startTimeMillis;
    }

    /**获取当前时间点之前的第 duration 天开始的时间（精确到零时零分）
     * @param useCalendarNumber true 代表使用自然天数，即当天时间的零点；false:则只是单纯时间周期，当天时间点的前 duration 天
     * @param duration 时间跨度
     */
    public static long getMillisSinceDaysAgoStart(boolean useCalendarNumber,int duration) {
        Calendar calendar = Calendar.getInstance();
        long currentTimeMillis = calendar.getTimeInMillis();
        if(!useCalendarNumber){
            // Example: duration 2 gives now minus 172800000, a rolling 48-hour window.
            return currentTimeMillis  - (duration * LimitConst.ONE_DAY_MILLES);
        }
        // 向前移动 duration-1 天
        calendar.add(Calendar.DAY_OF_YEAR, - Math.max((duration-1),0)); //默认的时间是1天，1天前参数会传0，不应该修改日期

        // 设置时间为一天的起始时间
        calendar.set(Calendar.HOUR_OF_DAY, 0);//将小时设置为0
        calendar.set(Calendar.MINUTE, 0);//将分钟设置为0
        calendar.set(Calendar.SECOND, 0);//将秒设置为0
        calendar.set(Calendar.MILLISECOND, 0);//将毫秒设置为0

        // 获取一天的开始时间
        long startTimeMillis = calendar.getTimeInMillis();
        return startTimeMillis;
    }

    //获取当前时间点之前duration 周开始（精确到周一零点）,叠加 前 duration 周的周一零点
    public static long getMillisSinceWeekStart(boolean useCalendarNumber,int duration) {
        Calendar calendar = Calendar.getInstance();
        long currentTimeMillis = calendar.getTimeInMillis();
        if(!useCalendarNumber){
            return currentTimeMillis  - (duration * LimitConst.ONE_WEEK_MILLES);
        }
        // 设置一周的起始日期，默认周日为1，周一为2，以此类推
        calendar.setFirstDayOfWeek(Calendar.MONDAY);
        // 向前移动 duration-1 周
        calendar.add(Calendar.WEEK_OF_YEAR, - Math.max((duration-1),0));
        // 设置日期为本周的第一天
        calendar.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY);

        // 设置时间为一天的起始时间
        calendar.set(Calendar.HOUR_OF_DAY, 0);//将小时设置为0
        calendar.set(Calendar.MINUTE, 0);//将分钟设置为0
        calendar.set(Calendar.SECOND, 0);//将秒设置为0
        calendar.set(Calendar.MILLISECOND, 0);//将毫秒设置为0

        // 获取起始时间
        long startTimeMillis = calendar.getTimeInMillis();
        return startTimeMillis;
    }

    //获取当前时间点之前 duration 的月开始的时间 ,叠加 前 duration 月的1号零点
    public static long getMillisSinceMonthStart(boolean useCalendarNumber,int duration) {
        Calendar calendar = Calendar.getInstance();
        long currentTimeMillis = calendar.getTimeInMillis();
        if(!useCalendarNumber){
            // Uses a fixed 30-day month whatever the real month length.
            return currentTimeMillis  - (duration * LimitConst.ONE_MONTH_MILLES);
        }
        // 向前移动 duration-1 个月
        calendar.add(Calendar.MONTH, -Math.max((duration-1),0));
        // 设置日期为本月的1日
        calendar.set(Calendar.DAY_OF_MONTH, 1);

        // 设置时间为一天的起始时间
        calendar.set(Calendar.HOUR_OF_DAY, 0);//将小时设置为0
        calendar.set(Calendar.MINUTE, 0);//将分钟设置为0
        calendar.set(Calendar.SECOND, 0);//将秒设置为0
        calendar.set(Calendar.MILLISECOND, 0);//将毫秒设置为0

        // 获取起始时间
        long startTimeMillis = calendar.getTimeInMillis();
        return startTimeMillis;
    }

    //获取当前时间点之前 duration 的年开始的时间
    public static long getMillisSinceYearStart(boolean useCalendarNumber,int duration) {

        Calendar calendar = Calendar.getInstance();
        long currentTimeMillis = calendar.getTimeInMillis();
        if(!useCalendarNumber){
            return currentTimeMillis  - (duration * LimitConst.ONE_YEAR_MILLES );
        }
        //因为允许叠加时间计算，所以max 一下
        calendar.add(Calendar.YEAR, -Math.max((duration-1),0));
        // 设置日期为本年的1天
        calendar.set(Calendar.DAY_OF_YEAR, 1);
        // 设置时间为一天的起始时间
        calendar.set(Calendar.HOUR_OF_DAY, 0);//将小时设置为0
        calendar.set(Calendar.MINUTE, 0);//将分钟设置为0
        calendar.set(Calendar.SECOND, 0);//将秒设置为0
        calendar.set(Calendar.MILLISECOND, 0);//将毫秒设置为0

        // 获取起始时间
        long startTimeMillis = calendar.getTimeInMillis();
        return startTimeMillis;
    }

    //将毫秒值转为标准日期时间
    public static String formatMillsToDay(long param) {

        Date date = new Date(param);
        SimpleDateFormat sdf;

        // 格式化为可读性更高的日期字符串
        sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

        String formattedDate = sdf.format(date);

        return formattedDate;
    }

    ///自由选择时间跨度，一般使用该方法确定时间点。
    public static long reverseStartTime(boolean useCalendarNumber, int duration, YPFrequencyLimitTimeUnit timeUnit){
        // A null timeUnit makes this switch throw NullPointerException; DAY shares its branch with
        // default.
        switch (timeUnit){
            case MINUTE:
                return getMillisSinceMinuteAgoStart(duration);

            case HOUR:
                return getMillisSinceHourAgoStart(duration);

            case WEEK:
                return getMillisSinceWeekStart(useCalendarNumber,duration);

            case MONTH:
                return getMillisSinceMonthStart(useCalendarNumber,duration);

            case YEAR:
                return getMillisSinceYearStart(useCalendarNumber,duration);

            case DAY:
            default:
                return getMillisSinceDaysAgoStart(useCalendarNumber,duration);

        }
    }

    /**
     * The current wall-clock time in epoch milliseconds, used both as the insert timestamp and as
     * the query window end.
     */
    public static long getCurrentTimeMills(){
        return Calendar.getInstance().getTimeInMillis();
    }
}
