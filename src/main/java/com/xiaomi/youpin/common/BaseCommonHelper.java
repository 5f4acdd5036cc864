/*
 * Static entry point for the common library. initCommon stores the application context and
 * initializes AppInfo and Utils. getAppContext falls back to AppInfo's context when initCommon has
 * stored none. getGlobalHandler lazily builds one shared main-looper Handler.
 */
package com.xiaomi.youpin.common;

import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.xiaomi.youpin.common.util.AppInfo;
import com.xiaomi.youpin.common.util.Utils;

/**
 * 通用工具库的初始化入口：保存应用 Context，提供主线程 Handler
 */
public class BaseCommonHelper {

    private static Context sAppContext;
    private static Handler sGlobalHandler;

    public static void initCommon(Application application) {
        if (application != null) {
            sAppContext = application.getApplicationContext();
            AppInfo.initial(application);
            Utils.register(application);
        }
    }

    public static Context getAppContext() {
        if (sAppContext == null) {
            // Returns null if neither initCommon nor AppInfo.initial has run with a non-null
            // argument.
            return AppInfo.getContext();
        }
        return sAppContext;
    }

    /**
     * synchronized, so concurrent first calls share one Handler.
     */
    public static synchronized Handler getGlobalHandler() {
        if (sGlobalHandler == null) {
            sGlobalHandler = new Handler(Looper.getMainLooper());
        }
        return sGlobalHandler;
    }
}
