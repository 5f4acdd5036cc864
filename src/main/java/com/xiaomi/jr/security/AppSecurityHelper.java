package com.xiaomi.jr.security;

import android.content.Context;

import com.xiaomi.jr.common.utils.PreferenceUtils;

/**
 * The app lock asked on start: once the splash has gone, a user who turned the lock on (gesture
 * password, kept under "security"/"gesture_enabled") is asked to unlock. This build has no lock
 * screen (the gesture password screens are not in the tree), so the lock cannot be turned on and
 * check asks nothing.
 */
public class AppSecurityHelper {
    private static final AppSecurityHelper sInstance = new AppSecurityHelper();

    private boolean mInitialized;

    public static AppSecurityHelper getInstance() {
        return sInstance;
    }

    public void initialize() {
        mInitialized = true;
    }

    /**
     * Whether the user must unlock before using the app.
     */
    public boolean check(Context context) {
        return mInitialized && PreferenceUtils.getPreferenceAsBoolean(context, "security", "gesture_enabled", false);
    }
}
