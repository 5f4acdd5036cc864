/*
 * Logging methods in the shape of android.util.Log, each level with and without a throwable, plus
 * writeLog with an explicit priority. A host sets one through MiRNSdkEnv, and MRnLog then sends
 * the SDK's messages to it instead of logcat.
 */
package com.xiaomi.retail.mirnsdk2.log;

/**
 * 接入方对MRN SDK 日志输出的定制
 */
public interface IRnLog {
    int v(String tag, String msg);

    int v(String tag, String msg, Throwable tr);

    int d(String tag, String msg);

    int d(String tag, String msg, Throwable tr);

    int i(String tag, String msg);

    int i(String tag, String msg, Throwable tr);

    int w(String tag, String msg);

    int w(String tag, String msg, Throwable tr);

    int w(String tag, Throwable tr);

    int e(String tag, String msg);

    int e(String tag, String msg, Throwable tr);

    int writeLog(int priority, String tag, String msg);
}
