package com.xiaomi.shop.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** Formatting rules the legacy screens show numbers with. */
public class UtilsTest {

    @Test
    public void phoneNumbersHideTheirMiddleDigits() {
        assertEquals("138****5678", Utils.PhoneFormat.valueOf("13812345678"));
        assertEquals("12345", Utils.PhoneFormat.valueOf("12345"));
        assertEquals(null, Utils.PhoneFormat.valueOf(null));
    }

    @Test
    public void pricesDropTrailingZeros() {
        assertEquals("99", Utils.Money.valueOf("99.00"));
        assertEquals("9.5", Utils.Money.valueOf("9.50"));
        assertEquals("9.5", Utils.Money.valueOf(9.5));
        assertEquals("abc", Utils.Money.valueOf("abc"));
    }

    @Test
    public void timesAreSecondsSince1970() {
        // 2014-03-07 12:00:00 China time
        assertEquals("3", Utils.DateTime.getMonth("1394164800"));
        assertEquals("7", Utils.DateTime.getDayOfMonth("1394164800"));
        assertEquals("not a time", Utils.DateTime.formatTime(null, "not a time"));
    }
}
