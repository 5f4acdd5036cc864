/*
 * Fixed millisecond spans per unit, computed as long; a month is always 30 days and a year 365.
 */
package com.xiaomi.shop.frequencylimitlib.bean;

public interface LimitConst {
     long ONE_MINUTE_MILLES = 60 * 1000L;
     long ONE_HOUR_MILLES = 60 * ONE_MINUTE_MILLES;
     long ONE_DAY_MILLES = 24 * ONE_HOUR_MILLES;
     long ONE_WEEK_MILLES = 7 * ONE_DAY_MILLES;
     long ONE_MONTH_MILLES = 30 * ONE_DAY_MILLES;
     long ONE_YEAR_MILLES = 365 * ONE_DAY_MILLES;
}
