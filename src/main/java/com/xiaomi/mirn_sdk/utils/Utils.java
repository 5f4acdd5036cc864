package com.xiaomi.mirn_sdk.utils;

import android.content.Context;
import android.os.Environment;

import java.io.File;

public class Utils {

    /**
     * Compares dotted versions part by part as numbers: positive when version1 is newer,
     * 0 when equal; a version with more parts is newer when the common parts are equal.
     */
    public static int compareVersion(String version1, String version2) {
        if (version1 == null || version2 == null) {
            return version1 == null ? (version2 == null ? 0 : -1) : 1;
        }
        String[] a = version1.split("\\.");
        String[] b = version2.split("\\.");
        int len = Math.max(a.length, b.length);
        for (int i = 0; i < len; i++) {
            long x = i < a.length ? parse(a[i]) : 0;
            long y = i < b.length ? parse(b[i]) : 0;
            if (x != y) {
                return x > y ? 1 : -1;
            }
        }
        return 0;
    }

    private static long parse(String s) {
        try {
            return Long.parseLong(s.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** The app's cache folder: external when mounted, else internal. */
    public static String getDiskCachePath(Context context) {
        File dir = null;
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            dir = context.getExternalCacheDir();
        }
        if (dir == null) {
            dir = context.getCacheDir();
        }
        return dir.getPath();
    }
}
