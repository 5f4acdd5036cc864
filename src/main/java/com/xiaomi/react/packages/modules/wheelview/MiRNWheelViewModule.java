/*
 * Native module that JavaScript calls to read and save push settings. handleCallback reads both
 * hour wheels from the view held by WheelViewManager.getInstance() and reports them to a callback.
 * It then stores any hour that differs from the stored value and calls ShopApp.initPush once.
 * saveState sets one of two push switches stored in preferences.
 */
package com.xiaomi.react.packages.modules.wheelview;

import androidx.annotation.NonNull;

import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;
import com.xiaomi.react.packages.R;
import com.xiaomi.shop2.ShopApp;
import com.xiaomi.shop2.ShopPushMessageReceiver;
import com.xiaomi.shop2.util.PreferenceUtil;
import com.xiaomi.shop2.widget.wheel.WheelView;

public class MiRNWheelViewModule extends ReactContextBaseJavaModule {
    public MiRNWheelViewModule(@NonNull ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @ReactMethod
    public void handleCallback(ReadableMap params, Callback callback) {
        // When isNotDisturb is false, the method returns without calling back, so JavaScript gets
        // no reply in that case.
        if(!params.getBoolean("isNotDisturb")){
            return;
        }

       // Reads the view only through the shared manager instance, so that instance must have
       // created a view first.
       MiRNWheelView wheelView =  WheelViewManager.getInstance().wheelView;

       WheelView fromWheel = (WheelView) wheelView.findViewById(R.id.from_wheel);
       WheelView toWheel = (WheelView) wheelView.findViewById(R.id.to_wheel);

       int indexFrom = fromWheel.getCurrentItem();
       int indexTo = toWheel.getCurrentItem();
        // The callback receives both hours as integers before anything is saved.
        callback.invoke(indexFrom,indexTo);

        // Each differing hour is written, but initPush is called once: with stored hours 22 and 7
        // and wheels at 23 and 8, both keys are written and initPush runs a single time.
        boolean pushTimeChanged = false;

        long time_from = fromWheel.getCurrentItem();
        long time_to = toWheel.getCurrentItem();
        if (ShopPushMessageReceiver.getPushTimeFrom() != time_from) {
            PreferenceUtil.setLongPref(ShopApp.instance, "pref_key_new_enable_push_time_from", time_from);
            pushTimeChanged = true;
        }
        if (ShopPushMessageReceiver.getPushTimeTo() != time_to) {
            PreferenceUtil.setLongPref(ShopApp.instance, "pref_key_new_enable_push_time_to", time_to);
            pushTimeChanged = true;
        }

        if (pushTimeChanged) {
            ShopApp.initPush();
        }

    }

    @ReactMethod
    public void saveState(int pref_type,boolean enable){
        // Type 1 is the general push switch and type 2 the push time switch; any other type does
        // nothing. Both switches read true when unset, and initPush runs only when the stored
        // value actually changes.
        switch (pref_type){
            case 1:
                boolean ecalbled = PreferenceUtil.getBooleanPref(ShopApp.instance, "pref_key_enable_push", true);
                if(ecalbled != enable){
                    PreferenceUtil.setBooleanPref(ShopApp.instance, "pref_key_enable_push", enable);
                    ShopApp.initPush();
                }
                break;
            case 2:
                boolean enbaledTime = PreferenceUtil.getBooleanPref(ShopApp.instance, "pref_key_enable_push_time", true);
                if(enbaledTime != enable){
                    PreferenceUtil.setBooleanPref(ShopApp.instance, "pref_key_enable_push_time", enable);
                    ShopApp.initPush();
                }
                break;
        }
    }

    @NonNull
    @Override
    public String getName() {
        return "MiRNWheelViewModule";
    }
}
