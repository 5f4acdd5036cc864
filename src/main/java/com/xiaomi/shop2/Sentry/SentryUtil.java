/*
 * Sets up Sentry error reporting and fills its global scope with user, device and plugin context.
 * init asks the remote-config controller which setup to use and keeps the answer in a public flag:
 * true starts the Android SDK with setAndroidOptions, false starts the plain Java SDK with
 * setOptions. The other methods change the global scope through Sentry's static API, which init
 * sets up. setUserId and removeUserId manage the reported user, setPluginInfo adds plugin tags,
 * and initScope tags version and device data either straight from Device or from a Bundle whose
 * keys match the ones getBundle writes.
 */
package com.xiaomi.shop2.Sentry;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.xiaomi.mobilestats.common.DataCore;
import com.xiaomi.shop2.ShopApp;
import com.xiaomi.shop2.abtest.MiShopSkyWheelController;
import com.xiaomi.shop2.account.lib.LoginManager;
import com.xiaomi.shop2.plugin.lib.PluginInfo;
import com.xiaomi.shop2.util.Device;
import com.xiaomi.shop2.util.Log;
import com.dorleno.ypdbase.utils.LogUtils;

import io.sentry.Scope;
import io.sentry.ScopeCallback;
import io.sentry.Sentry;
import io.sentry.SentryOptions;
import io.sentry.android.core.SentryAndroid;
import io.sentry.android.core.SentryAndroidOptions;
import io.sentry.protocol.User;

public class SentryUtil {
    /**
     * Holds the last answer read by isSentryToBe(); it stays false until init runs, and it is
     * public so other code can see which SDK setup was chosen.
     */
    public static boolean isSentryToBe = false;
    /**
     * Cache of the last remote answer fetched by isUploadError().
     */
    public static boolean isUploadError = false;
    public static String TAG = "SentryUtil";

    /**
     * Copies the logged-in account id into the scope's user and keeps any other fields of an
     * existing User. When LoginManager has no instance or nobody is logged in, the scope keeps
     * whatever user it had; removeUserId is what resets it.
     */
    public static void setUserId() {
        Sentry.configureScope(new ScopeCallback() {
            @Override
            public void run(Scope scope) {
                LoginManager loginInstance = LoginManager.getInstance();
                if (loginInstance == null) {
                    return;
                }
                if (loginInstance.hasLogin()) {
                    String userId = LoginManager.getInstance().getAccountId();
                    User user = scope.getUser();
                    if (user == null) {
                        user = new User();
                    }
                    user.setId(userId);
                    scope.setUser(user);
                }
            }
        });
    }

    /**
     * Same as setUserId() but uses the id the caller passes. The empty check runs inside the
     * callback, so a null or empty id still schedules the scope change but leaves the user as it
     * was.
     */
    public static void setUserId(String userId) {
        Sentry.configureScope(new ScopeCallback() {
            @Override
            public void run(Scope scope) {
                if (TextUtils.isEmpty(userId)) {
                    return;
                }

                User user = scope.getUser();
                if (user == null) {
                    user = new User();
                }
                user.setId(userId);
                scope.setUser(user);
            }
        });
    }

    public static final String PLUGIN_ID = "pluginID";
    public static final String PLUGIN_VERSION = "plugin_version";


    /**
     * Tags events with the plugin id and, when it has one, its version. Nothing is tagged when the
     * info or its id is empty, so a version is never recorded without an id. If the new plugin has
     * no version, a version tag set earlier stays in place.
     */
    public static void setPluginInfo(PluginInfo pluginInfo) {
        if (pluginInfo == null) {
            return;
        }
        Sentry.configureScope(new ScopeCallback() {
            @Override
            public void run(Scope scope) {
                if (TextUtils.isEmpty(pluginInfo.id)) {
                    return;
                }
                scope.setTag(PLUGIN_ID, pluginInfo.id);
                if (!TextUtils.isEmpty(pluginInfo.version)) {
                    scope.setTag(PLUGIN_VERSION, pluginInfo.version);
                }
            }
        });

    }

    /**
     * Setup for the Android SDK path: PII sending and ANR detection are on, events and traces are
     * sampled at 1.0 (every one), automatic activity tracing is off, session tracking is on, and
     * the SDK's own uncaught-exception handler is off.
     */
    public static void setAndroidOptions(SentryAndroidOptions options) {
        options.setDsn("https://DSN_PUBLIC_KEY@sentry.example/30");

        options.setSendDefaultPii(true);
        options.setAnrEnabled(true);
        options.setEnableAutoActivityLifecycleTracing(false);
        options.setEnableActivityLifecycleTracingAutoFinish(false);


        options.setSampleRate(1.0);
        options.setTracesSampleRate(1.0);

        options.setEnableAutoSessionTracking(true);
        options.setEnableUncaughtExceptionHandler(false);

        // session
        options.setEnableAutoSessionTracking(true);

        options.setEnvironment("production");
        // The release string is versionName-versionCode; for example, name "5.2.0" and code 20200
        // give "5.2.0-20200".
        options.setRelease(DataCore.getAppVersionName(ShopApp.getAppContext()) + "-" + DataCore.getAppVersionCode(ShopApp.getAppContext()));
        Log.d("isSession", String.valueOf(options.isEnableAutoSessionTracking()));
    }

    /**
     * Setup for the plain Java SDK path. It uses a different DSN project, samples all traces,
     * tracks sessions on a 60 * 1000 = 60000 ms interval and leaves the uncaught-exception handler
     * off. The release string has the same format as the Android path.
     */
    private static void setOptions(SentryOptions options) {
        options.setDsn("https://DSN_PUBLIC_KEY@sentry-internal.example/596");
        options.setTracesSampleRate(1.0);
        options.setEnableAutoSessionTracking(true);
        options.setSessionTrackingIntervalMillis(60 * 1000);
        options.setEnableUncaughtExceptionHandler(false);

        options.setEnvironment("production");
        options.setEnableAutoSessionTracking(true);
        options.setRelease(DataCore.getAppVersionName(ShopApp.getAppContext()) + "-" + DataCore.getAppVersionCode(ShopApp.getAppContext()));
        Log.d("isSession", String.valueOf(options.isEnableAutoSessionTracking()));
    }

    /**
     * Replaces the scope user with a blank User, which drops the id and any other field that
     * setUserId or initScope set.
     */
    public static void removeUserId() {
        User user = new User();
        Sentry.setUser(user);
    }

    /**
     * Keys shared between getBundle, which writes them, and initScope(Bundle), which reads them;
     * each key is also used as the Sentry tag name.
     */
    public static final String VERSION_NAME = "version_name";
    public static final String VERSION_CODE = "version_code";
    public static final String ANDROID_VERSION = "android_version";
    public static final String DEVICE = "device";
    public static final String OAID = "OAID";
    public static final String M_ID = "mid";

    /**
     * Takes a snapshot of version and device fields in a Bundle. The account id goes under M_ID
     * only when someone is logged in, so a reader that lacks M_ID falls back to OAID.
     */
    public static Bundle getBundle() {
        Bundle bundle = new Bundle();
        bundle.putString(VERSION_NAME, Device.SHOP_VERSION_STRING);
        bundle.putInt(VERSION_CODE, Device.SHOP_VERSION);
        bundle.putString(ANDROID_VERSION, Device.RELEASE);
        bundle.putString(DEVICE, Device.MODEL);
        bundle.putString(OAID, Device.OAID);
        LoginManager loginInstance = LoginManager.getInstance();
        if (loginInstance == null) {
            return bundle;
        }
        if (loginInstance.hasLogin()) {
            bundle.putString(M_ID, LoginManager.getInstance().getAccountId());
        }
        return bundle;
    }


    /**
     * Tags the scope from Device fields and installs a new User whose id is the account id when
     * logged in, or the OAID otherwise. Unlike setUserId, it replaces the whole User object.
     */
    private static void setScope(Scope scope) {
        if (scope == null) {
            return;
        }
        scope.setTag(VERSION_NAME, Device.SHOP_VERSION_STRING);
        // Tags take strings, so the int version code is concatenated into text.
        scope.setTag(VERSION_CODE, "" + Device.SHOP_VERSION);
        scope.setTag(ANDROID_VERSION, Device.RELEASE);
        scope.setTag(DEVICE, Device.MODEL);
        scope.setTag(OAID, Device.OAID);

        User user = new User();
        LoginManager loginInstance = LoginManager.getInstance();
        if (loginInstance != null && loginInstance.hasLogin()) {
            user.setId(LoginManager.getInstance().getAccountId());
        } else {
            user.setId(Device.OAID);
        }

        scope.setUser(user);
    }

    public static void initScope() {
        Sentry.configureScope(new ScopeCallback() {
            @Override
            public void run(Scope scope) {
                setScope(scope);
            }
        });
    }

    /**
     * Does the same tagging as initScope(), but from a Bundle: each tag is set only if its key is
     * present. The user id comes from M_ID, then from OAID; with neither key the scope gets a
     * blank User. A null bundle returns without scheduling anything.
     */
    public static void initScope(final Bundle bundle) {
        if (bundle == null) {
            return;
        }

        Sentry.configureScope(new ScopeCallback() {
            @Override
            public void run(Scope scope) {
                if (bundle.containsKey(VERSION_NAME)) {
                    scope.setTag(VERSION_NAME, bundle.getString(VERSION_NAME));
                }
                if (bundle.containsKey(VERSION_CODE)) {
                    // Bundle.getInt gives 0 when the value is missing or is not an int.
                    scope.setTag(VERSION_CODE, "" + bundle.getInt(VERSION_CODE));
                }
                if (bundle.containsKey(ANDROID_VERSION)) {
                    scope.setTag(ANDROID_VERSION, bundle.getString(ANDROID_VERSION));
                }
                if (bundle.containsKey(DEVICE)) {
                    scope.setTag(DEVICE, bundle.getString(DEVICE));
                }
                if (bundle.containsKey(OAID)) {
                    scope.setTag(OAID, bundle.getString(OAID));
                }

                User user = new User();
                if (bundle.containsKey(M_ID)) {
                    user.setId(bundle.getString(M_ID));
                } else {
                    if (bundle.containsKey(OAID)) {
                        user.setId(bundle.getString(OAID));
                    }
                }
                scope.setUser(user);
            }
        });
    }

    /**
     * Reads the remote switch again on every call and caches the result in the public field.
     */
    private static boolean isSentryToBe() {
        isSentryToBe = MiShopSkyWheelController.getInstance().isSentryToBe();
        return isSentryToBe;
    }

    private static boolean isUploadError() {
        isUploadError = MiShopSkyWheelController.getInstance().isUploadError();
        return isUploadError;
    }

    /**
     * Picks the SDK from the remote switch at the time of the call. The Android branch goes
     * through SentryAndroid, which also installs the Android integrations; the other branch starts
     * only the core Java SDK.
     */
    public static void init(Context context) {

        if (isSentryToBe()) {
            LogUtils.d(TAG, "be sentry");
            SentryAndroid.init(context, new Sentry.OptionsConfiguration<SentryAndroidOptions>() {
                @Override
                public void configure(SentryAndroidOptions options) {
                    setAndroidOptions(options);
                }
            });
        } else {
            io.sentry.Sentry.init(new Sentry.OptionsConfiguration<SentryOptions>() {
                @Override
                public void configure(SentryOptions options) {
                    setOptions(options);
                }
            });
            LogUtils.d(TAG, "pt sentry");
        }
    }

}
