package com.xiaomi.phonenum.utils;

import android.util.Log;

public class LoggerManager {

    private static String TAG = "phoneNum";

    /**
     * Maps debug messages to verbose output.
     */
    private static volatile Logger realLogger = new Logger() {
        @Override
        public void i(String tag, String msg) {
            Log.i(tag, msg);
        }

        @Override
        public void e(String tag, String msg) {
            Log.e(tag, msg);
        }

        @Override
        public void e(String tag, String msg, Throwable t) {
            Log.e(tag, msg, t);
        }

        @Override
        public void d(String tag, String msg) {
            Log.v(tag, msg);
        }
    };

    /**
     * By default getLogger hands out this logger. It writes everything under the "phoneNum" tag with the
     * caller's tag prefixed to the text, e.g. "SmsObtainer_...", and drops debug messages.
     */
    private static volatile Logger logger = new Logger() {
        @Override
        public void i(String tag, String msg) {
            Log.i(TAG, tag + "_" + msg);
        }

        @Override
        public void e(String tag, String msg) {
            Log.e(TAG, tag + "_" + msg);
        }

        @Override
        public void e(String tag, String msg, Throwable t) {
            Log.e(TAG, tag + "_" + msg, t);
        }

        @Override
        public void d(String tag, String msg) {
        }
    };

    public static Logger getLogger() {
        return logger;
    }

    public static void setLogger(Logger newLogger) {
        logger = newLogger;
    }
}
