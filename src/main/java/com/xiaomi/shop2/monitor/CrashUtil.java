/*
 * Sets up xCrash with its Java crash handler disabled and callbacks for native crashes and ANRs.
 * On a native crash, work is posted to AndroidUtil.sLogQueue: the tombstone is parsed into a text
 * message, then on the UI thread an Intent for SentryService is filled with that message, device
 * info, current plugin info and the encrypted user id, and the service is started. On Android O
 * and later, when the app is in the background, the service is started with
 * startForegroundService, otherwise with startService. An ANR posts a tracked "mishop_android_anr"
 * event with no fields.
 */
package com.xiaomi.shop2.monitor;

import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.xiaomi.shop2.Sentry.SentryService;
import com.xiaomi.shop2.Sentry.SentryUtil;
import com.xiaomi.shop2.ShopApp;
import com.xiaomi.shop2.account.lib.LoginManager;
import com.xiaomi.shop2.lifecycle.AppLifecycleManagerSpmRef;
import com.xiaomi.shop2.onetrack.MonitorManager;
import com.xiaomi.shop2.util.AndroidUtil;
import com.xiaomi.shop2.util.CurPluginInfoManager;

import java.util.HashMap;
import java.util.Map;

import xcrash.ICrashCallback;
import xcrash.TombstoneParser;
import xcrash.XCrash;

public class CrashUtil {

    /**
     * Intent extra keys under which the crash report parts are put for SentryService.
     */
    private static final String LOGGER = "logger";
    private static final String DEVICE_INFO = "device_info";
    private static final String PLUGIN_INFO = "plugin_info";
    private static final String ENCRYPTED_USERID = "encrypted_userId";

    public static void init(final Context context) {
        XCrash.init(context,
                new XCrash.InitParameters().disableJavaCrashHandler()
                        .setNativeCallback(new ICrashCallback() {
                            @Override
                            public void onCrash(final String logPath, final String emergency) throws Exception {
                                // The callback only posts work and returns; parsing and service
                                // start happen later on the queue and the UI thread.
                                AndroidUtil.sLogQueue.postRunnable(new Runnable() {
                                    @Override
                                    public void run() {
                                        try {
                                            // TombstoneParser turns the log file and emergency
                                            // text into a key/value map; any exception while
                                            // parsing or building the message is swallowed below
                                            // and nothing is sent.
                                            Map<String, String> map = TombstoneParser.parse(logPath, emergency);
                                            final StringBuilder message = new StringBuilder();
                                            // Example: a map with only "error reason" R and "Crash
                                            // type" T gives "error reason:R\nCrash type:T\n"; the
                                            // signal, when present, is appended without a label
                                            // and the Java stack trace last.
                                            if (map.containsKey("error reason")) {
                                                message.append("error reason:");
                                                message.append(map.get("error reason") + "\n");
                                            }
                                            if (map.containsKey("signal")) {
                                                message.append(map.get("signal") + "\n");
                                            }
                                            if (map.containsKey("Crash type")) {
                                                message.append("Crash type:");
                                                message.append(map.get("Crash type") + "\n");
                                            }
                                            if (map.containsKey("java stacktrace")) {
                                                message.append("java stacktrace:\n");
                                                message.append(map.get("java stacktrace"));
                                            }

                                            // The Intent is built and the service started on the
                                            // UI thread.
                                            AndroidUtil.runOnUIThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    final Intent intent = new Intent(context, SentryService.class);
                                                    intent.putExtra(LOGGER, message.toString());
                                                    intent.putExtra(DEVICE_INFO, SentryUtil.getBundle());
                                                    intent.putExtra(PLUGIN_INFO, CurPluginInfoManager.getInstance().getCurPluginInfo());
                                                    // The user id extra is added only when a
                                                    // LoginManager instance exists.
                                                    if (LoginManager.getInstance() != null) {
                                                        intent.putExtra(ENCRYPTED_USERID, LoginManager.getInstance().getEncryptUserIdByEncodeBase64());
                                                    }
                                                    try {
                                                        // Android O and later reject startService from a
                                                        // background app with IllegalStateException, so the
                                                        // foreground variant is used there; any start
                                                        // failure is caught and printed.
                                                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && AppLifecycleManagerSpmRef.getInstance().isAppBackground()) {
                                                            ShopApp.instance.startForegroundService(intent);
                                                        } else {
                                                            ShopApp.instance.startService(intent);
                                                        }
                                                    }catch (Exception e) {
                                                        e.printStackTrace();
                                                    }

                                                }
                                            });
                                        } catch (Exception e) {
                                        }
                                    }
                                });
                            }
                        }).setAnrCallback(new ICrashCallback() {
                    @Override
                    public void onCrash(final String logPath, final String emergency) throws Exception {
                        AndroidUtil.sLogQueue.postRunnable(new Runnable() {
                            @Override
                            public void run() {
                                if (MonitorManager.getInstance() != null) {
                                    // The anonymous HashMap subclass has an empty body, so the
                                    // event carries no fields.
                                    MonitorManager.getInstance().track("mishop_android_anr", new HashMap<String, Object>() {
                                    });
                                }
                            }
                        });
                    }
                }));
    }
}
