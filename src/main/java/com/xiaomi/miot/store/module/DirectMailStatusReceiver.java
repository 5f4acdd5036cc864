/*
 * Bridges a market status broadcast to React Native. Once registered for ACTION, each broadcast
 * whose packageName equals the target set by setTargetPackage is sent to JS as a JS_EVENT_NAME
 * event carrying statusCode and packageName. The target must be set before broadcasts arrive, and
 * broadcasts for other packages are dropped.
 */
package com.xiaomi.miot.store.module;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.WritableMap;
import com.xiaomi.miot.store.common.manager.JsEventHelper;

public class DirectMailStatusReceiver extends BroadcastReceiver {
    static final String ACTION = "com.xiaomi.market.DIRECT_MAIL_STATUS";
    static final String JS_EVENT_NAME = "rh_market_app_status";
    private final ReactApplicationContext mReactContext;
    private String mTargetPackage = null;
    /**
     * Guards register so repeated calls add only one registration, and nothing here resets it.
     */
    private boolean mRegistered = false;

    public DirectMailStatusReceiver(ReactApplicationContext reactContext) {
        this.mReactContext = reactContext;
    }

    public void setTargetPackage(String packageName) {
        this.mTargetPackage = packageName;
    }

    public void register(Context context) {
        if (!this.mRegistered) {
            context.registerReceiver(this, new IntentFilter(ACTION));
            this.mRegistered = true;
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            if (ACTION.equals(intent.getAction())) {
                Bundle extras = intent.getExtras();
                // Missing extras or a missing statusCode key yield -1.
                int errCode = -1;
                if (extras != null) {
                    errCode = extras.getInt("statusCode", -1);
                }
                // Bundle.getString with a default returns "" when the key is absent or mapped to
                // null.
                String packageName = "";
                if (extras != null) {
                    packageName = extras.getString("packageName", "");
                }
                // Null-safe compare: with no target set, packageName is "" or a real name, neither
                // equals null, so no event is sent.
                if (TextUtils.equals(packageName, this.mTargetPackage)) {
                    WritableMap map = Arguments.createMap();
                    map.putInt("statusCode", errCode);
                    if (packageName == null) {
                        packageName = "";
                    }
                    map.putString("packageName", packageName);
                    JsEventHelper.sendJsEventMap(JS_EVENT_NAME, map, this.mReactContext);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
