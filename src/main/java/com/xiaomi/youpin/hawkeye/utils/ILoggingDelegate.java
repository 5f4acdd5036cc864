package com.xiaomi.youpin.hawkeye.utils;

public interface ILoggingDelegate {

    /**
     * Levels are the android.util.Log priority constants that the method docs below refer to.
     */
    boolean isLoggable(int logLevel);

    int getMinimumLoggingLevel();

    /**
     * Messages below this level are expected to be filtered out via isLoggable.
     */
    void setMinimumLoggingLevel(int minimumLoggingLevel);

    /**
     * Log a message at the {@link android.util.Log#INFO} log level.
     */
    void i(String tag, String text);

    /**
     * Log a message at the {@link android.util.Log#VERBOSE} log level.
     */
    void v(String tag, String text);

    /**
     * Log a message at the {@link android.util.Log#DEBUG} log level.
     */
    void d(String tag, String text);

    /**
     * Log a message at the {@link android.util.Log#WARN} log level.
     */
    void w(String tag, String text);

    /**
     * Log a message at the {@link android.util.Log#ERROR} log level.
     */
    void e(String tag, String text);
}
