/*
 * Sends each log call either to an externally supplied IMiRNLogProvider or to android.util.Log,
 * behind one shared static switch, ENABLE_LOG. Calling setLog with a non-null provider installs it
 * and copies its logEnable() result into the switch; from then on setEnableLog does nothing. If
 * setEnableLog runs before setLog, setLog overwrites its value. Exception reports skip the switch
 * and go only to a provider.
 */
package com.xiaomi.mirn.env.utils;

import android.util.Log;

import com.xiaomi.mirn.env.api.outer.IMiRNLogProvider;

/**
 * log 工具类:
 * 外部使用者通过 setLog(log impl) 设置log 实现类
 * 当外部没有设置 IMiRNLogProvider 实现日志时, log 开关由 setEnableLog 控制, 默认关闭, 日志输出到 android Log
 */
public class MiRNLogUtils {
    /**
     * Stays null until setLog gets a non-null provider; no method here sets it back to null.
     */
    private static IMiRNLogProvider sLogInterface = null;
    // 此开关只在外部没有设置日志实现时可通过 setEnableLog 修改, 如外部设置了日志实现, 则会使用外部的开关
    private static boolean ENABLE_LOG;

    /**
     * Only works while no provider is set, so the switch keeps the value read from the provider at
     * setLog time.
     */
    public static void setEnableLog(boolean enable) {
        if (sLogInterface == null) {
            ENABLE_LOG = enable;
        }
    }

    /**
     * A null argument is ignored, so any provider set earlier stays in use.
     */
    public static void setLog(IMiRNLogProvider logProvider) {
        if (null == logProvider) return;

        sLogInterface = logProvider;
        // The provider's flag is read once here; if its logEnable() changes later, this class does
        // not see it.
        ENABLE_LOG = sLogInterface.logEnable();
    }

    public static boolean logEnable() {
        return ENABLE_LOG;
    }

    /**
     * Each level method checks the switch first, so while it is false not even an installed
     * provider is called.
     */
    public static void v(String TAG, String message) {
        if (ENABLE_LOG) {
            if (sLogInterface != null) {
                sLogInterface.v(TAG, message);
            } else {
                Log.v(TAG, message);
            }
        }
    }

    public static void v(String TAG, String message, Throwable throwable) {
        if (ENABLE_LOG) {
            if (sLogInterface != null) {
                sLogInterface.v(TAG, message, throwable);
            } else {
                Log.v(TAG, message, throwable);
            }
        }
    }

    public static void d(String TAG, String message) {
        if (ENABLE_LOG) {
            if (sLogInterface != null) {
                sLogInterface.d(TAG, message);
            } else {
                Log.d(TAG, message);
            }
        }
    }

    public static void d(String TAG, String message, Throwable throwable) {
        if (ENABLE_LOG) {
            if (sLogInterface != null) {
                sLogInterface.d(TAG, message, throwable);
            } else {
                Log.d(TAG, message, throwable);
            }
        }
    }

    public static void i(String TAG, String message) {
        if (ENABLE_LOG) {
            if (sLogInterface != null) {
                sLogInterface.i(TAG, message);
            } else {
                Log.i(TAG, message);
            }
        }
    }

    public static void i(String TAG, String message, Throwable throwable) {
        if (ENABLE_LOG) {
            if (sLogInterface != null) {
                sLogInterface.i(TAG, message, throwable);
            } else {
                Log.i(TAG, message, throwable);
            }
        }
    }

    public static void w(String TAG, String message) {
        if (ENABLE_LOG) {
            if (sLogInterface != null) {
                sLogInterface.w(TAG, message);
            } else {
                Log.w(TAG, message);
            }
        }
    }

    public static void w(String TAG, String message, Throwable throwable) {
        if (ENABLE_LOG) {
            if (sLogInterface != null) {
                sLogInterface.w(TAG, message, throwable);
            } else {
                Log.w(TAG, message, throwable);
            }
        }
    }

    public static void e(String TAG, String message) {
        if (ENABLE_LOG) {
            if (sLogInterface != null) {
                sLogInterface.e(TAG, message);
            } else {
                Log.e(TAG, message);
            }
        }
    }

    public static void e(String TAG, String message, Throwable throwable) {
        if (ENABLE_LOG) {
            if (sLogInterface != null) {
                sLogInterface.e(TAG, message, throwable);
            } else {
                Log.e(TAG, message, throwable);
            }
        }
    }

    /**
     * Not gated by ENABLE_LOG; with no provider set, the throwable is dropped and nothing goes to
     * android Log.
     */
    public static void postCatchedException(Throwable t) {
        if (sLogInterface != null) {
            sLogInterface.postCatchedException(t);
        }
    }
}
