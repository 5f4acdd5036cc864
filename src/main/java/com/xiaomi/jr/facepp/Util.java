/*
 * Device checks: whether Build.DEVICE matches one of two listed names, and whether the system
 * screen size class is normal.
 */
package com.xiaomi.jr.facepp;

import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;

public class Util {
    public  static boolean isFold(){
        return "cetus".equals(Build.DEVICE) || "zizhan".equals(Build.DEVICE);
    }

    public static boolean isFoldScreenSizeNormal() {
        // Masking keeps only the size bits of screenLayout.
        return (Resources.getSystem().getConfiguration().screenLayout&
                Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_NORMAL;
    }
}
