/*
 * Reports push notification settings to React Native as alert, badge and sound. alert and badge
 * follow the "pref_key_enable_push" preference, which defaults to true. sound is on only when push
 * is on and the current hour lies inside the time window stored by ShopPushMessageReceiver.
 */
package com.xiaomi.react.packages.modules;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.WritableMap;
import com.xiaomi.shop2.ShopApp;
import com.xiaomi.shop2.ShopPushMessageReceiver;
import com.xiaomi.shop2.util.PreferenceUtil;

import java.util.Date;

public class MRNPushNotificationManagerModule extends ReactContextBaseJavaModule {

    public MRNPushNotificationManagerModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public String getName() {
        return "MRNPushNotificationManager";
    }

    @ReactMethod
    public void checkPermissions(Callback callback) {
        if (callback == null) {
            return;
        }
        boolean pushEnable = PreferenceUtil.getBooleanPref(ShopApp.instance,
                "pref_key_enable_push", true);
        boolean soundEnable = isSoundEnable();
        WritableMap map = Arguments.createMap();
        map.putBoolean("alert", pushEnable);
        map.putBoolean("badge", pushEnable);
        map.putBoolean("sound", pushEnable && soundEnable);
        callback.invoke(map);
    }

    /**
     * Compares whole hours, and a window that crosses midnight is unrolled by adding 24. For
     * example, from 22 to 8 gives to = 32. At 3 o'clock the current hour becomes 27, which is
     * inside [22, 32), so the result is true. At 12 it becomes 36, which is outside, so the result
     * is false. The end hour itself is excluded.
     */
    private boolean isSoundEnable() {
        long from = ShopPushMessageReceiver.getPushTimeFrom();//获取存储时间的数据
        long to = ShopPushMessageReceiver.getPushTimeTo();
        if (to < from) {
            to = to + 24;
        }

        Date date = new Date();
        long currenttime = date.getHours();//获取系统的时间
        if (currenttime < from) {
            currenttime = currenttime + 24;
        }
        if ((currenttime >= from) && (currenttime < to)) {
            return true;
        }
        return false;
    }

}
