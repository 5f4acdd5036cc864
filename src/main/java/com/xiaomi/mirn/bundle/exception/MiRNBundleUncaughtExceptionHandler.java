/*
 * Handler that MiRNLoaderThreadPool installs on each of its threads; it logs and traces an
 * uncaught throwable under the app name given at construction, with no bundle info, and does not
 * rethrow, so the failing thread simply ends after the trace.
 */
package com.xiaomi.mirn.bundle.exception;

import androidx.annotation.NonNull;

import com.xiaomi.mirn.env.trace.MiRNTraceEvent;
import com.xiaomi.mirn.env.trace.MiRNTraceManager;
import com.xiaomi.mirn.env.utils.MiRNLogUtils;

public class MiRNBundleUncaughtExceptionHandler implements Thread.UncaughtExceptionHandler {

    private String appName;

    public MiRNBundleUncaughtExceptionHandler(String appName) {
        this.appName = appName;
    }

    @Override
    public void uncaughtException(@NonNull Thread t, @NonNull Throwable e) {
        MiRNLogUtils.d("MIRN_YRNV3_SDK", "MiRNBundleUncaughtExceptionHandler.uncaughtException:" + Thread.currentThread().getName() + "\n" + e.getMessage());
        MiRNTraceManager.getInstance().trace(MiRNTraceEvent.newEvent(appName, 1000, "uncaughtException: " + e.getMessage(), null, null));
    }
}
