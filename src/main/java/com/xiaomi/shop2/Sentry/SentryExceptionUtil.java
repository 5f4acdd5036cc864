/*
 * Sends errors and warnings to Sentry off the calling thread: each method posts a Runnable to
 * AndroidUtil.sLogQueue and returns at once, and the Runnable builds a SentryEvent and passes it
 * to Sentry.captureEvent. A null or empty tag or warning type makes the Runnable return without
 * sending. The string-message variants wrap the message in a new Throwable and use its stack trace
 * text plus the tag as fingerprints, which fixes how events group. The variants taking only a
 * Throwable set no fingerprints and add plugin id and version tags from preferences.
 */
package com.xiaomi.shop2.Sentry;

import android.text.TextUtils;
import android.util.Log;

import com.xiaomi.shop2.ShopApp;
import com.xiaomi.shop2.util.AndroidUtil;
import com.xiaomi.shop2.util.PreferenceUtil;
import com.dorleno.ypdbase.utils.LogUtils;

import io.sentry.Sentry;
import io.sentry.SentryEvent;
import io.sentry.SentryLevel;
import io.sentry.protocol.Message;

import java.util.ArrayList;
import java.util.List;

/**
 * 异常以及 Error 工具类
 * 使用Sentry 收集异常信息
 */
public class SentryExceptionUtil {
    public static final String TAG = "SentryExceptionUtil";

    /**
     * 上传Error 类型的Sentry
     */
    public static void postErrorSentry(String tag, String msg) {
        AndroidUtil.sLogQueue.postRunnable(new Runnable() {
            @Override
            public void run() {
                if (TextUtils.isEmpty(tag)) {
                    return;
                }
                // This Throwable is created inside run(), so its trace shows the queue thread's
                // frames, not the caller's. Example: msg "timeout", tag "h5" gives fingerprints
                // [trace text starting "java.lang.Throwable: timeout", "h5"].
                String logMsg = Log.getStackTraceString(new Throwable(msg));
                List<String> pint = new ArrayList<>();
                pint.add(logMsg);
                pint.add(tag);
                SentryEvent event = new SentryEvent();
                Message mesg = new Message();
                mesg.setMessage(msg);
                event.setMessage(mesg);
                // Filed under error_type, where the other methods use warning_type.
                event.setTag(SentryConstants.TAG_ERROR_TYPE, tag);
                event.setFingerprints(pint);
                event.setLevel(SentryLevel.ERROR);
                Sentry.captureEvent(event);
            }
        });
    }

    /**
     * 以 WARNING 级别上传异常，并附带插件信息
     */
    public static void postErrorSentry(String warningType, Throwable throwable) {
        // Builds the same WARNING event as postWarningSentry(String, Throwable), with the
        // warning_type and plugin tags.
        AndroidUtil.sLogQueue.postRunnable(new Runnable() {
            public void run() {
                if (TextUtils.isEmpty(warningType))
                    return;
                SentryEvent event = new SentryEvent();
                event.setThrowable(throwable);
                event.setTag("warning_type", warningType);
                // Preferences are read when the Runnable runs, so the tags hold the values stored
                // at send time, with "" passed as the default.
                event.setTag(SentryConstants.SENTRY_TAG_PLUGIN_ID, PreferenceUtil.getStringPref(ShopApp.instance, SentryConstants.TAG_PLUGIN_ID, ""));
                event.setTag(SentryConstants.SENTRY_TAG_PLUGIN_VERSION, PreferenceUtil.getStringPref(ShopApp.instance, SentryConstants.TAG_PLUGIN_VERSION, ""));
                event.setLevel(SentryLevel.WARNING);
                LogUtils.d(TAG, "plugin_id===" + PreferenceUtil.getStringPref(ShopApp.instance, SentryConstants.TAG_PLUGIN_ID, ""));
                LogUtils.d(TAG, "plugin_version===" + PreferenceUtil.getStringPref(ShopApp.instance, SentryConstants.TAG_PLUGIN_VERSION, ""));
                Sentry.captureEvent(event);
            }
        });
    }


    /**
     * 上传 WARNING 日志
     */
    public static void postWarningSentry(String warningType, Throwable throwable) {
        AndroidUtil.sLogQueue.postRunnable(new Runnable() {
            public void run() {
                if (TextUtils.isEmpty(warningType))
                    return;
                SentryEvent event = new SentryEvent();
                // No message or fingerprints are set; the event holds only the throwable, level
                // and three tags.
                event.setThrowable(throwable);
                event.setTag("warning_type", warningType);
                event.setTag(SentryConstants.SENTRY_TAG_PLUGIN_ID, PreferenceUtil.getStringPref(ShopApp.instance, SentryConstants.TAG_PLUGIN_ID, ""));
                event.setTag(SentryConstants.SENTRY_TAG_PLUGIN_VERSION, PreferenceUtil.getStringPref(ShopApp.instance, SentryConstants.TAG_PLUGIN_VERSION, ""));
                event.setLevel(SentryLevel.WARNING);
                LogUtils.d(TAG, "plugin_id===" + PreferenceUtil.getStringPref(ShopApp.instance, SentryConstants.TAG_PLUGIN_ID, ""));
                LogUtils.d(TAG, "plugin_version===" + PreferenceUtil.getStringPref(ShopApp.instance, SentryConstants.TAG_PLUGIN_VERSION, ""));
                Sentry.captureEvent(event);
            }
        });
    }


    /**
     * 出现异常，根据tag以及异常信息
     */
    public static void postWarningSentry(String warningType, String errorMsg) {
        // The outer catch ignores failures to post and the inner one prints failures while
        // building or capturing, so this variant never throws to its caller.
        try {
            AndroidUtil.sLogQueue.postRunnable(new Runnable() {
                public void run() {
                    try {
                        if (TextUtils.isEmpty(warningType))
                            return;
                        // Example: warningType "rn", errorMsg "bundle missing" gives a Throwable
                        // used as exception, whose trace and "rn" become the two fingerprints,
                        // with "bundle missing" as the message.
                        Throwable errorThrowable = new Throwable(errorMsg);
                        String stackTrace = Log.getStackTraceString(errorThrowable);
                        List<String> fingerprints = new ArrayList<>();
                        fingerprints.add(stackTrace);
                        fingerprints.add(warningType);
                        SentryEvent event = new SentryEvent();
                        event.setThrowable(errorThrowable);
                        Message message = new Message();
                        message.setMessage(errorMsg);
                        event.setMessage(message);
                        event.setTag("warning_type", warningType);
                        event.setFingerprints(fingerprints);
                        event.setLevel(SentryLevel.WARNING);
                        Sentry.captureEvent(event);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (Exception e) {
        }
    }

    /**
     * 上传 Log 的时候，将Log的信息放到 String msg 里面
     */
    public static void postWarningSentry(String warningType, String errorMsg, Throwable throwable) {
        // Builds the same event as postWarningSentry(String, String), but attaches the given
        // throwable when there is one, and has no exception guards.
        AndroidUtil.sLogQueue.postRunnable(new Runnable() {
            public void run() {
                if (TextUtils.isEmpty(warningType))
                    return;
                Throwable errorThrowable = new Throwable(errorMsg);
                String stackTrace = Log.getStackTraceString(errorThrowable);
                List<String> fingerprints = new ArrayList<>();
                fingerprints.add(stackTrace);
                fingerprints.add(warningType);
                SentryEvent event = new SentryEvent();
                // Fingerprints still come from errorThrowable and warningType, so grouping follows
                // the message even when a real throwable is attached.
                event.setThrowable(throwable != null ? throwable : errorThrowable);
                Message message = new Message();
                message.setMessage(errorMsg);
                event.setMessage(message);
                event.setTag("warning_type", warningType);
                event.setFingerprints(fingerprints);
                event.setLevel(SentryLevel.WARNING);
                Sentry.captureEvent(event);
            }
        });
    }
}
