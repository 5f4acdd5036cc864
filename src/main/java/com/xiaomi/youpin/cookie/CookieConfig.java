/*
 * Holds the context used for cookie handling. Builder takes any context and keeps only its
 * application context, so an activity is not held by the config.
 */
package com.xiaomi.youpin.cookie;

import android.content.Context;

public class CookieConfig {
    private Context appContext;

    private CookieConfig(Builder builder) {
        appContext = builder.appContext;
    }


    public Context getAppContext() {
        return appContext;
    }

    public void setAppContext(Context appContext) {
        this.appContext = appContext;
    }

    public static class Builder {
        Context appContext;

        public Builder(Context context) {
            appContext = context.getApplicationContext();
        }

        public CookieConfig build() {
            return new CookieConfig(this);
        }
    }
}
