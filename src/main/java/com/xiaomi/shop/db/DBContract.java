package com.xiaomi.shop.db;

import android.net.Uri;

/**
 * Names of the legacy screens' local data (the smallest version their callers need): the
 * DataStats table of small typed records (type, stats) kept by the app's provider.
 */
public final class DBContract {
    public static final String AUTHORITY = "com.xiaomi.shop.provider";

    public static final class DataStats {
        public static final String TABLE = "data_stats";
        public static final String TYPE = "type";
        public static final String STATS = "stats";
        public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/" + TABLE);
    }

    /** How records of a type are written into DataStats. */
    public static final class DataMimeType {
        /** A watermark push: its name and push time, "name|time". */
        public static String formatWaterMark(String name, String time) {
            return name + "|" + time;
        }
    }

    private DBContract() {
    }
}
