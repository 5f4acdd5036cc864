package com.xiaomi.mirn.env.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class MiRNCommonUtils {

    /** The time now, as the debug trace list shows it. */
    public static String getCurrentDate() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.getDefault()).format(new Date());
    }
}
