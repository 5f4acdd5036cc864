package com.xiaomi.view.type.utils;

import java.util.Calendar;

/**
 * Date helpers of the home view module; the splash screen uses them to show an ad once a day.
 */
public class CommonUtils {

    /** True when the millisecond time falls on today's date in the device's time zone. */
    public static boolean isSameDayWithNow(long timeMillis) {
        Calendar then = Calendar.getInstance();
        then.setTimeInMillis(timeMillis);
        Calendar now = Calendar.getInstance();
        return then.get(Calendar.YEAR) == now.get(Calendar.YEAR)
                && then.get(Calendar.DAY_OF_YEAR) == now.get(Calendar.DAY_OF_YEAR);
    }
}
