/*
 * Reports a crash when the service is started: onStartCommand reads a throwable or log text from
 * the Intent, initialises MonitorManager and Sentry, captures one Sentry exception and sends a
 * crash track event plus StatService events. A throwable takes precedence over the logger text.
 * With neither, nothing goes to Sentry but the track event is still sent with crash type 0.
 */
package com.xiaomi.shop2.Sentry;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.xiaomi.mobilestats.StatService;
import com.xiaomi.shop2.ShopApp;
import com.xiaomi.shop2.onetrack.MonitorManager;
import com.xiaomi.shop2.plugin.lib.PluginInfo;
import com.xiaomi.shop2.util.Device;

import io.sentry.Sentry;

import java.util.HashMap;

public class SentryService extends Service {
    private static final String DEVICE_INFO = "device_info";
    private static final String ENCRYPTED_USERID = "encrypted_userId";
    private static final String LOGGER = "logger";
    private static final String PLUGIN_INFO = "plugin_info";
    private static final String THROWABLE = "throwable";
    public static final String appId = "YOUR_ONETRACK_APP_ID";
    private final int CRASH_TYPE_JAVA = 0;
    private final int CRASH_TYPE_NATIVE = 1;
    public Bundle deviceInfoBundle;
    public String logger;
    public String mEncryptedUserId;
    public Throwable throwable;

    public void onCreate() {
        super.onCreate();
    }

    @Nullable
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * The throwable and logger are read anew on every start. Other fields are overwritten only
     * when their extra is present, so values from an earlier start stay in place otherwise.
     */
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Android can pass a null Intent when restarting a service; that case skips all reporting.
        if (intent == null)
            return super.onStartCommand(intent, flags, startId);
        this.throwable = ((Throwable) intent.getSerializableExtra("throwable"));
        this.logger = intent.getStringExtra("logger");
        if (intent.hasExtra("device_info"))
            this.deviceInfoBundle = intent.getBundleExtra("device_info");
        if (intent.hasExtra("encrypted_userId"))
            this.mEncryptedUserId = intent.getStringExtra("encrypted_userId");
        // Setup runs before any capture or track call below; mEncryptedUserId may still be null if
        // no start has supplied it.
        MonitorManager.getInstance().init(this, "YOUR_ONETRACK_APP_ID", mEncryptedUserId, Device.SHOP_VERSION, "android", false);
        SentryUtil.init(getApplicationContext());
        SentryUtil.initScope(this.deviceInfoBundle);
        if (intent.hasExtra("plugin_info"))
            SentryUtil.setPluginInfo((PluginInfo) intent.getSerializableExtra("plugin_info"));
        // isOOM ends true only when the throwable is an OutOfMemoryError; every other path sets it
        // false. crashType is 1 only on the logger path.
        boolean isOOM = true;
        int crashType = 0;
        if (this.throwable != null) {
            if (!(this.throwable instanceof OutOfMemoryError))
                isOOM = false;
            Sentry.captureException(throwable);
            StatService.onEvent(ShopApp.instance, "bpm=00.00.00000001.0&cdm=&uni=&next=", "Sentry java crash上报");
        } else if (!TextUtils.isEmpty(this.logger)) {
            isOOM = false;
            Sentry.captureException(new Error(this.logger));
            StatService.onEvent(ShopApp.instance, "bpm=00.00.00000001.1&cdm=&uni=&next=", "Sentry native crash上报");
            crashType = 1;
        } else {
            isOOM = false;
        }

        if (MonitorManager.getInstance() != null) {
            final int finalCrashType = crashType;
            final boolean finalIsOOM = isOOM;
            // The values are copied into final locals because the double-brace HashMap subclass
            // can only read effectively final variables.
            MonitorManager.getInstance().track("mishop_android_crash", new HashMap<String, Object>() {
                {
                    put("crash_type", finalCrashType);
                    put("is_OOM_error", finalIsOOM);
                }
            });

            // crashType 0 covers both the throwable case and the case with no crash data.
            if (crashType == 0) {
                StatService.onEvent(ShopApp.instance, "bpm=00.00.00000002.0&cdm=&uni=&next=", "数鲸java crash上报");
            } else {
                StatService.onEvent(ShopApp.instance, "bpm=00.00.00000002.1&cdm=&uni=&next=", "数鲸native crash上报");
            }
        }
        return super.onStartCommand(intent, flags, startId);
    }

    public void onDestroy() {
        super.onDestroy();
    }
}
