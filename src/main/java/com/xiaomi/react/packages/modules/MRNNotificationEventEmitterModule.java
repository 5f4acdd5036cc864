/*
 * Lets JavaScript post an in-process notification: postNotification sends a LocalBroadcastManager
 * broadcast whose action is the given name, so only receivers registered locally for that action
 * get it.
 */
package com.xiaomi.react.packages.modules;

import android.content.Intent;

import androidx.annotation.NonNull;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;
import com.xiaomi.react.packages.modules.utils.ConvertUtils;

public class MRNNotificationEventEmitterModule extends ReactContextBaseJavaModule {

    public MRNNotificationEventEmitterModule(@NonNull ReactApplicationContext context) {
        super(context);
    }

    @Override
    @NonNull
    public String getName() {
        return "MRNNotificationEventEmitter";
    }

    @ReactMethod
    public void postNotification(String notificationName, ReadableMap userInfo) {

        Intent intent = new Intent(notificationName);
        // userInfo travels as a JSON string under the extra "data"; receivers must parse it back.
        intent.putExtra("data", ConvertUtils.convertMapToJson(userInfo).toString());
        LocalBroadcastManager.getInstance(getReactApplicationContext()).sendBroadcast(intent);
    }

}
