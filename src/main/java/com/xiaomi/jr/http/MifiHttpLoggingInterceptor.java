/*
 * One shared interceptor sets its HttpLoggingInterceptor's level on each request, so a level
 * change applies from the next request.
 */
package com.xiaomi.jr.http;

import android.content.Intent;

import com.xiaomi.jr.common.utils.MifiLog;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Response;
import okhttp3.logging.HttpLoggingInterceptor;

/**
 * The module's HTTP log: bodies while the module logs, nothing otherwise; the developer tool can
 * set the level (its "http_settings_changed" command, extra "log_level": NONE, BASIC, HEADERS, BODY).
 */
public class MifiHttpLoggingInterceptor implements Interceptor {
    public static final String EXTRA_LOG_LEVEL = "log_level";

    private static final MifiHttpLoggingInterceptor sInstance = new MifiHttpLoggingInterceptor();

    /**
     * Log lines go to MifiLog.d.
     */
    private final HttpLoggingInterceptor mLogging = new HttpLoggingInterceptor(message -> MifiLog.d(message));
    private HttpLoggingInterceptor.Level mToolLevel;

    public static MifiHttpLoggingInterceptor get() {
        return sInstance;
    }

    public HttpLoggingInterceptor.Level getLevel() {
        // A level set by the developer tool wins over the default taken from MifiLog.LOG_ENABLED.
        if (mToolLevel != null) {
            return mToolLevel;
        }
        return MifiLog.LOG_ENABLED ? HttpLoggingInterceptor.Level.BODY : HttpLoggingInterceptor.Level.NONE;
    }

    public void onSettingsChanged(Intent intent) {
        String level = intent.getStringExtra(EXTRA_LOG_LEVEL);
        // Reset first, so a missing or unknown extra falls back to the default; "headers" matches
        // HEADERS because the comparison ignores case, and a null extra matches nothing.
        mToolLevel = null;
        for (HttpLoggingInterceptor.Level l : HttpLoggingInterceptor.Level.values()) {
            if (l.name().equalsIgnoreCase(level)) {
                mToolLevel = l;
            }
        }
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        // The level is read on every request, so a change made by onSettingsChanged needs no
        // rebuilt client.
        mLogging.setLevel(getLevel());
        return mLogging.intercept(chain);
    }
}
