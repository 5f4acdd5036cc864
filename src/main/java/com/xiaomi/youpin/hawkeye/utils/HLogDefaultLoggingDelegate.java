/*
 * Default delegate that writes to logcat with a mutable minimum level, starting at WARN;
 * isLoggable compares Android Log priority ints, where a higher value means more severe.
 */
package com.xiaomi.youpin.hawkeye.utils;

import android.util.Log;

/**
 * 默认输出到 logcat，WARN 以下不输出
 */
public class HLogDefaultLoggingDelegate implements ILoggingDelegate {

    private int mMinimumLoggingLevel = Log.WARN;

    @Override
    public boolean isLoggable(int logLevel) {
        // With the default WARN level, DEBUG and INFO are refused while WARN and ERROR pass;
        // setting Log.VERBOSE lets everything through.
        return logLevel >= mMinimumLoggingLevel;
    }

    @Override
    public int getMinimumLoggingLevel() {
        return mMinimumLoggingLevel;
    }

    @Override
    public void setMinimumLoggingLevel(int minimumLoggingLevel) {
        mMinimumLoggingLevel = minimumLoggingLevel;
    }

    @Override
    public void i(String tag, String text) {
        // The output methods log unconditionally; filtering happens only through isLoggable as
        // called by HLog.
        Log.i(tag, text);
    }

    @Override
    public void v(String tag, String text) {
        Log.v(tag, text);
    }

    @Override
    public void d(String tag, String text) {
        Log.d(tag, text);
    }

    @Override
    public void w(String tag, String text) {
        Log.w(tag, text);
    }

    @Override
    public void e(String tag, String text) {
        Log.e(tag, text);
    }
}
