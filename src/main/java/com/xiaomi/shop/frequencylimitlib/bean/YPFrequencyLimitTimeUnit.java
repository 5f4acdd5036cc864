/*
 * Time units for a limit window; each unit's name() is stored with every record.
 */
package com.xiaomi.shop.frequencylimitlib.bean;

public enum YPFrequencyLimitTimeUnit {
        MINUTE,
        HOUR,
        DAY,
        WEEK,
        MONTH,
        YEAR
}
