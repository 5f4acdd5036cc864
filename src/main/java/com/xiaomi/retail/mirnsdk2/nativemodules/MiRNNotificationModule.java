/*
 * Relays named notifications between JavaScript and the app through LocalBroadcastManager.
 * postNotification sends two local broadcasts: one whose action is the notification name, usable
 * by any local receiver of that action, and one on the fixed cross-bridge action that carries the
 * name. The receiver registered in the constructor listens on that fixed action and re-emits each
 * payload as a device event with the same name. As a result, every registered instance of this
 * module, including the sender, delivers it to its JavaScript. The receiver is unregistered when
 * the catalyst instance is destroyed.
 */
package com.xiaomi.retail.mirnsdk2.nativemodules;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.annotation.NonNull;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.modules.core.DeviceEventManagerModule;
import com.xiaomi.retail.mirnsdk2.log.MRnLog;
import com.xiaomi.retail.mirnsdk2.util.RnMapUtils;

import org.json.JSONObject;

public class MiRNNotificationModule extends MiRNBaseJavaModule {

    private static final String NAME = "MiRNNotification";
    private static final String TAG = "MiRNNotificationModule";
    /**
     * Fixed action shared by all instances; only the constructor's receiver filters on it.
     */
    private static final String INNER_SYNC_ACTION_NAME = "mirnsdk.cross-bridge-sync";

    public static final String EXTRA_NOTIFICATION_NAME = "notification-name";
    public static final String EXTRA_DATA = "data";

    private BroadcastReceiver mReceiver;

    public MiRNNotificationModule(@NonNull ReactApplicationContext reactContext) {
        super(reactContext);
        mReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String notificationName = intent.getStringExtra(EXTRA_NOTIFICATION_NAME);
                String data = intent.getStringExtra(EXTRA_DATA);
                // The data extra is JSON text written by postNotification, parsed back into a map
                // before it is emitted.
                ReadableMap map = RnMapUtils.fromJsonString(data);
                reactContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class).emit(notificationName, map);
            }
        };
        IntentFilter intentFilter = new IntentFilter(INNER_SYNC_ACTION_NAME);
        LocalBroadcastManager.getInstance(reactContext).registerReceiver(mReceiver,intentFilter);
    }

    @ReactMethod
    public void postNotification(String notificationName, ReadableMap data) {
        Intent intent = new Intent(notificationName);
        // The payload is serialised to JSON once, and that text is put on both intents.
        JSONObject jsonObject = RnMapUtils.toJSONObject(data);
        intent.putExtra(EXTRA_DATA, jsonObject.toString());
        MRnLog.d(TAG, "postNotification,notificationName: " + notificationName + ",data:" + jsonObject);
        LocalBroadcastManager.getInstance(getReactApplicationContext()).sendBroadcast(intent);

        Intent syncCrossBridgeIntent = new Intent(INNER_SYNC_ACTION_NAME);
        syncCrossBridgeIntent.putExtra(EXTRA_DATA, jsonObject.toString());
        syncCrossBridgeIntent.putExtra(EXTRA_NOTIFICATION_NAME, notificationName);
        LocalBroadcastManager.getInstance(getReactApplicationContext()).sendBroadcast(syncCrossBridgeIntent);
    }


    @Override
    public void onCatalystInstanceDestroy() {
        super.onCatalystInstanceDestroy();
        ReactApplicationContext reactApplicationContext = getReactApplicationContext();
        // The null checks, together with clearing mReceiver, make a repeated destroy call skip the
        // unregister.
        if (reactApplicationContext != null && mReceiver != null) {
            LocalBroadcastManager.getInstance(reactApplicationContext).unregisterReceiver(mReceiver);
            mReceiver = null;
        }
    }

    @NonNull
    @Override
    public String getName() {
        return NAME;
    }

}
