/*
 * Detects repeated crashes and sends the user to SafeModeActivity. recordSafeModeCount installs an
 * uncaught-exception handler that raises a crash count kept in MMKV, and the count restarts at 1
 * when the app version changes. isEnterSafeMode compares that count with a limit read from
 * preferences, 2 by default. The count goes back to 0 after the monitor delay that follows
 * recordEnterApplication, when every started activity has stopped, or when enterSafeMode runs. A
 * process-state value is also stored, to be read back through getProcessState.
 */
package com.xiaomi.shop.utils;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.xiaomi.shop.activity.SafeModeActivity;
import com.xiaomi.shop2.ShopApp;
import com.xiaomi.shop2.mmkv.MMKV;
import com.xiaomi.shop2.util.Log;
import com.xiaomi.shop2.util.PreferenceUtil;

public class SafeModeManager {
    private static final String TAG = "SafeModeManager";
    private final int DEFAULT_MONITOR_DURATION = 10000; // 监测时长

    // 单例
    public SafeModeManager() {
        // The limit and the monitor duration are read once here, falling back to 2 crashes and
        // 10000 ms; later preference changes only apply to an instance built afterwards.
        mMMKV = MMKV.mmkvWithID(SP_NAME_SAFE_MODE, 1);
        mMaxCrashCount = PreferenceUtil.getIntPref(ShopApp.instance, "safe_mode_max_crash_count", DEFAULT_MAX_CRASH_COUNT);
        mMonitorDuration = PreferenceUtil.getIntPref(ShopApp.instance, "safe_mode_monitor_duration", DEFAULT_MONITOR_DURATION);
    }

    /**
     * Holder idiom: the JVM builds the instance on the first getInstance call, and class
     * initialization makes this thread-safe.
     */
    private static class SafeModeManagerHolder {
        private static final SafeModeManager mInstance = new SafeModeManager();
    }

    public static SafeModeManager getInstance() {
        return SafeModeManagerHolder.mInstance;
    }

    // 安全模式相关配置
    private final int DEFAULT_MAX_CRASH_COUNT = 2; // 默认最大允许崩溃两次

    // 配置存储
    private static final String SP_NAME_SAFE_MODE = "safe_mode_preferences";
    private final String KEY_CRASH_COUNT = "safe_mode_crash_count";  // 连续崩溃次数
    private final String KEY_PROCESS_STATE = "process_state";  // 当前进程状态
    private final String KEY_VERSION_CODE = "version_code";
    private final String KEY_VERSION_NAME = "version_name";
    private final String KEY_IN_SAFE_MODE = "in_safe_mode"; // 是否处在安全模式中

    private final MMKV mMMKV;

    /**
     * Stage the process last recorded: APPLICATION from recordEnterApplication, HOME from
     * recordEnterHome.
     */
    public enum ProcessState {
        NONE(0),
        APPLICATION(1),
        HOME(2);

        int mProcessState;

        ProcessState(int mProcessState) {
            this.mProcessState = mProcessState;
        }

        public int getValue() {
            return mProcessState;
        }

        /**
         * Maps a stored int back to a constant; any value without a matching constant gives NONE.
         */
        public static ProcessState getProcessState(int processState) {
            for (ProcessState value : values()) {
                if (value.getValue() == processState) {
                    return value;
                }
            }

            return NONE;
        }
    }

    // 最大允许连续崩溃次数
    private int mMaxCrashCount;
    private int mMonitorDuration;


    public ProcessState getProcessState() {
        return ProcessState.getProcessState(mMMKV.decodeInt(KEY_PROCESS_STATE));
    }

    /**
     * Example with the default limit of 2: a crash after a version change stores 1, so this
     * returns false. A second crash on the same version stores 2, so the next check returns true.
     */
    public boolean isEnterSafeMode() {
        int save = mMMKV.decodeInt(KEY_CRASH_COUNT);
        Log.i(TAG, "isEnterSafeMode save:" + save + " max:" + mMaxCrashCount);
        return save >= mMaxCrashCount;
    }

    /**
     * A null context is ignored. FLAG_ACTIVITY_NEW_TASK allows starting from a context that is not
     * an Activity. The count is then reset, so the next launch only enters safe mode again after
     * new crashes reach the limit.
     */
    public void enterSafeMode(Context context) {
        if (context == null) {
            return;
        }

        Intent safeMode = new Intent(context, SafeModeActivity.class);
        safeMode.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(safeMode);

        clearSafeModeState();
    }

    public void recordSafeModeCount(@NonNull Application application) {
        // Throws unless called on the main thread.
        if (!checkMainThread()) {
            throw new RuntimeException("You must call this method on the main thread!");
        }
        // The previous default handler is kept and called after counting, so existing crash
        // handling still runs; the count is written first, while the process is still alive.
        Thread.UncaughtExceptionHandler chainHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(@NonNull Thread t, @NonNull Throwable e) {
                incrementCrashWhenSameVersion(application);

                if (chainHandler != null) {
                    chainHandler.uncaughtException(t, e);
                }
            }
        });
    }

    // 版本变化时，崩溃次数重新计数
    private void incrementCrashWhenSameVersion(@NonNull Application application) {
        // If the package lookup fails, the version stays 0 and "", which are compared and stored
        // like any other version.
        int versionCode = 0;
        String versionName = "";
        final PackageManager packageManager = application.getPackageManager();
        try {
            PackageInfo packageInfo = packageManager.getPackageInfo(application.getPackageName(), 0);
            versionCode = packageInfo.versionCode;
            versionName = packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException ignore){
        }

        // Both the code and the name must equal the stored ones to continue the streak; otherwise
        // this crash starts a new streak at 1. The current version is then stored for the next
        // crash.
        if (versionCode == mMMKV.decodeInt(KEY_VERSION_CODE) &&
                versionName.equals(mMMKV.decodeString(KEY_VERSION_NAME))) {
            mMMKV.encode(KEY_CRASH_COUNT, mMMKV.decodeInt(KEY_CRASH_COUNT) + 1);
        } else {
            mMMKV.encode(KEY_CRASH_COUNT, 1);
        }
        mMMKV.encode(KEY_VERSION_CODE, versionCode);
        mMMKV.encode(KEY_VERSION_NAME, versionName);
    }

    /**
     * 进入应用监听
     */
    public void recordEnterApplication(@NonNull Application application) {
        // 记录进入应用流程
        mMMKV.encode(KEY_PROCESS_STATE, ProcessState.APPLICATION.getValue());

        // Lets the count also be cleared once every started activity has stopped.
        application.registerActivityLifecycleCallbacks(new AppLifecycleCallback());
        // The no-argument Handler binds to the calling thread's Looper, so this needs a thread
        // that has one. After mMonitorDuration ms, 10000 by default, the count is cleared, so a
        // crash on the same version after that counts from 0 + 1 = 1.
        Handler handler = new Handler();
        handler.postDelayed(() -> {
            clearSafeModeState();
            Log.i(TAG, "clearSafeModeState delay:" + mMonitorDuration);
        }, mMonitorDuration);
    }

    /**
     * 进入Home页面监听
     */
    public void recordEnterHome() {
        // 记录进入主页页面流程
        mMMKV.encode(KEY_PROCESS_STATE, ProcessState.HOME.getValue());
    }

    /**
     * Only the crash count is reset; the stored version and process state stay as they are.
     */
    public void clearSafeModeState() {
        // 清理连续崩溃次数
        mMMKV.encode(KEY_CRASH_COUNT, 0);
        Log.i(TAG, "clearSafeModeState");
    }

    private boolean checkMainThread() {
        return Looper.myLooper() == Looper.getMainLooper();
    }


    /**
     * Static nested class, so it reaches the manager through getInstance rather than through an
     * outer reference.
     */
    private static class AppLifecycleCallback implements Application.ActivityLifecycleCallbacks {

        /**
         * Number of activities between onStart and onStop; it reaches 0 when the last visible one
         * stops.
         */
        private int resumeActivityCount = 0;

        @Override
        public void onActivityCreated(@NonNull Activity activity, @Nullable Bundle savedInstanceState) {
        }

        @Override
        public void onActivityStarted(@NonNull Activity activity) {

            resumeActivityCount++;
        }

        @Override
        public void onActivityResumed(@NonNull Activity activity) {
        }

        @Override
        public void onActivityPaused(@NonNull Activity activity) {
        }

        @Override
        public void onActivityStopped(@NonNull Activity activity) {
            // Reaching 0 means no activity is started, so the app got to the background without
            // crashing and the streak is cleared.
            resumeActivityCount--;
            if (resumeActivityCount == 0) {
                getInstance().clearSafeModeState();
                Log.i(TAG, "clearSafeModeState onActivityStopped");
            }
        }

        @Override
        public void onActivitySaveInstanceState(@NonNull Activity activity, @NonNull Bundle outState) {
        }

        @Override
        public void onActivityDestroyed(@NonNull Activity activity) {
        }
    }
}
